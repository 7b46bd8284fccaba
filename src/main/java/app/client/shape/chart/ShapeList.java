package app.client.shape.chart;

import collections.ObjectArray;
import oz.client.render.Canvas;

/**
 * This class represents a list of rendering shapes
 */
public class ShapeList
{
 	//*************************
	// Public Methods
	//************************
	
	/**
	 * Adds a shape to the sort
	 */
	public void add(PointMesh shape)
	{
		// Null shapes are ignored, so the list normally holds no nulls. The loops still check for
		// them.
		if (shape != null)
			shapes.push(shape);
	}

   /**
	* Sorts all shapes on size
	*/
	public void sortShapes()
	{	
	 	// If no objects then do nothing
		if (shapes.getCount() == 0) return;
		
		// Sort the shapes from back to front
		sortRange(0, shapes.getCount() - 1);		
	}

	
	/**
	 * Rebuilds and renders the shapes
	 */
	public void render(Canvas gc, AffineTransform3 transformer, double viewPortSize)
	{		
		 // If no objects then do nothing
		if(shapes.getCount() == 0) return;
		
		// Rebuild the shapes first
		for (int i = 0; i < shapes.getCount(); i++)
			if (shapes.get(i) != null)
				((PointMesh) shapes.get(i)).rebuild(transformer, theme, viewPortSize);
	
		// Sort the shapes from back to front
		sortShapes();
	
	
		// Draw the shapes iterating forwards in the list
		for (int i = 0; i < shapes.getCount(); i++)
			if (shapes.get(i) != null)
				((PointMesh) shapes.get(i)).draw(gc);
	
		// Draw overlay collections iterating forwards in the list
		for (int i = 0; i < shapes.getCount(); i++)
			if (shapes.get(i) != null)
				((PointMesh) shapes.get(i)).drawOverlay(gc);
	}
	
	public void setTheme(Vector3 theme){
		this.theme = theme;
	}
	
	/**
	 * Runs a point through the shape list.
	 * If the point hits a shape, return that. 
	 * Otherwise return null.
	 */
	public ChartElement hitTest(double x, double y)
	{
		// The loop runs last to first, so the shape drawn last, which is in front, is hit first.
		for (int i = shapes.getCount() - 1; i > -1; i--)
		{
			if (shapes.get(i) != null)
			{
				ChartElement shape = ((PointMesh) shapes.get(i)).pick(x,y);
				if (shape != null)
					return shape;
			}
		}
		return null;
	}
	
	/**
	 * Runs a point through the labels of the shape list.
	 * If the point hits a label, return that. 
	 * Otherwise return null.
	 */
	public ChartElement hitTestLabel(double x, double y)
	{
		for (int i = shapes.getCount() - 1; i > -1; i--)
		{
			if (shapes.get(i) != null)
			{
				ChartElement shape = ((PointMesh) shapes.get(i)).scale(x,y);
				if (shape != null)
					return shape;
			}
		}
		return null;
	}
	
	
	
 	//*************************
	// Private Methods
	//************************
	
	/**
	 * Sorts a range of objects from back to front
	 */
	private void sortRange(int left, int right)
	{
		// This is an insertion sort, ascending by getSize. A shape moves before any earlier shape
		// of equal size.
		for (int i = left + 1; i <= right; i++)
		{
			double value = ((PointMesh) shapes.get(i)).getSize();
			PointMesh obj = (PointMesh) shapes.get(i);
			int j = i;
			while ((j > left) && (((PointMesh) shapes.get(j - 1)).getSize() >= value))
			{
				shapes.set(j, shapes.get(j - 1));
				j = j - 1;
			}
			shapes.set(j, obj); 
		}
	}
	
 	//*************************
	// Data Members
	//************************
	
	public ObjectArray shapes = new ObjectArray(PointMesh.class);
	
	public Vector3 theme;
}
