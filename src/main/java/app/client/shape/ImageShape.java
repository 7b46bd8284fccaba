/*
 * A form input shape whose value is one string, either vector path data that starts with the
 * 16-character prefix "data:image/ozvp;" or an image source. Its other settings live in the
 * inherited properties map, which every setter replaces with the map returned by its put call. A
 * shape is built with defaults, copied, or read from a versioned stream whose field order mirrors
 * write(). The paint methods all funnel into paintInternal, which picks one of four drawing paths
 * by the content of the value. renderToDataUrl rasterizes vector data into a PNG or BMP base64
 * data URL, and decodeImage turns that data into a PathNode for both drawing and rasterizing.
 */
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

import collections.IntObjectMap;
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

public class ImageShape extends FormInputShape {
	/**
	 * Kept outside the properties map, so write, writeWithProperties and the stream constructor
	 * each handle it on their own; an empty string means there is no image.
	 */
	private String imageData;

	/**
	 * These defaults match the ones the stream constructor fills in for old versions, so a new
	 * shape and an upgraded old one start out alike.
	 */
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

	/**
	 * The properties come through the superclass copy; only the value string needs copying here.
	 */
	public ImageShape(ImageShape source, CompositeShape parent) {
		super(source, parent);
		imageData = source.imageData;
	}

	public ImageShape(CompositeShape parent, CJDataInputStream stream, int version) throws IOException {
		this(parent, stream, version, null);
	}

