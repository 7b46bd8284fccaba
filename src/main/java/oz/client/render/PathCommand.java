/*
 * One drawing-path step, replayed onto a DrawingSurface by applyTo; MoveCommand and LineCommand
 * implement it.
 */
package oz.client.render;

import oz.export.pdf.DrawingSurface;

interface PathCommand 
{
	public void 	applyTo(DrawingSurface s);
}
