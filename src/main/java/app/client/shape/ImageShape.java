package app.client.shape;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.DataStreamException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

import collections.DataBuffer2;
import collections.OZ;
import collections.ResultHolder;
import oz.api.OZReportAPI;
import oz.cframework.cp.io.Environment;
import oz.client.AsyncImage;
import oz.client.NumericValue;
import oz.client.OZRect;
import oz.client.render.Canvas;
import oz.client.render.GraphicsRenderer;
import oz.client.shape.input.InkButton;
import app.client.util.CJOZAttributeList;
import oz.util.Base64Encoder;
import app.svg.parse.ElementRenderer;
import app.svg.parse.ForwardingPathSink;
import app.svg.parse.PathNode;
import app.svg.parse.PathStringReader;
import app.svg.parse.TransformingPathSink;

/**
 * Image input shape. imageData holds either a "data:image/ozvp;" vector path string or any other
 * image source, and is kept apart from the properties map.
 */
public class ImageShape extends FormInputShape {
	private String imageData;

	public ImageShape(CompositeShape parent) {
		super(parent);
		setShapeType(57);
		imageData = "";
		properties = properties.putString(2229771, "");
		setWidth(450);
		setHeight(400);
		setStrokeWidth(2);
		setScale(1.0);
		setColor(OZ.rgb(0, 0, 0));
		setLabel("");
		setDefaultText("");
		setScaleX(0.0);
		setOffsetX(0.0);
		setScaleY(0.0);
		setOffsetY(0.0);
		setSource("");
		setLevel(0);
	}

	public ImageShape(ImageShape imageshape, CompositeShape containershape) {
		super(imageshape, containershape);
		imageData = imageshape.imageData;
	}

	public ImageShape(CompositeShape parent, CJDataInputStream datastream, int version) throws IOException {
		this(parent, datastream, version, null);
	}

	/**
	 * The read order must match write(): imageData, then 2229771, width, height, stroke width,
	 * scale, label, default text, offsetX, offsetY, scaleX, scaleY, source, color and level. Each
	 * group is read only from the version that added it, and older data gets the same defaults as
	 * the plain constructor.
	 */
	public ImageShape(CompositeShape parent, CJDataInputStream cj, int version, DataBuffer2 paRSWithout) throws IOException {
		super(parent, cj, version, paRSWithout);
		imageData = cj.readString();
		// With a base buffer, only imageData is in the stream (see writeWithBase). The other
		// properties come from the base, so only the missing keys are filled with defaults.
		if (paRSWithout == null) {
			properties = properties.putString(2229771, cj.readUTF());
			if (version >= 6001) {
				setWidth(cj.readInt());
				setHeight(cj.readInt());
				setStrokeWidth(cj.readInt());
			} else {
				setWidth(450);
				setHeight(400);
				setStrokeWidth(2);
			}
			if (version >= 6017)
				setScale(OZ.readFloat(cj));
			else
				setScale(1.0);
			if (version >= 6021) {
				properties = properties.putString(2229817, cj.readUTF());
				properties = properties.putString(2229824, cj.readUTF());
				setOffsetX(OZ.readFloat(cj));
				setOffsetY(OZ.readFloat(cj));
				setScaleX(OZ.readFloat(cj));
				setScaleY(OZ.readFloat(cj));
			} else {
				properties = properties.putString(2229817, "");
				properties = properties.putString(2229824, "");
				setOffsetX(0.0);
				setOffsetY(0.0);
				setScaleX(0.0);
				setScaleY(0.0);
			}
			if (version >= 6025)
				setSource(cj.readString());
			else
				setSource("");
			if (version >= 6065)
				setColor(OZ.decodeColor(cj.readInt()));
			else
				setColor(OZ.rgb(0, 0, 0));
			if (version >= 7013)
				setLevel(cj.readInt());
			else
				setLevel(0);
		} else {
			if (!properties.contains(2229817))
				properties = properties.putString(2229817, "");
			if (!properties.contains(2229824))
				properties = properties.putString(2229824, "");
			if (!properties.contains(2229794))
				setWidth(450);
			if (!properties.contains(2229795))
				setHeight(400);
			if (!properties.contains(2229796))
				setStrokeWidth(2);
			if (!properties.contains(2229816))
				setScale(1.0);
			if (!properties.contains(2229828))
				setOffsetX(0.0);
			if (!properties.contains(2229830))
				setOffsetY(0.0);
			if (!properties.contains(2229827))
				setScaleX(0.0);
			if (!properties.contains(2229829))
				setScaleY(0.0);
			if (!properties.contains(2229831))
				properties = properties.putString(2229831, "");
			if (!properties.contains(2229849))
				setColor(OZ.rgb(0, 0, 0));
			if (!properties.contains(2229881))
				setLevel(0);
		}
	}

