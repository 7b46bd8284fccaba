/*
 * Holds the laid-out text lines of a label as ShapeElement objects, appended in the order visit
 * receives them, and answers line and position questions over them. A position is a (line,
 * character) pair. paint and getText take a start pair and an end pair in either order, hitTest
 * and findNearest turn a point into such a pair, and toJson exports each line's text, box and
 * font. The order of items is the order used for selection ranges.
 */
package oz.client.annotation;

import collections.IntPoint;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.client.OZPoint;
import oz.client.render.GraphicsRenderer;
import oz.client.render.LabelVisitor;
import oz.client.render.ShapeElement;
import oz.export.svg.SvgPainter;
import oz.util.TextBuffer;
import oz.json.JsonObject;

//  조판된 텍스트 정보를 가진다.
//  텍스트 영역 내부의 커서 이동 기능을 가진다.
//  선택 처리 기능, 텍스트 정보 갱신 기능을 가진다.
//  텍스트 위치 처리 기능을 가진다.
//
public class TextLineSet implements LabelVisitor {
	
	private ObjectArray items;						// 텍스트 라인 집합
	
	public TextLineSet() {
		items = new ObjectArray(ShapeElement.class);
	}

	public void reset() { this.clear(); }
	public void visit(ShapeElement ashape) { this.items.appendIndex(ashape); }
	public void clear() { this.items.reset(); }

	// 선택된 텍스트 위치에 따라 역상 처리하여 그림다.
	public void paint(
		GraphicsRenderer aparent,
		int fline,
		int fpos,
		int eline,
		int epos )
	{
		int count = this.items.length();
		int stmpl, etmpl;
		int stmpp, etmpp;
		boolean reverse;
		
		if( count < 1 )
			return;
		
		// A negative start line means the start of the first line, and a negative end line means
		// through the end of the last line (end position -1). A line index at or past count draws
		// nothing.
		if( fline < 0 )
		{ stmpl = 0; stmpp = 0; }	// 맨처음 위치
		else if( fline >= count )
			return;
		else
		{ stmpl = fline; stmpp = fpos; }
		
		if( eline < 0 )
		{ etmpl = count - 1;  etmpp = -1; }
		else if( eline >= count )
			return;
		else
		{ etmpl = eline; etmpp = epos; }
		
		// When both ends are on one line, only that line is drawn, between the smaller and the
		// larger position.
		if( stmpl < etmpl )
			reverse = false;
		else
		{
			if( stmpl > etmpl )
				reverse = true;
			else
			{
				ShapeElement ts = (ShapeElement)this.items.getAt(stmpl);
				if( etmpp < 0 )
					ts.render(aparent, stmpp, -1);
				else
					ts.render(aparent, OZ.min(stmpp,etmpp), OZ.max(stmpp,etmpp));
				return;
			}
		}
		
		ShapeElement tshape;
		int tl, tp, i;
		// Swaps the ends so drawing always runs from the earlier line to the later one.
		if( reverse ) {
			tl = stmpl; tp = stmpp;stmpl = etmpl; stmpp = etmpp;etmpl = tl;etmpp = tp;
		}
		
		tl = stmpl;
		tp = stmpp;
		
		tshape = (ShapeElement)this.items.getAt(tl);
		// The first line is drawn from tp to its end, the lines in between in full, and the last
		// line from 0 to etmpp.
		tshape.render(aparent, tp, -1);
		
		tl++;
		
		for(i=tl; i<etmpl; i++) {
			tshape = (ShapeElement)this.items.getAt(i);
			tshape.render(aparent, 0, -1);
		}
		
		tshape = (ShapeElement)this.items.getAt(etmpl);
		tshape.render(aparent, 0, etmpp);
	}
		
	// 커서 위치 행, 열 정보를 리턴한다.
	public IntPoint hitTest(OZPoint apoint) {
		int i, count, tpos;
		ShapeElement shape;
		
		count = this.items.length();
		// Scans from the last line backwards, so where lines overlap the later one wins; (-1,-1)
		// means no line contains the point.
		for(i=count-1;i>=0;i--) {
			shape = (ShapeElement)this.items.getAt(i);
			if( (tpos = shape.indexAtPoint(apoint)) >= 0 )
				return new IntPoint(i, tpos);
		}
		return new IntPoint(-1, -1);
	}
	
