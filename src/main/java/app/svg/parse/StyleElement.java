/*
 * Base of the style records, with a static decoder that fills a StyleRecord from a style snapshot.
 * Subclasses append their fields after the tag byte that write emits, and readStyle picks the
 * field layout from that tag.
 */
package app.svg.parse;

import collections.OZ;
import oz.export.stream.BaseStream;

public class StyleElement extends StreamCodec {

	public int tag() {
		return 63;
	}
	
	public static boolean readStyle(final BaseStream stream, final StyleRecord style) {
		// An exhausted stream is the only false result. An unknown tag reports through
		// OZ.unexpected and still returns true with only the tag set.
		if(stream.getPosition() == stream.getLength()) return false;

		style.tag = readByte(stream);
		
		switch(style.tag) {
			case 110: {
				style.fontName = readString(stream);
				style.color = readInt(stream);
				style.fontSize = readFloat(stream);
				style.bold = readByte(stream) == 1;
				style.italic = readByte(stream) == 1;
				style.spacing = readFloat(stream);
				break;
			}
			
			case 80: {
				style.color = readInt(stream);
				style.lineWidth = readFloat(stream);
				style.lineCap = readByte(stream) << 8;
				style.lineJoin = readByte(stream) << 8;
				break;
			}
			
			default: {
				OZ.unexpected();
				break;
			}
		}
		
		return true;
	}
	
	public int write(final Scene scene, final Frame frame) {
		// The returned offset is the buffer position before the tag byte, which is where the
		// record starts.
		final int offset = frame.getBuffer().getPosition();
		writeByte(frame.getBuffer(), tag());
		return offset;
	}
}