	@Override
	public ReportComponent copyFor(CompositeShape containershape) {
		commitPendingEdits();
		return new ImageShape(this, containershape);
	}

	@Override
	public void write(CJDataOutputStream cj, int version) throws IOException {
		super.write(cj, version);
		cj.writeString(imageData);
		cj.writeUTF(properties.getString(2229771));
		cj.writeInt(getWidth2());
		cj.writeInt(getHeight3());
		cj.writeInt(getStrokeWidth());
		OZ.writeFloat(cj, (float) getScale());
		cj.writeUTF(properties.getString(2229817));
		cj.writeUTF(properties.getString(2229824));
		OZ.writeFloat(cj, (float) getOffsetX2());
		OZ.writeFloat(cj, (float) getOffsetY2());
		OZ.writeFloat(cj, (float) getScaleX());
		OZ.writeFloat(cj, (float) getScaleY());
		cj.writeString(getSource());
		cj.writeInt(OZ.encodeColor(getColor()));
		cj.writeInt(getLevel());
	}

	@Override
	public void writeWithProperties(CJDataOutputStream cjdataoutputstream, DataBuffer2 cl, int version) throws IOException {
		super.writeWithProperties(cjdataoutputstream, cl, version);
		cjdataoutputstream.writeString(imageData);
	}

	@Override
	public String getCaption() {
		String s = getTitle();
		if (OZ.isEmpty(s))
			return getName();
		else
			return s;
	}

	@Override
	public String getSubtitleRef() {
		// While an InkButton bound to this shape holds keyboard focus, its encoded data is used
		// before imageData. A non-empty label replaces the raw data in the display, and empty data
		// falls back to the default text.
		if (!OZReportAPI.isAPI()) {
			Component component = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			if (component != null && (component instanceof InkButton) && ((InkButton) component).getShape() == this) {
				String s1 = ((InkButton) component).getEncodedData();
				if (!OZ.isEmpty(s1)) {
					String s2 = getLabel4();
					if (OZ.isEmpty(s2))
						return s1;
					else
						return s2;
				} else {
					return getDefaultText();
				}
			}
		}
		if (!OZ.isEmpty(imageData)) {
			String s = getLabel4();
			if (OZ.isEmpty(s))
				return imageData;
			else
				return s;
		} else {
			return getDefaultText();
		}
	}

	public void setImageData(String s) {
		imageData = s;
	}

	/** The image the control holds (a vector path or an image source). */
	@Override
	public String getValueText() {
		return imageData;
	}

	public String getImageData() {
		return imageData;
	}

	@Override
	public void paintAt(Canvas canvas, boolean flag, double x, double y, boolean flag1) {
		paintWithLabel(canvas, flag, x, y, null, true, null, false);
	}

	@Override
	public void drawAt(Canvas canvas, double x, double y) {
		if (canvas.mode == 2 || canvas.mode == 3) {
			if (getEditor() != null) {
				paintBackground(canvas, x, y);
			}

			paintWithLabel(canvas, true, x, y, null, true, null, false);
		}
	}

	@Override
	public void paintByKind(Canvas canvas, double x, double y) {
		if (canvas.mode == 2 || canvas.mode == 3)
			paintWithLabel(canvas, true, x, y, null, true, null, false);
	}

	public void paintWithLabel(Canvas canvas, boolean flag, double x, double y, AsyncImage image, boolean flag2, PathNode pathnode, boolean flag3) {
		paintWithOptions(canvas, flag, x, y, image, flag2, pathnode, flag3, false);
	}

