package app.client.shape;

import collections.ObjectArray;

/**
 * One cell of a Gantt schedule: a copy of the schedule's header bar (PlanBarShape) for one task
 * row and one period, holding where the plan and result bars start within the cell and how long
 * they run (negative: no bar in this cell), where the today line falls, whether the plan starts
 * as a critical mark, which labels show, and the task row's shapes.
 */
public abstract class GanttBarCell extends ReportShape {
    protected double planStart = -1;
    protected double planLength = -1;
    protected double resultStart = -1;
    protected double resultLength = -1;
    protected double todayPosition = -1;
    protected boolean critical;
    protected boolean planLabelVisible;
    protected boolean resultLabelVisible;
    protected ObjectArray rowItems;
    /** A bar drawn as a gradient runs from its colour to the second colour in the gradient type. */
    protected boolean planGradient;
    protected boolean resultGradient;
    protected int planSecondColor;
    protected int resultSecondColor;
    protected int planGradientType;
    protected int resultGradientType;

    public GanttBarCell(CompositeShape parent) {
        super(parent);
    }

    public GanttBarCell(GanttBarCell source, CompositeShape parent) {
        super(source, parent);
        planStart = source.planStart;
        planLength = source.planLength;
        resultStart = source.resultStart;
        resultLength = source.resultLength;
        todayPosition = source.todayPosition;
        critical = source.critical;
        planLabelVisible = source.planLabelVisible;
        resultLabelVisible = source.resultLabelVisible;
        rowItems = source.rowItems;
        planGradient = source.planGradient;
        resultGradient = source.resultGradient;
        planSecondColor = source.planSecondColor;
        resultSecondColor = source.resultSecondColor;
        planGradientType = source.planGradientType;
        resultGradientType = source.resultGradientType;
    }

    /** The fill of the plan and the result bar. */
    public abstract int getPlanColor();

    public abstract int getResultColor();

    public double getPlanStart() { return planStart; }
    public void setPlanStart(double value) { planStart = value; }
    public double getPlanLength() { return planLength; }
    public void setPlanLength(double value) { planLength = value; }
    public double getResultStart() { return resultStart; }
    public void setResultStart(double value) { resultStart = value; }
    public double getResultLength() { return resultLength; }
    public void setResultLength(double value) { resultLength = value; }
    public double getTodayPosition() { return todayPosition; }
    public void setTodayPosition(double value) { todayPosition = value; }
    public boolean isCritical() { return critical; }
    public void setCritical(boolean value) { critical = value; }
    public boolean isPlanLabelVisible() { return planLabelVisible; }
    public void setPlanLabelVisible(boolean value) { planLabelVisible = value; }
    public boolean isResultLabelVisible() { return resultLabelVisible; }
    public void setResultLabelVisible(boolean value) { resultLabelVisible = value; }
    public ObjectArray getRowItems() { return rowItems; }
    public void setRowItems(ObjectArray items) { rowItems = items; }
    public boolean isPlanGradient() { return planGradient; }
    public boolean isResultGradient() { return resultGradient; }
    public int getPlanSecondColor() { return planSecondColor; }
    public int getResultSecondColor() { return resultSecondColor; }
    public int getPlanGradientType() { return planGradientType; }
    public int getResultGradientType() { return resultGradientType; }

    /** The cell's background (weekend and today colours). */
    public void setFillColor(int color) { setBackColor(color); }
}
