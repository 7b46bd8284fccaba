package app.svg.parse;

import collections.ObjectArray;

/**
 * A group of child shapes stored in a separate {@link Frame} identified
 * by its group id.
 *
 * <p>Children are always rendered into the group's frame; a reference-only
 * group writes no record of its own into the parent frame.</p>
 */
public class GroupNode extends ShapeNode
{
	public int groupId;
        public boolean referenceOnly;
	public ShapeNode child;
	public ObjectArray children;
	
	@Override
	public int getTypeCode() { return 'U'; }
        
	public GroupNode()
	{
		children = new ObjectArray(ShapeNode.class);
		this.child = null;
		this.groupId = -1;
                this.referenceOnly = false;
	}
	
	public void addChild(ShapeNode shape)
	{
		children.appendIndex(shape);
		expandBounds(shape.minX, shape.minY);
		expandBounds(shape.maxX, shape.maxY);
	}
	
	/**
	 * The children are always written into the group's own item. The parent record is an optional
	 * shape header, a has-child byte, an optional child record and the group id.
	 */
	@Override
	public int renderTo(Scene resource, Frame p)
	{
		if (this.groupId == -1)
			this.groupId = resource.newTextId();
			
		Frame group = resource.getItemLocked(groupId, true);
		// If the group item cannot be obtained, nothing is written and 0 is returned.
		if (group == null)
			return 0;
			
		renderChildren(resource, group);
		resource.removeItem(this.groupId);
		
		// A reference-only group returns the current position without writing anything.
		int record = p.getBuffer().getPosition();
		if (!this.referenceOnly)
		{
			record = super.renderTo(resource, p);
			boolean hasChild = this.child != null;

			writeByte(p.getBuffer(), hasChild ? 0x01 : 0x00);

			if (hasChild)
				this.child.renderTo(resource, p);

			writeInt(p.getBuffer(), this.groupId);
		}
		
		return record;
	}
	
	public int renderChildren(Scene resource, Frame p)
	{
		int record = p.getBuffer().getPosition();
		for (int i = 0; i < this.children.length(); i++)
		{
			ShapeNode shape = (ShapeNode)this.children.getAt(i);
			shape.renderTo(resource, p);
		}
		return record;
	}
}