	// 점 또는 영역에 해당하는 행, 열 위치를 찾는다.
	// angle이 true이면 마지막 행부터 현재 행 이후까지, false이면 처음 행부터 현재 행 이전까지 찾는다.
	public IntPoint findNearest(
		OZRect arect,
		OZPoint apoint,
		int acaretl,
		int acaretp,
		boolean angle )
	{
		int i, count, tpos, lastLine;
		ShapeElement tshape;

		count = this.items.length();
		
		for(i=count-1;i>=0;i--) {
			tshape = (ShapeElement)this.items.getAt(i);
			if( (tpos = tshape.indexAtPoint(apoint)) >= 0 )
				return new IntPoint(i, tpos);
		}
			
		lastLine = acaretl;
		// After a direct hit fails, the forward search (angle true) checks the lines after the
		// caret line with arect, starting from the last line. It then accepts a hit on the caret
		// line only at or after acaretp, and otherwise returns (acaretl,-1).
		if( angle ) {
			for(i=count-1;i>lastLine;i--) {
				tshape = (ShapeElement)this.items.getAt(i);
				if( (tpos = tshape.indexInRect(arect, angle)) >= 0 )
					return new IntPoint(i, tpos);
			}

			if( acaretl < 0 || acaretl >= count)
				return new IntPoint(-1, -1);

			tshape = (ShapeElement)this.items.getAt(acaretl);
			if( (tpos = tshape.indexAtPoint(apoint)) >= 0 && tpos >= acaretp )
				return new IntPoint(acaretl, tpos);

			return new IntPoint(acaretl, -1);
		}
		else {
			// The backward search clamps the caret line to the last line and scans the earlier
			// lines from the first. It accepts a caret-line hit only at or before acaretp, and
			// otherwise returns (acaretl,0).
			if( lastLine >= count ) lastLine = count - 1;
			for(i=0;i<lastLine;i++) {
				tshape = (ShapeElement)this.items.getAt(i);
				if( (tpos = tshape.indexInRect(arect, angle)) >= 0 )
					return new IntPoint(i, tpos);
			}
			
			if( acaretl < 0 || acaretl >= count)
				return new IntPoint(-1, -1);

			tshape = (ShapeElement)this.items.getAt(acaretl);
			if( (tpos = tshape.indexAtPoint(apoint)) >= 0 && tpos <= acaretp )
				return new IntPoint(acaretl, tpos);

			return new IntPoint(acaretl, 0);
		}
	}
	
	public double getValue(int index) {
		ShapeElement tshape;
		tshape = (ShapeElement)this.items.getAt(index);
		return tshape.angle();
	}
	
