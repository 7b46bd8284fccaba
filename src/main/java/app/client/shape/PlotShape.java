/*
 * Contract for plotted shapes: a start, end and step range, a hit test against a source row, and
 * point computation for given extents.
 */
package app.client.shape;

import collections.ObjectArray;
import oz.client.data.BaseDataSource;
import oz.client.render.Canvas;
import app.client.util.Extent;

public interface PlotShape {


  public double getStart();

  public double getEnd();

  public double getStep();

  public boolean isHit(Canvas canvas,BaseDataSource odil,int row);

  public ObjectArray computePoints(Extent shapeSize,Extent space);

  }
