/*
 * Tracks and draws the rubber-band rectangle shown while a shape is created, moved or resized. Its
 * state is an anchor (originX/originY), the rectangle's top-left corner (lastX/lastY) and its
 * size, and setBounds rebuilds the rectangle from the anchor and a pointer point. For a resize,
 * selectMode classifies the pointer against the shape's edges. applyGuideType then stores that
 * mode and moves the anchor to the opposite corner or edge, and each drawOverlay call stretches
 * the rectangle toward the pointer. drawOutline instead shifts the rectangle by the pointer's
 * change since the last anchor. Most updates draw the old outline, change the state, then draw the
 * new outline.
 */
package oz.client.annotation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import collections.IntRect;
import collections.OZ;
import oz.client.OZRect;
import oz.client.OZPoint;

// 도형 생성, 이동, 크기 변경 시 가이드 사각형을 관리하고 그린다
public class GuideShape {
    /**
     * Used as the outline color in drawGuide; the constructor sets it to yellow.
     */
    public Color fillColor = null;
	
	protected int originX;  // 생성 시작 위치 x
	protected int originY;  // 생성 시작 위치 y
	/**
	 * Handle mode 0–7 chosen by applyGuideType; it stays -1 until then, and drawOverlay sends -1
	 * to its error branch.
	 */
	protected int guideType;
	
	private int startX;
	private int startY;
	private int lastX;
	private int lastY;
	private int guideWidth;
	private int guideHeight;
	/**
	 * Last pointer point seen by selectMode or drawOverlay; getPosition hands out this same
	 * object.
	 */
	private OZPoint position = new OZPoint();  // 현재 드래그 상태의 위치

	protected BasicStroke stroke = new BasicStroke(1.0f);

	public GuideShape() {
		guideType = -1;
		fillColor = Color.YELLOW; 
		position.x = 0.0;
		position.y = 0.0;
		originX = startX = lastX = originY = startY = lastY = guideWidth = guideHeight = 0;
	}
	
	// 도형 생성 중 좌표 gPoint 값을 근거로 위치와 크기, 생성, 그린다
	public void update(Graphics2D g,OZPoint gPoint) {
		// With the anchor and the corner both at gPoint, setCorner yields zero width and height,
		// so drawGuide returns without drawing; the call only seeds the anchor for later drag
		// calls.
		originX = startX = lastX = (int)gPoint.x;		// 생성 시작 위치 x
		originY = startY = lastY = (int)gPoint.y;		// 생성 시작 위치 y
		setCorner(gPoint);
		drawGuide(g);
	}

	// P1 위치로 이동하고 그린다
	public void drawTransformed(Graphics2D g,OZPoint P1) {
		// The current outline is drawn before the change and again after it, so on a context in
		// XOR paint mode the first draw erases the previous guide.
		drawGuide(g);
		startX = (int)P1.x;
		startY = (int)P1.y;
		// Spans from the anchor to P1 rather than shifting the rectangle, so it grows the
		// rectangle during creation.
		setBounds(startX, startY);
		drawGuide(g);
	}

	// P1 위치에서 크기를 다시 변환하고 그린다
	public void resize(Graphics2D g, OZPoint P0, OZPoint P1, int width, int height) {
		lastX = (int)P1.x;
		lastY = (int)P1.y;
		guideWidth = width;
		guideHeight = height;
		setOrigin(P0);
		drawGuide(g);
	}
	
	public void drawBounds(Graphics2D g, OZPoint P0, OZRect aRect) {
		resize(g, P0, new OZPoint(aRect.left, aRect.top), 
				(int)( aRect.right - aRect.left), (int)( aRect.bottom - aRect.top));
	}
	
	public void drawResizeBounds(Graphics2D g, OZPoint gPoint, OZRect aRect ) {
		selectMode(g, gPoint, new OZPoint(aRect.left, aRect.top), 
				(int)( aRect.right - aRect.left), (int)( aRect.bottom - aRect.top));
	}
	
	// gPoint가 P1 영역의 어느 모서리/변 위에 있는지에 따라 모드(0~7)를 설정한다
	public void selectMode(Graphics2D g, OZPoint gPoint, OZPoint P1, int width, int height) {
		int hitMode, hitX, hitY;
		
		position.x = gPoint.x;
		position.y = gPoint.y;
			
		hitMode = 0;
		hitX = hitY = -1;
		
		// A point within 2.0 of the left edge counts as left (0), otherwise within 2.0 of the
		// right edge as right (2), else 1. Left is checked first, so on a shape narrower than 4
		// the left edge wins. Example: P1.x 10, width 100 and gPoint.x 111 give hitX 2.
		if((gPoint.x - 2.0 < P1.x ) && (P1.x < gPoint.x + 2.0))
			hitX = 0;
		else if((gPoint.x - 2.0 < P1.x + width) && (P1.x + width < gPoint.x + 2.0))
			hitX = 2;
		else hitX = 1;
		
		if((gPoint.y - 2.0 < P1.y ) && (P1.y < gPoint.y + 2.0))
			hitY = 0;
		else if((gPoint.y - 2.0 < P1.y + height) && (P1.y + height < gPoint.y + 2.0))
			hitY = 2;
		else hitY = 1;
			
		// Modes run clockwise from the top-left: 0 top-left, 1 top, 2 top-right, 3 right, 4
		// bottom-right, 5 bottom, 6 bottom-left, 7 left. A point on no edge (1,1) reports an error
		// and keeps mode 0.
		switch(hitX) {
		case 0:
			switch(hitY) {
			case 0:
				hitMode = 0; break;
			case 1:
				hitMode = 7; break;
			case 2:
				hitMode = 6; break;
			default:
				OZ.SEND_ERROR("error in OZGuideShape"); 
			} break;
		case 1:
			switch(hitY) { 
			case 0:
				hitMode = 1; break;
			case 1:
				OZ.SEND_ERROR("error in OZGuideShape"); break;
			case 2:
				hitMode = 5; break;
			default:
				OZ.SEND_ERROR("error in OZGuideShape"); 
			} break;
		case 2:
			switch(hitY) {
			case 0:
				hitMode = 2; break;
			case 1:
				hitMode = 3; break;
			case 2:
				hitMode = 4; break;
			default:
				OZ.SEND_ERROR("error in OZGuideShape"); 
			} break;
		default:
			OZ.SEND_ERROR("error in OZGuideShape"); 
		}

		applyGuideType(g, hitMode, P1, width, height);
	}
	
