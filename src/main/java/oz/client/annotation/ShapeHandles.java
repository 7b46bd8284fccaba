package oz.client.annotation;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JComponent;

import collections.Brush;
import collections.ColorValue;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.Canvas;
import app.client.shape.ReportComponent;
import app.client.shape.ShapePage;
import oz.viewer.controls.Messages;

public class ShapeHandles {
    //---------------------- Member Variables --------------------------
    // Number of handles
    public final int HANDLE_COUNT = 8;
    // The rectangle that we encompass and are associated with
    protected ReportComponent shape;
    // 이동 영역 hit 처리
    private HitTarget dragState;
    // Handles to expose while selected
    private ObjectArray handles;
    // Handle color
    private int handleColor;
    private int unused;
    // 선택 상태
    private boolean selected;
    // 소유자 페이지
    protected ShapePage owner;
    
    public ShapeHandles(ShapePage ato, ReportComponent atarget) {
    	this(
    		ato,
    		atarget,
    		Color.BLACK.getRGB(),
    		false);
    }

    public ShapeHandles(
    	ShapePage ato,
    	ReportComponent atarget,
    	int ahandleColor,
    	boolean selected)
    {
        this.owner = ato;
        // The handle color defaults to blue; a passed color replaces it only when it differs from
        // black, so black cannot be chosen.
        this.handleColor = OZ.rgb(0, 0, 255);
        this.unused = 0;
        // The selected argument is not used; selection always starts false.
        this.selected = false;
        this.shape = atarget;
        this.dragState = new HitTarget(this.shape);
        this.handles = new ObjectArray(Hyperlink.class);
        // Eight handle slots, one per index 0 through 7, matching the modes used by dragHandle.
        this.handles.truncate(this.HANDLE_COUNT);
        this.handleColor = OZ.rgb(0, 0, 255);
        if( Color.BLACK.getRGB() != ahandleColor )
        	handleColor = ahandleColor;
        Hyperlink th;
        th = new Hyperlink(shape, 0);
        handles.put(0, th);
        th = new Hyperlink(shape, 1);
        handles.put(1, th);
        th = new Hyperlink(shape, 2);
        handles.put(2, th);
        th = new Hyperlink(shape, 3);
        handles.put(3, th);
        th = new Hyperlink(shape, 4);
        handles.put(4, th);
        th = new Hyperlink(shape, 5);
        handles.put(5, th);
        th = new Hyperlink(shape, 6);
        handles.put(6, th);
        th = new Hyperlink(shape, 7);
        handles.put(7, th);
    }

    public void dispose() {}
    public ShapePage getOwner() { return this.owner; }
    // 도형의 left
    public double getX() { return this.shape.getLeft(); }
    // 도형의 top
    public double getY() { return this.shape.getTop(); }
    // 도형의 width
    public double getWidth() { return this.shape.getLeftEdge(); }
    // 도형의 height
    public double getHeight2() { return this.shape.getTopEdge(); }
    // 도형의 type
    public int getType() { return this.shape.getType(); }
    // 편집 여부
    public boolean isEditable() { return this.shape.isMovable(); }
    // 위치 변경 여부
    public boolean isMovable() { return this.shape.isEditable(); }
    // 크기 변경 여부
    public boolean isResizable() { return this.shape.isChangeable(); }
    // 고정/고정되지 않음
    public boolean isLocked() { return this.shape.isFixed(); }
    // 도형
    public ReportComponent getShape() { return this.shape; }
    // 표시 여부
    public boolean isSmall() { return this.shape.isVisible(); }
    // 범위 포함여부
    public boolean contains(double x0, double y0) {
        double x1 = shape.getLeft();
        double y1 = shape.getTop();
        double x2 = x1 + this.shape.getLeftEdge();
        double y2 = y1 + this.shape.getTopEdge();
        return ( x1<=x0 && x0<=x2 && y1<=y0 && y0<=y2 );
    }
    // Hit detection
    // Is the point on us?
    //	resize tolerance, mouse limit position ( 좌측 상단 좌표 )
    public int findHandleAt(double atolerance, OZPoint apos) {
        return handleIndexAt(
        	atolerance,
        	apos.x,
        	apos.y);
    }
    // 이동을 위한 캡처 부분을 확보한다.
    public boolean hitHandle(OZPoint a) {
    	return this.dragState.hitTest(1.0, a);
    }
    // 이동을 위한 캡처 부분을 확보한다.
    public boolean hitRect(OZRect a) {
    	return this.dragState.intersects(a);
    }
    // selected trace mark
    public void setSelected(boolean aflag) {
        this.selected = aflag;
    }
    // Draw me
    public void paintHandles(Canvas acanvas) {
        // Handles paint only when the shape's visible flag is set, and that flag is what
        // setSelectedState toggles.
        if (this.shape.isVisible()) {

			// Set color for trace
			ColorValue tcolor = acanvas.colorFor(handleColor);
			Brush tbrush = acanvas.brushFor(handleColor);

			if( tcolor == null ) return;

			// The canvas color and brush are swapped in and the previous ones restored after
			// painting so later drawing is not affected.
			ColorValue oc = acanvas.swapColor(tcolor);
			Brush os = acanvas.swapBrush(tbrush);

			for(int i=0; i<HANDLE_COUNT; ++i)
				((Hyperlink)handles.getAt(i)).paint(acanvas);

			acanvas.swapColor(oc);
			acanvas.swapBrush(os);

        }
    }
    
