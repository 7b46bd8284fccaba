/*
 * Base Rhino ScriptableObject that holds the wrapped component in m_pComp for subclasses to cast;
 * getClassName reports the class name without its package, so oz.client.shape.cmd.OZCmd gives
 * OZCmd.
 */
package oz.client.shape.cmd;

import collections.OZ;

import org.mozilla.javascript.ScriptableObject;

public class OZCmd extends ScriptableObject {

	private static final long serialVersionUID = -4716501925772624353L;

	/**
	 * Stays null with the no-argument constructor, which is why most subclass methods test it
	 * first.
	 */
	protected Object m_pComp = null;

	public OZCmd() {
	}

	public OZCmd(Object comp) {
		super();
		m_pComp = comp;
	}

	@Override
	public String getClassName() {

		String n = this.getClass().getName();
		// A class in the default package has no dot, so its name is returned whole.
		int i = n.lastIndexOf(".");
		if(i != -1)
			n = OZ.substringFrom(n, i + 1);

		return n;
	}
}
