package oz.export.spreadsheet.xlsx.xml;

import app.export.spreadsheet.CellAnchor;
import app.export.spreadsheet.AnchoredPicture;
import app.export.spreadsheet.PictureBorder;
import app.export.spreadsheet.AnchoredShape;
import app.export.spreadsheet.Worksheet;
import oz.export.stream.BufferStream;

/**
 * Writes one xl/drawings/drawingN.xml: each picture and shape of the sheet anchored between two
 * cells (left/top to right/bottom of its margins, columns and rows counted from 0). A picture's
 * rotation holds the relationship id of its image.
 */
public class DrawingXmlWriter extends XmlPart {
	private static final String XDR = "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing";
	private static final String A = "http://schemas.openxmlformats.org/drawingml/2006/main";

	public DrawingXmlWriter(BufferStream out) {
		super(out);
	}

	public void write(Worksheet sheet) {
		w(HEADER);
		w("<xdr:wsDr xmlns:xdr=\"" + XDR + "\" xmlns:a=\"" + A + "\" xmlns:r=\"" + REL_NS + "\">");
		int id = 1;
		for (int i = 0; i < sheet.getRegionCount(); i++) {
			AnchoredPicture pic = sheet.getRegion(i);
			anchorStart(pic.getMargins());
			w("<xdr:pic><xdr:nvPicPr><xdr:cNvPr id=\"" + (++id) + "\" name=\"" + attr(pic.getName())
					+ "\"/><xdr:cNvPicPr><a:picLocks noChangeAspect=\"1\"/></xdr:cNvPicPr></xdr:nvPicPr>");
			w("<xdr:blipFill><a:blip r:embed=\"rId" + pic.getRotation() + "\"/>");
			PictureBorder crop = pic.getBorder();
			if (!crop.isEmpty())
				w("<a:srcRect l=\"" + crop.getLeft() + "\" t=\"" + crop.getTop() + "\" r=\"" + crop.getRight() + "\" b=\"" + crop.getBottom() + "\"/>");
			w("<a:stretch><a:fillRect/></a:stretch></xdr:blipFill>");
			w("<xdr:spPr><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom>"
					+ (pic.getStyle().isVisible() ? "<a:ln w=\"" + pic.getStyle().getWidthEmu() + "\"><a:solidFill><a:srgbClr val=\"000000\"/></a:solidFill></a:ln>" : "<a:ln><a:noFill/></a:ln>")
					+ "</xdr:spPr></xdr:pic>");
			w("<xdr:clientData/></xdr:twoCellAnchor>");
		}
		for (int i = 0; i < sheet.getColumnCount(); i++) {
			AnchoredShape shape = sheet.getColumn(i);
			anchorStart(shape.getMargins());
			w("<xdr:sp><xdr:nvSpPr><xdr:cNvPr id=\"" + (++id) + "\" name=\"" + attr(shape.getName()) + "\""
					+ (shape.isHidden() ? " hidden=\"1\"" : "") + "/><xdr:cNvSpPr/></xdr:nvSpPr>");
			w("<xdr:spPr><a:prstGeom prst=\"" + shape.getGeometryTypeName() + "\">" + (shape.getAdjust() < 0 ? "<a:avLst/>"
					: "<a:avLst><a:gd name=\"adj\" fmla=\"val " + shape.getAdjust() + "\"/></a:avLst>") + "</a:prstGeom>");
			w((shape.isFilled() && shape.getFillColor() >= 0 ? "<a:solidFill><a:srgbClr val=\"" + rgb(shape.getFillColor()) + "\"/></a:solidFill>" : "<a:noFill/>")
					+ (!shape.isVisible() ? "<a:ln><a:noFill/></a:ln></xdr:spPr></xdr:sp>" : "<a:ln w=\"" + shape.getLineWidthEmu() + "\" cmpd=\"" + shape.getCompoundTypeName()
					+ "\"><a:solidFill><a:srgbClr val=\"" + rgb(shape.getLineColor()) + "\"/></a:solidFill><a:prstDash val=\"" + shape.getDashStyleName() + "\"/>"
					+ "<a:headEnd type=\"" + shape.getArrowTypeName(false) + "\" w=\"" + shape.getArrowWidthName(false) + "\" len=\"" + shape.getArrowLengthName(false) + "\"/>"
					+ "<a:tailEnd type=\"" + shape.getArrowTypeName(true) + "\" w=\"" + shape.getArrowWidthName(true) + "\" len=\"" + shape.getArrowLengthName(true) + "\"/>"
					+ "</a:ln></xdr:spPr></xdr:sp>"));
			w("<xdr:clientData/></xdr:twoCellAnchor>");
		}
		w("</xdr:wsDr>");
	}

	private static String rgb(int color) {
		return String.format("%06X", color & 0xFFFFFF);
	}

	private void anchorStart(CellAnchor m) {
		w("<xdr:twoCellAnchor editAs=\"oneCell\"><xdr:from><xdr:col>" + m.getLeft() + "</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>"
				+ m.getTop() + "</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:from><xdr:to><xdr:col>" + m.getRight()
				+ "</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>" + m.getBottom() + "</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:to>");
	}
}