	/**
	 * Fields are read in the order write() emits them, and each group is gated by a version
	 * threshold. For example, version 6017 reads the size, stroke width and scale, then gives the
	 * two strings, offsets and scales their defaults, along with source, color and level.
	 */
	public ImageShape(CompositeShape parent, CJDataInputStream stream, int version, IntObjectMap buffer) throws IOException {
		super(parent, stream, version, buffer);
		imageData = stream.readString();
		// With a base buffer, only imageData is in the stream (see writeWithProperties). The other
		// properties come from the base, so only the missing keys are filled with defaults.
		if (buffer == null) {
			properties = properties.putString(2229771, stream.readUTF());
			if (version >= 6001) {
				setWidth(stream.readInt());
				setHeight(stream.readInt());
				setStrokeWidth(stream.readInt());
			} else {
				setWidth(450);
				setHeight(400);
				setStrokeWidth(2);
			}
			// setScale ignores values of zero or less, so a stored 0 leaves the key as it was, and
			// getScale then falls back to 1.0.
			if (version >= 6017)
				setScale(OZ.readFloat(stream));
			else
				setScale(1.0);
			if (version >= 6021) {
				properties = properties.putString(2229817, stream.readUTF());
				properties = properties.putString(2229824, stream.readUTF());
				setOffsetX(OZ.readFloat(stream));
				setOffsetY(OZ.readFloat(stream));
				setScaleX(OZ.readFloat(stream));
				setScaleY(OZ.readFloat(stream));
			} else {
				properties = properties.putString(2229817, "");
				properties = properties.putString(2229824, "");
				setOffsetX(0.0);
				setOffsetY(0.0);
				setScaleX(0.0);
				setScaleY(0.0);
			}
			if (version >= 6025)
				setSource(stream.readString());
			else
				setSource("");
			if (version >= 6065)
				setColor(OZ.decodeColor(stream.readInt()));
			else
				setColor(OZ.rgb(0, 0, 0));
			if (version >= 7013)
				setLevel(stream.readInt());
			else
				setLevel(0);
		} else {
			// setWidth, setHeight and setScale store only positive values, so the defaults filled
			// here for missing keys always take effect.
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
	public ReportComponent copyFor(CompositeShape parent) {
		// Runs commitPendingEdits before copying, so the copy takes the value and properties as
		// they stand after it.
		commitPendingEdits();
		return new ImageShape(this, parent);
	}

	@Override
	public void write(CJDataOutputStream stream, int version) throws IOException {
		// Every field is written in the order the stream constructor reads at its newest
		// threshold; only super.write receives the version argument.
		super.write(stream, version);
		stream.writeString(imageData);
		stream.writeUTF(properties.getString(2229771));
		stream.writeInt(getWidth2());
		stream.writeInt(getHeight3());
		stream.writeInt(getStrokeWidth());
		// Scale and the four offset and scale values are narrowed to float, so a round trip can
		// lose double precision.
		OZ.writeFloat(stream, (float) getScale());
		stream.writeUTF(properties.getString(2229817));
		stream.writeUTF(properties.getString(2229824));
		OZ.writeFloat(stream, (float) getOffsetX2());
		OZ.writeFloat(stream, (float) getOffsetY2());
		OZ.writeFloat(stream, (float) getScaleX());
		OZ.writeFloat(stream, (float) getScaleY());
		stream.writeString(getSource());
		stream.writeInt(OZ.encodeColor(getColor()));
		stream.writeInt(getLevel());
	}

	@Override
	public void writeWithProperties(CJDataOutputStream stream, IntObjectMap buffer, int version) throws IOException {
		super.writeWithProperties(stream, buffer, version);
		// Only the value string follows the superclass data; the other settings travel in the
		// properties buffer the superclass writes.
		stream.writeString(imageData);
	}

	@Override
	public String getCaption() {
		// Falls back to the name when the title is empty.
		String title = getTitle();
		if (OZ.isEmpty(title))
			return getName();
		else
			return title;
	}

	@Override
	public String getSubtitleRef() {
		// Outside API mode, an InkButton that has keyboard focus and is bound to this shape
		// supplies its encoded data in place of the stored value. The label, when set, always wins
		// over the raw data, and empty data yields the default text. For example, with the label
		// "Signed" and any non-empty data, "Signed" is returned.
		if (!OZReportAPI.isAPI()) {
			Component component = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			if (component != null && (component instanceof InkButton) && ((InkButton) component).getShape() == this) {
				String encodedData = ((InkButton) component).getEncodedData();
				if (!OZ.isEmpty(encodedData)) {
					String label = getLabel4();
					if (OZ.isEmpty(label))
						return encodedData;
					else
						return label;
				} else {
					return getDefaultText();
				}
			}
		}
		// The same rule, applied to the stored value: the label if set, else the data, or the
		// default text when there is no data.
		if (!OZ.isEmpty(imageData)) {
			String label = getLabel4();
			if (OZ.isEmpty(label))
				return imageData;
			else
				return label;
		} else {
			return getDefaultText();
		}
	}

	/**
	 * Sets the value without marking the view modified or firing a change; setImageDataAndNotify
	 * does both.
	 */
	public void setImageData(String data) {
		imageData = data;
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
	public void paintAt(Canvas canvas, boolean enabled, double x, double y, boolean backgroundOnly) {
		// Draws with loadImage true and no ready image or path, so a raster source is loaded on
		// each paint.
		paintWithLabel(canvas, enabled, x, y, null, true, null, false);
	}

	@Override
	public void drawAt(Canvas canvas, double x, double y) {
		// Draws only in canvas modes 2 and 3; any other mode draws nothing.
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

	public void paintWithLabel(Canvas canvas, boolean enabled, double x, double y, AsyncImage image, boolean loadImage, PathNode pathnode, boolean flag3) {
		// paintWithLabel and paintWithOptions both end in paintInternal with flag4 and forceEmpty
		// false.
		paintWithOptions(canvas, enabled, x, y, image, loadImage, pathnode, flag3, false);
	}

	public void paintWithOptions(Canvas canvas, boolean enabled, double x, double y, AsyncImage image, boolean loadImage, PathNode pathnode, boolean flag3, boolean flag4) {
		paintInternal(canvas, enabled, x, y, image, loadImage, pathnode, flag3, false, false);
	}

	/**
	 * forceEmpty forces the empty-image branch even when data is present. showBorder turns false
	 * once the selection is drawn, which suppresses the border. In output mode 4 the border is drawn
	 * only if there is data or the shape is transparent.
	 */
	public void paintInternal(Canvas canvas, boolean enabled, double x, double y, AsyncImage image, boolean loadImage, PathNode pathnode, boolean flag3, boolean flag4, boolean forceEmpty) {
		// Cleared in output mode 4, where the border then depends on the value being non-empty or
		// the shape being transparent (see the final check).
		boolean borderAlways = true;
		boolean showBorder = true;
		if (report.getDocument().getSettings().getOutputMode().getValue() == 4)
			borderAlways = false;
		boolean empty = OZ.isEmpty(imageData);
		if (forceEmpty)
			empty = true;

		// An empty, opaque shape fills with its background color, or with white when flag3 or
		// flag4 is set. At level 1, and only when neither flag is set, it draws the selection and
		// hides the border.
		if (empty) {
			if (!isTransparent()) {
				int background = getBackgroundColor();
				if (flag3 || flag4)
					background = OZ.rgb(255, 255, 255);
				fillBackground(canvas, x, y, background);
				if (!flag3 && !flag4 && getLevel() == 1) {
					EmbeddedFormShape.drawSelection(this, canvas, x, y);
					showBorder = false;
				}
			}
		} else {
			getBackgroundColor();
			// A shape that holds data always gets a white background, whatever its background
			// color.
			fillBackground(canvas, x, y, OZ.rgb(255, 255, 255));
		}
		// Content is chosen in this order: the empty frame, a path passed in by the caller, vector
		// data decoded from the value, then a raster image from the value.
		if (empty) {
			if (!flag3)
				EmbeddedFormShape.drawWithFrame(this, canvas, enabled, x, y);
		} else if (pathnode != null) {
			// Clips to the shape's bounds so the path cannot draw outside them, and restores the
			// previous clip afterwards.
			OZRect oldClip = canvas.setClip(new OZRect(x, y, x + width, y + height));
			TransformingPathSink viewSink = new TransformingPathSink(canvas, 0F, 0F, 1.0F, 1.0F);
			SmoothPathShape pathsink = new SmoothPathShape(viewSink, (float) x, (float) y, (float) width, (float) height, (float) getScale(), getColor());
			pathsink.beginPath(false);
			ElementRenderer.readPath(pathnode.buffer, pathsink);
			pathsink.endPath();
			canvas.setClip(oldClip);
		} else if (imageData.length() > 16 && imageData.substring(0, 16).equals("data:image/ozvp;")) {
			ResultHolder resultholder = new ResultHolder("");
			PathNode decoded = decodeImage(imageData, resultholder);
			// Nothing is drawn if decoding fails or the shape has zero width or height.
			if (decoded != null && width != 0.0D && height != 0.0D) {
				OZRect oldClip = canvas.setClip(new OZRect(x, y, x + width, y + height));

				TransformingPathSink viewSink = new TransformingPathSink(canvas, 0F, 0F, 1.0F, 1.0F);
				SmoothPathShape pathsink = new SmoothPathShape(viewSink, (float) x, (float) y, (float) width, (float) height, (float) getScale(), getColor());
				pathsink.beginPath(false);
				ElementRenderer.readPath(decoded.buffer, pathsink);
				pathsink.endPath();
				canvas.setClip(oldClip);
			}
		} else {
			double contentWidth = getContentWidth();
			double contentHeight = getContentHeight();
			if (image != null) {
				// A ready image from the caller takes priority. Otherwise a new AsyncImage is
				// created from the value only when loadImage is true; with neither, no image is
				// drawn.
				canvas.drawImage(image, x, y, contentWidth, contentHeight, 17);
			} else if (loadImage) {
				AsyncImage asyncimage = new AsyncImage(report.getResourceLoader(), report.getDocumentBase(), false, 72, false);
				asyncimage.setSource(imageData);
				canvas.drawImage(asyncimage, x, y, contentWidth, contentHeight, 17);
			}
		}
		// The border needs no selection drawn, no editor attached, and borders not hidden. For
		// example, in output mode 4 an empty opaque shape gets no border, while the same shape
		// holding data does.
		if (showBorder && getEditor() == null && !isBorderHidden() && (borderAlways || !empty || isTransparent()))
			drawBorder(canvas, x, y);
	}

	/**
	 * Left empty because paintInternal fills the background itself; calls from drawAt therefore
	 * add nothing.
	 */
	@Override
	public void paintBackground(Canvas canvas, double x, double y) {
	}

	@Override
	public void saveAttributes(CJOZAttributeList list, int version) {
		// Vector data is saved as it stands; any other value is first passed through the resource
		// loader's toDataUri with the kind "image".
		if (imageData.length() > 16 && imageData.substring(0, 16).equals("data:image/ozvp;")) {
			list.putN(attributeKey(version), imageData);
		} else {
			String dataUri = report.getResourceLoader().toDataUri(imageData, "image");
			list.putN(attributeKey(version), dataUri);
		}
	}

	@Override
	public void loadAttributes(CJOZAttributeList list, int version) {
		ResultHolder resultholder = new ResultHolder("");
		// The value is replaced only when the key exists, and neither a change event nor the
		// modified flag is triggered.
		if (list.getN(attributeKey(version), resultholder)) {
			imageData = (String) resultholder.value;
		}
	}

	public void setWidth(int value) {
		// Zero or negative widths are ignored, keeping the previous value; setHeight follows the
		// same rule.
		if (value <= 0)
			return;
		else
			properties = properties.putInt(2229794, value);
	}

	public int getWidth2() {
		return properties.getInt(2229794);
	}

	public void setHeight(int value) {
		if (value <= 0)
			return;
		else
			properties = properties.putInt(2229795, value);
	}

	public int getHeight3() {
		return properties.getInt(2229795);
	}

	public void setStrokeWidth(int value) {
		properties = properties.putInt(2229796, value);
	}

	public int getStrokeWidth() {
		return properties.getInt(2229796);
	}

	public double getScale() {
		double scale = properties.getDouble(2229816);
		// A stored scale of zero or less reads as 1.0, so a scale of 0 can never reach the path
		// painter.
		if (scale > 0.0D)
			return scale;
		else
			return 1.0D;
	}

	public void setScale(double scale) {
		if (scale > 0.0D)
			properties = properties.putDouble(2229816, scale);
	}

	public int getColor() {
		return properties.getColor(2229849);
	}

	public void setColor(int value) {
		properties = properties.putColor(2229849, value);
	}

	public int getLevel() {
		return properties.getInt(2229881);
	}

	public void setLevel(int value) {
		properties = properties.putInt(2229881, value);
	}

	/**
	 * Nothing happens when the new value equals the old one. Otherwise the view item, if any, is
	 * marked modified, and a change event fires only when Environment.s_beForm is set.
	 */
	public void setImageDataAndNotify(String data, boolean notify) {
		String previous = imageData;
		setImageData(data);
		if (!previous.equals(imageData)) {
			if (viewItem != null) {
				viewItem.setModified(true);
			}
			if (Environment.s_beForm)
				fireValueChanged(notify);
		}
	}

	@Override
	public void setNote(String note) {
		// Text equal to the default text clears the value, which keeps the text that
		// getSubtitleRef shows for an empty shape from being stored as data.
		if (getDefaultText().equals(note))
			setImageData("");
		else
			setImageData(note);
	}

	/**
	 * Only vector data is rasterized; any other value is returned unchanged. The stroke width
	 * chooses the raster type: 0x200 returns the vector data itself, and the value "" comes back
	 * when decoding fails or any width or height is zero.
	 */
	public String renderToDataUrl(boolean printing) {
		String result;
		if (imageData.length() <= 16 || !imageData.substring(0, 16).equals("data:image/ozvp;")) {
			result = imageData;
			return result;
		}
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
		if (printing) {
			// fit the drawing into the target size, keeping its aspect ratio and centering it
			drawWidth = getWidth2();
			drawHeight = getHeight3();
			double scaleX = getWidth2() / width;
			double scaleY = getHeight3() / height;
			scaleFactor = OZ.min(scaleX, scaleY);
			if (scaleX != scaleY) {
				if (scaleX > scaleY) {
					double oldWidth = drawWidth;
					drawWidth = (drawHeight * width) / height;
					offsetX += (oldWidth - drawWidth) / 2D;
				} else {
					double oldHeight = drawHeight;
					drawHeight = (drawWidth * height) / width;
					offsetY += (oldHeight - drawHeight) / 2D;
				}
			}
			imageWidth = getWidth2();
			imageHeight = getHeight3();
		} else {
			// Without printing, the shape's own size is used, truncated to whole pixels.
			scaleFactor = 1.0D;
			imageWidth = (int) width;
			imageHeight = (int) height;
		}
		boolean monochrome = report.isMonochrome();
		BufferedImage bufferedimage;
		// Types 1 and 17 also force monochrome rendering to suit the binary raster.
		switch (imageType) {
			default:
				bufferedimage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
				break;
			case 2: // '\002'
			case 18: // '\022'
				bufferedimage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_BYTE_GRAY);
				break;
			case 1: // '\001'
			case 17: // '\021'
				bufferedimage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_BYTE_BINARY);
				monochrome = true;
				break;
			case 261:
				bufferedimage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
				break;
		}
		Graphics2D g = bufferedimage.createGraphics();
		g.setColor(Color.WHITE);
		// Types with bit 0x100 set, such as 261 (ARGB), skip the white fill, so their unpainted
		// pixels stay transparent.
		if ((imageType & 0x100) == 0) {
			g.fillRect(0, 0, imageWidth, imageHeight);
		}
		GraphicsRenderer graphicsrenderer = new GraphicsRenderer(g, report.variables, monochrome, report.getLayoutMode(), report.clipX, report.getFontDpi(), 72, 1.0D, null, 3);
		TransformingPathSink viewpathsink = new TransformingPathSink(graphicsrenderer, 0F, 0F, 1.0F, 1.0F);
		// The path scale is multiplied by the fit factor, so the drawing scales together with the
		// box it is fitted into.
		SmoothPathShape pathsink = new SmoothPathShape(viewpathsink, (float) offsetX, (float) offsetY, (float) drawWidth, (float) drawHeight, (float) (getScale() * scaleFactor), getColor());

		pathsink.beginPath(false);
		ElementRenderer.readPath(pathnode.buffer, pathsink);
		pathsink.endPath();

		String dataUrl = "";
		String format = "png";
		ImageWriter writer = null;
		byte[] imageBytes = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// Types 17 and 18 are encoded as BMP and all other types as PNG. setUseCache(false)
			// makes ImageIO write into memory without a temporary cache file.
			switch (imageType) {
				case 17:    // '\021'
				case 18:    // '\022'
					format = "bmp";
					writer = ImageIO.getImageWritersByFormatName(format).next();
					ImageIO.setUseCache(false);
					writer.setOutput(ImageIO.createImageOutputStream(baos));
					writer.write(null, new IIOImage(bufferedimage, null, null), null);
					imageBytes = baos.toByteArray();
					break;
				default:
					format = "png";
					writer = ImageIO.getImageWritersByFormatName(format).next();
					ImageWriteParam writerParam = writer.getDefaultWriteParam();
					ImageIO.setUseCache(false);
					writer.setOutput(ImageIO.createImageOutputStream(baos));
					writer.write(null, new IIOImage(bufferedimage, null, null), writerParam);
					imageBytes = baos.toByteArray();
					break;
			}
		} catch (Throwable ex) {
			// Any failure, including a missing writer from next(), is rethrown as
			// DataStreamException.
			throw new DataStreamException(ex);
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {/* ignored */ }
			}
		}
		// An empty encoding leaves the result "", and so does an Error thrown by the encoder,
		// which is swallowed.
		if (imageBytes != null && imageBytes.length > 0) {
			try {
				Base64Encoder encoder = new Base64Encoder();
				dataUrl = "data:image/" + format + ";base64," + encoder.encode(imageBytes);
			} catch (Error e) {
			}
		}

		return dataUrl;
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
		// While an editor is attached, the mode is always 2, whatever the stored property holds.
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
	 * Precondition: the data starts with the 16-character prefix, which is stripped without any
	 * check. An optional header "#a:n:" is followed by n characters that are skipped, and then
	 * everything up to the next colon is dropped. For example, "#1:3:abc:M0 0" gives headerLength
	 * 3, leaves ":M0 0" after the skip, and parses "M0 0". The path text is placed in
	 * resultholder, and null is returned when the header is malformed or parsing fails.
	 */
	public static PathNode decodeImage(String data, ResultHolder resultholder) {
		data = data.substring("data:image/ozvp;".length());
		if (data.length() > 0 && data.charAt(0) == '#') {
			int firstColon = data.indexOf(':');
			// The first character is '#', so a colon can never sit at index 0; this check fails
			// only when no colon exists. A headerLength longer than the remaining text makes
			// substring throw.
			if (firstColon <= 0)
				return null;
			OZ.parseInt(data.substring(1, firstColon));
			int secondColon = data.indexOf(':', firstColon + 1);
			if (secondColon <= 0)
				return null;
			int headerLength = OZ.parseInt(data.substring(firstColon + 1, secondColon));
			data.substring(secondColon + 1, secondColon + 1 + headerLength);
			// skip the length-prefixed header block
			data = data.substring(secondColon + 1 + headerLength);
		}
		// With no colon, indexOf returns −1 and substring(0) keeps the whole string.
		int colon = data.indexOf(':');
		data = data.substring(colon + 1);
		resultholder.value = data;
		PathNode pathnode = new PathNode(false);
		ForwardingPathSink pathsink = new ForwardingPathSink(pathnode);
		PathStringReader pathstringreader = new PathStringReader(data);
		pathstringreader.setPainter(pathsink);
		if (pathstringreader.parsePath(false))
			return pathnode;
		else
			return null;
	}
}
