/*
 * Mouse adapter that overrides nothing, so every callback does nothing.
 */
package oz.viewer.controls;

import java.awt.event.MouseAdapter;

final class IdleMouseAdapter extends MouseAdapter {

}