	// 선택 텍스트를 얻는다.
	public String getText(int fline, int fpos, int eline, int epos) {
		TextBuffer dest = new TextBuffer();
		int count = this.items.length();
		int stmpl, etmpl;
		int stmpp, etmpp;
		boolean reverse;
		
		if( count < 1 )
			return "";
		
		if( fline < 0 )
		{ stmpl = 0; stmpp = 0; }	// 맨처음 위치
		else if( fline >= count )
			return "";
		else
		{ stmpl = fline; stmpp = fpos; }
		
		if( eline < 0 )
		{ etmpl = count - 1;  etmpp = -1; }
		else if( eline >= count )
			return "";
		else
		{ etmpl = eline; etmpp = epos; }
		
		if( stmpl < etmpl)
			reverse = false;
		else
		{
			if( stmpl > etmpl )
				reverse = true;
			else {
				ShapeElement shape = (ShapeElement)this.items.getAt(stmpl);
				String ctext = shape.getText();
				
				// On a single line the end position is inclusive, so positions 1 and 3 in "Hello"
				// give "ell"; an end of -1 takes the rest of the line.
				if( etmpp < 0 ) // 마지막 위치
					dest.append( ctext.substring(stmpp) );
				else
					dest.append( ctext.substring(OZ.min(stmpp,etmpp), OZ.max(stmpp,etmpp)+1) );

				return dest.toString();
			}
		}
		
		ShapeElement tshape;
		String ctext;
		OZPoint tpoint;
		int tl, tp, i;
		
		if( reverse ) {
			tl = stmpl; tp = stmpp;stmpl = etmpl; stmpp = etmpp;etmpl = tl;etmpp = tp;
		}

		tl = stmpl;		// 시작 지점
		tp = stmpp;
		
		tshape = (ShapeElement)this.items.getAt(tl);
		ctext = tshape.getText();
		double tangle = tshape.angle();
		tpoint = tshape.getCenter();
		dest.append( ctext.substring(tp) );
		
		// Each later line is joined with a space when it contains the previous line's center
		// point, and with CRLF otherwise. A change of angle forces CRLF and becomes the new
		// reference angle, unless both angles normalize to 90; in that case the center-point test
		// decides.
		for(i=tl+1;i<=etmpl;i++)
		{
			tshape = (ShapeElement)this.items.getAt(i);
			ctext = tshape.getText();

			if( tangle != tshape.angle() ) {
				if( OZ.normalizeAngle(tangle) != 90.0 || 
					OZ.normalizeAngle(tangle) != OZ.normalizeAngle(tshape.angle()) ) {
					tangle = tshape.angle();
					dest.append("\r\n");
				}
				else if( tshape.containsPoint(tpoint) )
					dest.append(" ");
				else
					dest.append("\r\n");
			}
			else if( tshape.containsPoint(tpoint) )
				dest.append(" ");
			else
				dest.append("\r\n");
				
			tpoint = tshape.getCenter();
			
			if( i < etmpl )
				dest.append(ctext);
			else
			{
				// The last line is cut after etmpp inclusive, or kept whole when etmpp is -1.
				if( etmpp < 0 ) // 마지막 위치
					dest.append( ctext.substring(0) );
				else
					dest.append( ctext.substring(0, etmpp+1) );
			}
		}
		
		return dest.toString();
	}
	
	// 지정한 행의 텍스트를 얻는다.
	public String getTextAt(int index) {
		int count = this.items.length();

		// An index at or past the line count returns an empty string.
		if( count <= index )
			return "";

		ShapeElement tshape = (ShapeElement)this.items.getAt(index);
		String ctext = tshape.getText();
		return ctext;
	}
	
	// 텍스트 정보를 JSON 배열 문자열로 리턴한다.
	public String toJson() {
		int count = this.items.length();
		if(count == 0) return "[]";
		
		ShapeElement tshape;
		TextBuffer td = new TextBuffer();
		// Each object after the first is preceded by a comma because td starts empty. The closing
		// bracket is appended after the loop, and the opening bracket is added only at return.
		for(int i=0;i<count;i++) {
			tshape = (ShapeElement)this.items.getAt(i);
			if( td.length() > 0 )
				td.appendChar(',');
			td.append("{");
			td.append("\"text\":");
			td.append(JsonObject.quote(tshape.text));
			td.append(",\"left\":");
			td.appendFloat((float)tshape.x);
			td.append(",\"top\":");
			// top is the line's y minus its baseline; width is the offset stored for the last
			// character plus one.
			td.appendFloat((float)tshape.y - tshape.baseline );
			td.append(",\"width\":");
			td.appendFloat((float)tshape.positions[tshape.text.length()-1] + 1);
			td.append(",\"height\":");
			td.appendFloat((float)tshape.extent);
			td.append(",\"font_name\":");
			td.append(JsonObject.quote(tshape.owner.getFontName()));
			td.append(",\"font_bold\":");
			td.append(tshape.owner.isBold() ? "true" : "false" );
			td.append(",\"font_italic\":");
			td.append(tshape.owner.isItalic() ? "true" : "false" );
			td.append(",\"font_underline\":");
			td.append(tshape.owner.isUnderline() ? "true" : "false" );
			td.append(",\"font_strikeout\":");
			td.append(tshape.owner.isStrikeout() ? "true" : "false" );
			td.append(",\"font_size\":");
			td.appendInt(tshape.owner.getFontSize() );
			td.append(",\"font_color\":");
			td.append("\"");
			td.append(SvgPainter.colorToHex(tshape.index));
			td.append("\"");
			td.appendChar('}');
		}
		
		td.appendChar(']');
		return "[" + td.toString();
	}
}