	public void paintWithOptions(Canvas canvas, boolean flag, double x, double y, AsyncImage image, boolean flag2, PathNode pathnode, boolean flag3, boolean flag4) {
		paintInternal(canvas, flag, x, y, image, flag2, pathnode, flag3, false, false);
	}

	/**
	 * flag5 forces the empty-image branch even when data is present. flag7 turns false once the
	 * selection is drawn, which suppresses the border. In output mode 4 the border is drawn only
	 * if there is data or the shape is transparent.
	 */
	public void paintInternal(Canvas canvas, boolean flag, double x, double y, AsyncImage image, boolean flag2, PathNode pathnode, boolean flag3, boolean flag4, boolean flag5) {
		boolean flag6 = true;
		boolean flag7 = true;
		if (report.getDocument().getSettings().getOutputMode().getValue() == 4)
			flag6 = false;
		boolean flag8 = OZ.isEmpty(imageData);
		if (flag5)
			flag8 = true;

		if (flag8) {
			if (!isTransparent()) {
				int i = getBackgroundColor();
				if (flag3 || flag4)
					i = OZ.rgb(255, 255, 255);
				fillBackground(canvas, x, y, i);
				if (!flag3 && !flag4 && getLevel() == 1) {
					EmbeddedFormShape.drawSelection(this, canvas, x, y);
					flag7 = false;
				}
			}
		} else {
			getBackgroundColor();
			fillBackground(canvas, x, y, OZ.rgb(255, 255, 255));
		}
		if (flag8) {
			if (!flag3)
				EmbeddedFormShape.drawWithFrame(this, canvas, flag, x, y);
		} else if (pathnode != null) {
			// setClip returns the previous clip, which is restored after the path is drawn so
			// later painting is not clipped to this shape.
			OZRect ozrect = canvas.setClip(new OZRect(x, y, x + width, y + height));
			TransformingPathSink viewpathsink = new TransformingPathSink(canvas, 0F, 0F, 1.0F, 1.0F);
			SmoothPathShape pathsink = new SmoothPathShape(viewpathsink, (float) x, (float) y, (float) width, (float) height, (float) getScale(), getColor());
			pathsink.beginPath(false);
			ElementRenderer.readPath(pathnode.buffer, pathsink);
			pathsink.endPath();
			canvas.setClip(ozrect);
		} else if (imageData.length() > 16 && imageData.substring(0, 16).equals("data:image/ozvp;")) {
			ResultHolder resultholder = new ResultHolder("");
			PathNode pathnode1 = decodeImage(imageData, resultholder);
			// A failed decode or a zero-sized shape draws nothing, rather than drawing into an
			// empty clip.
			if (pathnode1 != null && width != 0.0D && height != 0.0D) {
				OZRect ozrect1 = canvas.setClip(new OZRect(x, y, x + width, y + height));

				TransformingPathSink viewpathsink1 = new TransformingPathSink(canvas, 0F, 0F, 1.0F, 1.0F);
				SmoothPathShape pathsink1 = new SmoothPathShape(viewpathsink1, (float) x, (float) y, (float) width, (float) height, (float) getScale(), getColor());
				pathsink1.beginPath(false);
				ElementRenderer.readPath(pathnode1.buffer, pathsink1);
				pathsink1.endPath();
				canvas.setClip(ozrect1);
			}
		} else {
			double d = x;
			double d1 = y;
			double d2 = getContentWidth();
			double d3 = getContentHeight();
			if (image != null) {
				canvas.drawImage(image, d, d1, d2, d3, 17);
			} else if (flag2) {
				AsyncImage asyncimage = new AsyncImage(report.getResourceLoader(), report.getDocumentBase(), false, 72, false);
				asyncimage.setSource(imageData);
				canvas.drawImage(asyncimage, d, d1, d2, d3, 17);
			}
		}
		if (flag7 && getEditor() == null && !isBorderHidden() && (flag6 || !flag8 || isTransparent()))
			drawBorder(canvas, x, y);
	}

	@Override
	public void paintBackground(Canvas canvas, double x, double y) {
	}