    // selected 변경
    public boolean setSelectedState(boolean afg) {
    	// 고정된 도형은 선택시키지 않는다.
    	if( afg && shape.isFixed() )
    		return false;
        // Returns true only when the flag actually changed, and asks the page for a layout only
        // then.
        if (this.shape.isVisible() != afg ) {
            this.shape.setVisible(afg);
            owner.setNeedsLayout(true);
			return true;
        }
        return false;
    }

    // 위치 설정
    public void setLeft( double v ) { if( isEditable() ) shape.setLeft(v); }

    // 위치 설정
    public void setTop( double v ) { if( isEditable() ) shape.setTop(v); }

    // 크기 설정
    public void setRight( double v ) { 
    	// Negative sizes are ignored; zero is accepted.
    	if( v < 0 ) return;
    	if( isEditable() ) { shape.setWidth(v); shape.applyFlags(0xf000); }
    	}

    // 크기 설정
    public void setBottom( double v ) { 
    	if( v < 0 ) return;
    	if( isEditable() ) { shape.setHeight(v); shape.applyFlags(0xf000); }
    	}

    // Dragging methods
    // Move handle
    public void dragHandle(int anum, OZPoint apos) {
    	if( !isEditable() )
    		return;

    	if( (anum < 0) || (anum > 7) )
    		return;

    	double left = shape.getLeft();
    	double top = shape.getTop();
    	double width = shape.getLeftEdge();
    	double height = shape.getTopEdge();
    	Hyperlink h = (Hyperlink)handles.getAt(anum);
    	// The shift is the pointer's distance from the handle's current point, applied to the
    	// edges that handle controls.
    	double dx = apos.x - h.getX();
    	double dy = apos.y - h.getY();

    	// Handles that move the left or top edge shrink width or height by the same amount,
    	// keeping the opposite edge still.
    	if( anum == 0 ) {
    		shape.setLeft( left+dx );
    		shape.setTop( top+dy );
    		shape.setWidth( width-dx );
    		shape.setHeight( height-dy );
    	} else if( anum == 1 ) {
    		shape.setTop( top+dy );
    		shape.setHeight( height-dy );
    	} else if( anum == 2 ) {
    		shape.setTop( top+dy );
    		shape.setWidth( width+dx );
    		shape.setHeight( height-dy );
    	} else if( anum == 3 ) {
    		shape.setWidth( width+dx );
    	} else if( anum == 4 ) {
    		shape.setWidth( width+dx );
    		shape.setHeight( height+dy );
    	} else if( anum == 5 ) {
    		shape.setHeight( height+dy );
    	} else if( anum == 6 ) {
    		shape.setLeft( left+dx );
    		shape.setWidth( width-dx );
    		shape.setHeight( height+dy );
    	} else if( anum == 7 ) {
    		shape.setLeft( left+dx );
    		shape.setWidth( width-dx );
    	}
    	this.shape.applyFlags(0xf000);
    }
    // 좌표가 고속 handle 위에 있는 경우 handle index를 리턴한다.
    //	resize tolerance, mouse limit position ( 좌측 상단 좌표 )
    public int handleIndexAt(double tolerance, double x, double y) {
        int rHandle = -1;
        for (int i=0; i<=7; ++i)
            if (((Hyperlink)handles.getAt(i)).isNear(tolerance, x, y)) {
                rHandle = i;
                break;
            }
        return rHandle;
    }
    // 좌표가 고속 handle 위에 있는 경우 handle point 리턴한다.
    //	findHandleAt()로 얻은 index를 입력한다.
    public OZPoint getHandlePoint(int ahandle) {
    	// Index 8 stands for the move area; any other value outside 0 to 8 gives the origin point.
    	if( (0<=ahandle)&&(ahandle<=7) )
    		return ((Hyperlink)handles.getAt(ahandle)).getPoint();
    	else
    	if( ahandle == 8 )
    		return dragState.getPoint();
        return new OZPoint(0.0, 0.0);
    }
    // 좌표가 고속 handle 위에 있는 경우 handle 커서를 리턴한다.
    //	findHandleAt()로 얻은 index를 입력한다.
    public Cursor getHandleCursor(int ahandle) {
    	if( (0<=ahandle)&&(ahandle<=7) )
    		return ((Hyperlink)handles.getAt(ahandle)).getCursor();
    	else
    	if( ahandle == 8 )
    		return Messages.moveCursor;
        return Messages.defaultCursor;
    }
    // 도형의 영역을 리턴한다.
    public OZRect getBounds() {
        OZRect rBounds = new OZRect(
            this.shape.getLeft(),
            this.shape.getTop(),
            this.shape.getLeft()+this.shape.getLeftEdge(),
            this.shape.getTop()+this.shape.getTopEdge());
        return rBounds;
    }
    public boolean acceptsComponent(JComponent comp) { return false; }
    public void release() {}
}
