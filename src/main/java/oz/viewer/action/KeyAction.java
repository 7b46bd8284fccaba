package oz.viewer.action;

/**
 * The name under which the key bindings (ViewerActions' main panel shortcuts, the report scroll
 * panes' page keys) build the viewer's key action: it is ChartListener, the action that carries
 * the bound key code and forwards it to the viewer and its canvas.
 */
public class KeyAction extends ChartListener {

	private static final long serialVersionUID = 1L;

	public KeyAction(ViewerActions actions, int keyCode) {
		super(actions, keyCode);
	}
}