	@Override
	public void saveAttributes(CJOZAttributeList cjozattributelist, int i) {
		// Vector data is stored inline. Any other source is stored in the form resolved by the
		// resource loader as an "image".
		if (imageData.length() > 16 && imageData.substring(0, 16).equals("data:image/ozvp;")) {
			cjozattributelist.putN(attributeKey(i), imageData);
		} else {
			String s = report.getResourceLoader().toDataUri(imageData, "image");
			cjozattributelist.putN(attributeKey(i), s);
		}
	}

	@Override
	public void loadAttributes(CJOZAttributeList cjozattributelist, int i) {
		ResultHolder resultholder = new ResultHolder("");
		if (cjozattributelist.getN(attributeKey(i), resultholder)) {
			imageData = (String) resultholder.value;
		}
	}

	/**
	 * Non-positive widths are ignored and the previous value is kept. setHeight works the same
	 * way.
	 */
	public void setWidth(int i) {
		if (i <= 0)
			return;
		else
			properties = properties.putInt(2229794, i);
	}

	public int getWidth2() {
		return properties.getInt(2229794);
	}

	public void setHeight(int i) {
		if (i <= 0)
			return;
		else
			properties = properties.putInt(2229795, i);
	}

	public int getHeight3() {
		return properties.getInt(2229795);
	}

	public void setStrokeWidth(int i) {
		properties = properties.putInt(2229796, i);
	}

	public int getStrokeWidth() {
		return properties.getInt(2229796);
	}

	/**
	 * A stored scale of zero or less reads as 1.0, and setScale never stores such a value.
	 */
	public double getScale() {
		double d = properties.getDouble(2229816);
		if (d > 0.0D)
			return d;
		else
			return 1.0D;
	}

	public void setScale(double d) {
		if (d > 0.0D)
			properties = properties.putDouble(2229816, d);
	}

	public int getColor() {
		return properties.getColor(2229849);
	}

	public void setColor(int i) {
		properties = properties.putColor(2229849, i);
	}

	public int getLevel() {
		return properties.getInt(2229881);
	}

	public void setLevel(int i) {
		properties = properties.putInt(2229881, i);
	}

	/**
	 * Marks the form modified and fires a change event only when the data actually differs from
	 * the current value.
	 */
	public void setImageDataAndNotify(String imagedata, boolean notify) {
		String s1 = imageData;
		setImageData(imagedata);
		if (!s1.equals(imageData)) {
			if (viewItem != null) {
				viewItem.setModified(true);
			}
			if (Environment.s_beForm)
				fireValueChanged(notify);
		}
	}

	/**
	 * A note equal to the default text clears the data, so the default text is not stored as image
	 * content.
	 */
	@Override
	public void setNote(String note) {
		if (getDefaultText().equals(note))
			setImageData("");
		else
			setImageData(note);
	}

