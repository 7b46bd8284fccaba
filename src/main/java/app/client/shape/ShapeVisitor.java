/*
 * Callback taking a canvas, a component, a background flag and a stack level.
 */
package app.client.shape;

import oz.client.render.Canvas;

public abstract interface ShapeVisitor {
    public abstract void visit(Canvas canvas, ReportComponent element, boolean isBackground, int stackLevel);
}