	// P1 위치에서 크기 변화시를 위한 handle mode로 설정한다
	public void applyGuideType(Graphics2D g, int handleMode, OZPoint P1, int width, int height) {
		guideType = handleMode;
		lastX = (int)P1.x;
		lastY = (int)P1.y;
		guideWidth = width;
		guideHeight = height;
		
		drawGuide(g);
		
		// The anchor goes to the corner or edge opposite the grabbed one, so drawOverlay can
		// stretch away from it; for example, mode 0 anchors at the bottom-right.
		switch(guideType) {
		case 0:
			setOrigin(new OZPoint(P1.x + guideWidth, P1.y + guideHeight));	break;
		case 1:
		case 2:
			setOrigin(new OZPoint(P1.x, lastY + guideHeight)); break;
		case 3:
		case 4:
		case 5:
			setOrigin(P1);	break;
		case 6:
		case 7:
			setOrigin(new OZPoint(P1.x + guideWidth, P1.y));	break;
		default:
			OZ.SEND_ERROR("error in OZGuideShape"); 
		}
	}
		
	// P2 위치로 크기를 변화시킨다
	public void drawOverlay(Graphics2D g, OZPoint P2) {
		drawGuide(g);
		
		switch(guideType) {
		case 0:
			setCorner(P2); break;
		case 1:
			// Passing the current right edge keeps the horizontal span fixed while y follows the
			// pointer. setBounds keeps lastX at the anchor, so lastX+guideWidth stays the same
			// across calls.
			setBounds(lastX + guideWidth, (int)P2.y); break;
		case 2:
			setCorner(P2); break;
		case 3:
			setBounds((int)P2.x, lastY + guideHeight); break;
		case 4:
			setCorner(P2); break;
		case 5:
			setBounds(lastX + guideWidth, (int)P2.y); break;
		case 6:
			setCorner(P2); break;
		case 7:
			setBounds((int)P2.x, lastY + guideHeight); break;
		default:
			OZ.SEND_ERROR("error in OZGuideShape");
		}

		position.x = P2.x;
		position.y = P2.y;
		drawGuide(g);
	}
	
	// 가이드를 P2 위치 기준으로 이동한다
	public void drawOutline(Graphics2D g, OZPoint P2) {
		drawGuide(g);
		// Adds the pointer's offset from the previous anchor, then re-anchors at P2 so the next
		// call adds only the new motion. Example: anchor (5,5) and P2 (8,4) move the rectangle by
		// (3,-1).
		lastX += (int)P2.x - originX;
		lastY += (int)P2.y - originY;
		drawGuide(g);
		
		setOrigin(P2);
	}
	
	// 현재 정보를 사용하여 그린다
	public void drawGuide(Graphics2D g) {
		// Nothing is drawn while both sizes are zero, as right after update.
		if( guideWidth==0 && guideHeight==0 )
			return;

		GeneralPath apath = new GeneralPath();

		apath.moveTo(lastX,lastY);
		apath.lineTo((float)lastX+guideWidth,lastY);
		apath.lineTo((float)lastX+guideWidth,(float)lastY+guideHeight);
		apath.lineTo(lastX,(float)lastY+guideHeight);
		apath.lineTo(lastX,lastY);

		g.setStroke(stroke);
		g.setColor(fillColor);
		g.draw(apath);
	}
	
	// 최초 생성 시작 위치를 P 위치로 갱신한다
	public void setOrigin(OZPoint P) {
		originX = (int)P.x;
		originY = (int)P.y;
	}
	
	// 생성 시작 위치의 모서리 위치를 P로 설정한다
	public void setCorner(OZPoint P) {
		setBounds((int)P.x, (int)P.y);
	}
	
	// 생성 시작 위치에서 P 위치로 설정한다
	public void setBounds(int x, int y) {
		// Normalizes the rectangle so lastX/lastY is the smaller corner and the sizes are
		// non-negative. Example: anchor (50,50) and point (30,70) give top-left (30,50) and size
		// 20×20.
		lastX = (originX < x) ? originX: x;
		lastY = (originY < y) ? originY: y;
		guideWidth = (originX < x) ? x - originX: originX - x;
		guideHeight = (originY < y) ? y - originY: originY - y;
	}
	
	public IntRect toRect() {
		IntRect rect = new IntRect();
		rect.left = lastX;
		rect.top = lastY;
		rect.right = lastX + guideWidth;
		rect.bottom = lastY + guideHeight;
		return rect;
	}

	public void draw(Graphics2D g) {
		drawGuide(g);
	}
	
	public OZPoint getPosition() { return position; }
}
