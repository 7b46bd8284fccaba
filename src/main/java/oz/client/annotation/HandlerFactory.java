/*
 * Picks a chart or text editor for a report shape by its sub kind, then binds the shape to it.
 */
package oz.client.annotation;

import app.client.shape.ReportShape;

public class HandlerFactory {
	
	public static ShapeEditor create(ReportShape shp) {
		ShapeEditor handler=null;
		// sub kind 8 is a chart shape.
		if (shp.getSubKind()==8) handler=new ChartHandlerImpl();
		else handler=new TextAnnotation();
		
		// Either branch leaves handler non-null, so the shape is always bound here.
		handler.setShape(shp);
		return handler;
	}

}