	/**
	 * Data that is not vector data is returned unchanged. Vector paths are rasterized and returned
	 * as a base64 data URL, or as "" if decoding fails or either size is zero.
	 */
	public String renderToDataUrl(boolean printing) {
		String result;
		if (imageData.length() <= 16 || !imageData.substring(0, 16).equals("data:image/ozvp;")) {
			result = imageData;
			return result;
		}
		// The stroke width doubles as the output image type. 0x200 returns the vector data without
		// rasterizing it.
		int imageType = getStrokeWidth();
		if (imageType == 0x200) {
			return imageData;
		}
		ResultHolder resultholder = new ResultHolder("");
		PathNode pathnode = decodeImage(imageData, resultholder);
		if (pathnode == null || width == 0.0D || height == 0.0D || getWidth2() == 0 || getHeight3() == 0) {
			return "";
		}
		double offsetX = 0.0D;
		double offsetY = 0.0D;
		double drawWidth = width;
		double drawHeight = height;
		double scaleFactor;
		int imageWidth;
		int imageHeight;
		// Example: a 100x50 shape with a 300x300 target gives scaleX 3 and scaleY 6, so
		// scaleFactor is 3. drawHeight becomes 300*50/100=150 and offsetY becomes (300-150)/2=75.
		if (printing) {
			// fit the drawing into the target size, keeping its aspect ratio and centering it
			drawWidth = getWidth2();
			drawHeight = getHeight3();
			double scaleX = getWidth2() / width;
			double scaleY = getHeight3() / height;
			scaleFactor = OZ.min(scaleX, scaleY);
			if (scaleX != scaleY) {
				if (scaleX > scaleY) {
					double d3 = drawWidth;
					drawWidth = (drawHeight * width) / height;
					offsetX += (d3 - drawWidth) / 2D;
				} else {
					double d4 = drawHeight;
					drawHeight = (drawWidth * height) / width;
					offsetY += (d4 - drawHeight) / 2D;
				}
			}
			imageWidth = getWidth2();
			imageHeight = getHeight3();
		} else {
			scaleFactor = 1.0D;
			imageWidth = (int) width;
			imageHeight = (int) height;
		}
		boolean flag = report.isMonochrome();
		BufferedImage bufferedimage;
		// These are the BufferedImage type codes: 1 is INT_RGB, 10 is BYTE_GRAY, 12 is BYTE_BINARY
		// and 2 is INT_ARGB. Types 1 and 17 also force monochrome rendering to suit the binary
		// raster.
		switch (imageType) {
			default:
				bufferedimage = new BufferedImage(imageWidth, imageHeight, 1);
				break;
			case 2: // '\002'
			case 18: // '\022'
				bufferedimage = new BufferedImage(imageWidth, imageHeight, 10);
				break;
			case 1: // '\001'
			case 17: // '\021'
				bufferedimage = new BufferedImage(imageWidth, imageHeight, 12);
				flag = true;
				break;
			case 261:
				bufferedimage = new BufferedImage(imageWidth, imageHeight, 2);
				break;
		}
		Graphics2D g = (Graphics2D) bufferedimage.createGraphics();
		g.setColor(Color.WHITE);
		// When bit 0x100 is set the white fill is skipped, so with ARGB (261) the background stays
		// transparent.
		if ((imageType & 0x100) == 0) {
			g.fillRect(0, 0, imageWidth, imageHeight);
		}
		Object obj = null;
		GraphicsRenderer graphicsrenderer = new GraphicsRenderer(g, report.variables, flag, report.getLayoutMode(), report.clipX, report.getFontDpi(), 72, 1.0D, null, 3);
		TransformingPathSink viewpathsink = new TransformingPathSink(graphicsrenderer, 0F, 0F, 1.0F, 1.0F);
		SmoothPathShape pathsink = new SmoothPathShape(viewpathsink, (float) offsetX, (float) offsetY, (float) drawWidth, (float) drawHeight, (float) (getScale() * scaleFactor), getColor());

		pathsink.beginPath(false);
		ElementRenderer.readPath(pathnode.buffer, pathsink);
		pathsink.endPath();

		String image_Data = "";
		String image_Fmt = "png";
		ImageWriter writer = null;
		byte[] imageBytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// Types 17 and 18 are encoded as BMP. Every other type is encoded as PNG, and the
			// chosen format also names the MIME subtype in the result.
			switch (imageType) {
				case 17:    // '\021'
				case 18:    // '\022'
					image_Fmt = "bmp";
					writer = (ImageWriter) ImageIO.getImageWritersByFormatName(image_Fmt).next();
					ImageIO.setUseCache(false);
					writer.setOutput(ImageIO.createImageOutputStream(baos));
					writer.write(null, new IIOImage(bufferedimage, null, null), null);
					imageBytes = baos.toByteArray();
					break;
				default:
					image_Fmt = "png";
					writer = (ImageWriter) ImageIO.getImageWritersByFormatName(image_Fmt).next();
					ImageWriteParam writerParam = writer.getDefaultWriteParam();
					ImageIO.setUseCache(false);
					writer.setOutput(ImageIO.createImageOutputStream(baos));
					writer.write(null, new IIOImage(bufferedimage, null, null), writerParam);
					imageBytes = baos.toByteArray();
					break;
			}
		} catch (Throwable ex) {
			// Any encoder failure, including a missing writer, is rethrown as DataStreamException.
			throw new DataStreamException(ex);
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception localException) {/* ignored */ }
			}
		}
		// If encoding produced no bytes, the result is "".
		if (imageBytes != null && imageBytes.length > 0) {
			try {
				Base64Encoder encoder = new Base64Encoder();
				image_Data = "data:image/" + image_Fmt + ";base64," + encoder.encode(imageBytes);
			} catch (Error e) {
			}
		}

		return image_Data;
	}

	@Override
	public NumericValue getTopBorder() {
		return (NumericValue) properties.getObject(0x120002);
	}

	@Override
	public NumericValue getLeftBorder() {
		return (NumericValue) properties.getObject(0x120001);
	}

	@Override
	public NumericValue getBottomBorder() {
		return (NumericValue) properties.getObject(0x120004);
	}

	@Override
	public NumericValue getRightBorder() {
		return (NumericValue) properties.getObject(0x120003);
	}

	@Override
	public int getLeftBorderColor() {
		return properties.getColor(1179681);
	}

	@Override
	public int getRightBorderColor() {
		return properties.getColor(1179683);
	}

	@Override
	public int getTopBorderColor() {
		return properties.getColor(0x120022);
	}

	@Override
	public int getBottomBorderColor() {
		return properties.getColor(0x120024);
	}

	public int getInputMode() {
		if (getEditor() != null)
			return 2;
		return properties.getInt(0x210005);
	}

	@Override
	public boolean isBorderHidden() {
		return properties.getBoolean(0x120006);
	}

	public void setLabel(String newlabel) {
		properties = properties.putString(2229817, newlabel);
	}

	public String getLabel4() {
		return properties.getString(2229817);
	}

	public void setDefaultText(String newdefaulttext) {
		properties = properties.putString(2229824, newdefaulttext);
	}

	public String getDefaultText() {
		return properties.getString(2229824);
	}

	public void setOffsetX(double newoffsetx) {
		properties = properties.putDouble(2229828, newoffsetx);
	}

	public double getOffsetX2() {
		return properties.getDouble(2229828);
	}

	public void setOffsetY(double newoffsety) {
		properties = properties.putDouble(2229830, newoffsety);
	}

	public double getOffsetY2() {
		return properties.getDouble(2229830);
	}

	public void setScaleX(double newscalex) {
		properties = properties.putDouble(2229827, newscalex);
	}

	public double getScaleX() {
		return properties.getDouble(2229827);
	}

	public void setScaleY(double newscaley) {
		properties = properties.putDouble(2229829, newscaley);
	}

	public double getScaleY() {
		return properties.getDouble(2229829);
	}

	/** The box the image is drawn in: the shape's own size. */
	public double getContentWidth() {
		return getLeftEdge();
	}

	public double getContentHeight() {
		return getTopEdge();
	}

	public String getSource() {
		return properties.getString(2229831);
	}

	public void setSource(String src) {
		properties = properties.putString(2229831, src);
	}

	/**
	 * The caller must pass data that starts with the ozvp prefix. An optional header "#a:k:"
	 * followed by k more characters is skipped. Then everything up to the first ':' is dropped; if
	 * there is no ':', the string is kept whole. For example, "#1:3:abc:M0 0" leaves "M0 0". The
	 * path string goes into resultholder, and null means a malformed header or a failed parse.
	 */
	public static PathNode decodeImage(String imagedata, ResultHolder resultholder) {
		imagedata = imagedata.substring("data:image/ozvp;".length());
		if (imagedata.length() > 0 && imagedata.charAt(0) == '#') {
			int i = imagedata.indexOf(':');
			if (i <= 0)
				return null;
			OZ.parseInt(imagedata.substring(1, i));
			int j = imagedata.indexOf(':', i + 1);
			if (j <= 0)
				return null;
			int k = OZ.parseInt(imagedata.substring(i + 1, j));
			imagedata.substring(j + 1, j + 1 + k);
			// skip the length-prefixed header block
			imagedata = imagedata.substring(j + 1 + k);
		}
		int l = imagedata.indexOf(':');
		imagedata = imagedata.substring(l + 1);
		resultholder.value = imagedata;
		PathNode pathnode = new PathNode(false);
		ForwardingPathSink pathsink = new ForwardingPathSink(pathnode);
		PathStringReader pathstringreader = new PathStringReader(imagedata);
		pathstringreader.setPainter(pathsink);
		if (pathstringreader.parsePath(false))
			return pathnode;
		else
			return null;
	}
}
