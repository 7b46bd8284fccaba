package app.client.shape;

import collections.OZ;
import collections.ObjectArray;
import oz.script.ops.DoubleValue;
import oz.script.ops.IntValue;

/*
 * A shape with a plan bar and a result bar.
 */
public class PlanBarShape extends GanttBarCell {

  /**
   * Edges and corner radius start at -1.
   */
  private double leftEdge;
  private  double topEdge;
  private  double rightEdge;
  private  double bottomEdge;
  private  double cornerRadius;
  private  boolean hasShadow;
  private  boolean hasGlow;
  private  boolean hasBevel;
  private  ObjectArray childComponents;
  private  boolean usePlanBorder;
  private  boolean useResultBorder;
  private  int planFillColor;
  private  int resultFillColor;
  private  int planBorderColor;
  private  int resultBorderColor;
  private  double planBorderThickness;
  private  double resultBorderThickness;
  /*
   * Constructor
   */
  public PlanBarShape(CompositeShape _parent) {
    super(_parent);
    setType(47);
    leftEdge = -1;
    topEdge = -1;
    rightEdge = -1;
    bottomEdge = -1;
    cornerRadius = -1;
    hasShadow = false;
    hasGlow = false;
    hasBevel = false;
    childComponents = null;
    usePlanBorder = false;
    useResultBorder = false;
    planFillColor = OZ.rgb(0,0,0);
    resultFillColor = OZ.rgb(0,0,0);
    planBorderColor = OZ.rgb(0,0,0);
    resultBorderColor = OZ.rgb(0,0,0);
    planBorderThickness = 1;
    resultBorderThickness = 1;
  }

  /*
   * Copy constructor; the copy is linked to the given parent.
   */
  public PlanBarShape(PlanBarShape copyFrom, CompositeShape copyParent) {
    super(copyFrom, copyParent);
    leftEdge = copyFrom.leftEdge;
    topEdge = copyFrom.topEdge;
    rightEdge = copyFrom.rightEdge;
    bottomEdge = copyFrom.bottomEdge;
    cornerRadius = copyFrom.cornerRadius;
    hasShadow = copyFrom.hasShadow;
    hasGlow = copyFrom.hasGlow;
    hasBevel = copyFrom.hasBevel;
    // The child components are not copied; the copy starts with none.
    childComponents = null;
    usePlanBorder = copyFrom.usePlanBorder;
    useResultBorder = copyFrom.useResultBorder;
    planFillColor = copyFrom.planFillColor;
    resultFillColor = copyFrom.resultFillColor;
    planBorderColor = copyFrom.planBorderColor;
    resultBorderColor = copyFrom.resultBorderColor;
    planBorderThickness = copyFrom.planBorderThickness;
    resultBorderThickness = copyFrom.resultBorderThickness;
  }

  /**
   * Copy the shape for the given parent
   */
  @Override
  public ReportComponent copyFor(CompositeShape _parent) {
    // refreshIndex runs on this shape before the copy is taken, so the copy takes the refreshed
    // state.
    refreshIndex();
    PlanBarShape newShape = new PlanBarShape(this, _parent);
    return newShape;
  }

  /*
   * Get left of the bar
   */
  public double copy() {
    return leftEdge;
  }

  /*
   * Get top of the bar
   */
  public double getSubtitleRef() {
    return topEdge;
  }

  /*
   * Get right of the bar
   */
  public double getRightEdge2() {
    return rightEdge;
  }

  /*
   * Get bottom of the bar
   */
  public double getBottomEdge2() {
    return bottomEdge;
  }

  /*
   * Get size of the corner radius used to round the corners
   */
  public double getCornerRadius() {
    return cornerRadius;
  }

  /*
   * Get whether the bar has a shadow
   */
  public boolean hasShadow2() {
    return hasShadow;
  }

  /*
   * Get whether the bar has a glow
   */
  public boolean hasGlow() {
    return hasGlow;
  }

  /*
   * Get whether the bar has a bevel
   */
  public boolean hasBevel() {
    return hasBevel;
  }

  /*
   * Set the left of the bar
   */
  public void setLeftEdge(double _left) {
    leftEdge = _left;
  }

  /*
   * Set the top of the bar
   */
  public void setTopEdge(double _top) {
    topEdge = _top;
  }

  /*
   * Set the right edge of the bar
   */
  public void setRightEdge(double _right) {
    rightEdge = _right;
  }

  /*
   * Set the bottom of the bar
   */
  public void setBottomEdge(double _bottom) {
    bottomEdge = _bottom;
  }

  /*
   * Set the corner radius of the bar
   */
  public void setCornerRadius(double _cornerRadius) {
    cornerRadius = _cornerRadius;
  }

  /*
   * Set whether the bar has a shadow
   */
  public void setShadow(boolean hasShadow2) {
    hasShadow = hasShadow2;
  }

  /*
   * Set whether the bar has a glow
   */
  public void setGlow(boolean _hasGlow) {
    hasGlow = _hasGlow;
  }

  /*
   * Set whether the bar has a bevel
   */
  public void setBevel(boolean hasBevel2) {
    hasBevel = hasBevel2;
  }

  /*
   * Get the bar's child components
   */
  public ObjectArray getChildComponents() {
    return childComponents;
  }
  /*
   * Set the bar's child components
   */
  public void setChildComponents(ObjectArray childComponents) {
    this.childComponents = childComponents;
  }

  /**
   * Handles the six plan/result border keys here and passes every other name to the superclass.
   * Returns true for a handled key.
   */
  @Override
  public boolean setProperty(String name, String value) {
    if (OZ.compareStrings(name, "USEPLANBARBORDER") == 0) {
      // Only a value equal to "true" under OZ.compareStrings turns the border on; anything else
      // turns it off.
      usePlanBorder = OZ.compareStrings(value, "true") == 0 ? true : false;
    }
    else if (OZ.compareStrings(name, "USERESULTBARBORDER") == 0) {
      useResultBorder = OZ.compareStrings(value, "true") == 0 ? true : false;
    }
    else if (OZ.compareStrings(name, "PLANBARBORDERCOLOR") == 0) {
      // Colors go through parseColor then decodeColor on set and encodeColor on get, so stored
      // ints are in decoded form.
      planBorderColor = OZ.decodeColor(OZ.parseColor(value));
    }
    else if (OZ.compareStrings(name, "RESULTBARBORDERCOLOR") == 0) {
      resultBorderColor = OZ.decodeColor(OZ.parseColor(value));
    }
    else if (OZ.compareStrings(name, "PLANBARBORDERTHICKNESS") == 0) {
      planBorderThickness = OZ.parseDoubleValue(value);
    }
    else if (OZ.compareStrings(name, "RESULTBARBORDERTHICKNESS") == 0) {
      resultBorderThickness = OZ.parseDoubleValue(value);
    }
    else {
      return super.setProperty(name, value);
    }
    return true;
  }

  @Override
  public Object getProperty(String name) {
    if (OZ.compareStrings(name, "USEPLANBARBORDER") == 0) {
      return usePlanBorder;
    }
    else if (OZ.compareStrings(name, "USERESULTBARBORDER") == 0) {
      return useResultBorder;
    }
    else if (OZ.compareStrings(name, "PLANBARBORDERCOLOR") == 0) {
      return new IntValue(OZ.encodeColor(planBorderColor));
    }
    else if (OZ.compareStrings(name, "RESULTBARBORDERCOLOR") == 0) {
      return new IntValue(OZ.encodeColor(resultBorderColor));
    }
    else if (OZ.compareStrings(name, "PLANBARBORDERTHICKNESS") == 0) {
      return new DoubleValue(planBorderThickness);
    }
    else if (OZ.compareStrings(name, "RESULTBARBORDERTHICKNESS") == 0) {
      return new DoubleValue(resultBorderThickness);
    }
    else {
      Object value = super.getProperty(name);
      if (value != OZ.NOT_FOUND) {
        return value;
      }
    }
    // OZ.NOT_FOUND is returned when neither this class nor the superclass knows the name.
    return OZ.NOT_FOUND;
  }

  public int getPlanColor() {
    return planFillColor;
  }

  public int getResultColor() {
    return resultFillColor;
  }

  public int getPlanFillColor() {
    return planFillColor;
  }

  public void setPlanFillColor(int planFillColor) {
    this.planFillColor = planFillColor;
  }

  public int getResultFillColor() {
    return resultFillColor;
  }

  public void setResultFillColor(int resultFillColor) {
    this.resultFillColor = resultFillColor;
  }

  public boolean isUsePlanBorder() {
    return usePlanBorder;
  }

  public void setUsePlanBorder(boolean usePlanBorder) {
    this.usePlanBorder = usePlanBorder;
  }

  public boolean isUseResultBorder() {
    return useResultBorder;
  }

  public void setUseResultBorder(boolean useResultBorder) {
    this.useResultBorder = useResultBorder;
  }

  public int getPlanBorderColor() {
    return planBorderColor;
  }

  public void setPlanBorderColor(int planBorderColor) {
    this.planBorderColor = planBorderColor;
  }

  public int getResultBorderColor() {
    return resultBorderColor;
  }

  public void setResultBorderColor(int resultBorderColor) {
    this.resultBorderColor = resultBorderColor;
  }

  public double getPlanBorderThickness() {
    return planBorderThickness;
  }

  public void setPlanBorderThickness(double planBorderThickness) {
    this.planBorderThickness = planBorderThickness;
  }

  public double getResultBorderThickness() {
    return resultBorderThickness;
  }

  public void setResultBorderThickness(double resultBorderThickness) {
    this.resultBorderThickness = resultBorderThickness;
  }
  
  
}
