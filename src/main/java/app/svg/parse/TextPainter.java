/*
 * Writes painter calls back out as path text in the grammar PathStringReader reads: the precision
 * number, command letters, comma-separated numbers, and ':' followed by hex data bytes. lastToken
 * remembers the previous token (0 for start or space, 1 for a command, 2 for a number, 3 for hex)
 * so that spaces and commas appear only between tokens. Path begin and end produce no text.
 */
package app.svg.parse;

import collections.OZ;
import oz.util.HexBuilder;
import oz.util.TextBuffer;

import java.util.Locale;

public class TextPainter extends Painter
{
	private TextBuffer writer;
	private int lastToken;

	private int xPrecision;
	private int yPrecision;
	
	@Override
	public boolean isRecording() { return true; }
	@Override
	public void beginPath(boolean outlined) { }
	@Override
	public void endPath() { }

	@Override
	public void setPathStyle(int attrs)
	{
		this.xPrecision = (attrs >>> 4) & 0xF;
		this.yPrecision = attrs & 0xF;
		// Zero attrs writes nothing, which the reader also treats as precision 0; attrs 0x23 is
		// written as 35.
		if (attrs > 0)
			writeNumber((float)attrs);
	}

	@Override
	public void closePath() { writeCommand((int)'Z'); }

	@Override
	public void moveTo(float x, float y, byte[] data) 
	{
		writeCommand((int)'M');
		writeNumber(x);
		writeNumber(y);
		writeHex(data, xPrecision + yPrecision);
	}
	
	@Override
	public void lineTo(float x, float y, byte[] data)
	{
		writeCommand((int)'L');
		writeNumber(x);
		writeNumber(y);
		writeHex(data, yPrecision);
	}
	
	@Override
	public void quadTo(float x1, float y1, float x2, float y2, byte[] data) 
	{ 
		writeCommand((int)'Q');
		writeNumber(x1);
		writeNumber(y1);
		
		// A plain space separates point pairs, giving Q1,2 3,4 rather than Q1,2,3,4.
		writeSeparator();

		writeNumber(x2);
		writeNumber(y2);
		
		writeHex(data, yPrecision);
	}
	
	@Override
	public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3, byte[] data) 
	{ 
		// This writes the letter through writeCommand, which handles the leading space and token
		// tracking.
		writeCommand((int)'C');

		writeNumber(x1);
		writeNumber(y1);
		
		writeSeparator();

		writeNumber(x2);
		writeNumber(y2);

		writeSeparator();

		writeNumber(x3);
		writeNumber(y3);

		writeHex(data, yPrecision);
	}

	private void writeCommand(int command)
	{
		// A space comes before every command except the first, as in M1,2 L3,4.
		if (lastToken != 0)
			writer.appendChar(' ');

		writer.appendChar((char)command);

		lastToken = 1;
	}
	
	private void writeNumber(float value)
	{
		// A comma goes between numbers and after hex data, but not after a command letter or a
		// separator space.
		if (lastToken == 2 || lastToken == 3)
			writer.appendChar(',');
		
		String str;
		// Whole values print without decimals. Others use four places with trailing zeros and then
		// the point stripped, so 0.25 gives 0.2500 and then 0.25, and 2.00001 gives 2.0000 and
		// then 2.
		if (value == (int)value)
		{
			str = String.format("%d", (int)value);
		}
		else
		{
			// Locale.ROOT keeps the decimal point a period whatever the default locale is.
			str = String.format(Locale.ROOT, "%.4f", value);
			str = OZ.stripTrailing(str, '0');
			str = OZ.stripTrailing(str, '.');
		}
		
		writer.append(str);
		lastToken = 2;
	}
	
	private void writeSeparator()
	{
		writer.appendChar(' ');
		lastToken = 0;
	}
	
	private void writeHex(byte[] data, int len)
	{
		// When zero bytes are requested no ':' is written, so paths with precision 0 carry no data
		// suffix.
		if (len == 0)
			return;
			
		HexBuilder hex = new HexBuilder(len);
		
		for (int i = 0; i < len; i++)
			hex.setByte(i, data[i]);
		
		writer.appendChar(':');
		String str = hex.toString();
		writer.append(str);
		lastToken = 3;
	}

	public TextPainter(TextBuffer writer)
	{
		this.writer = writer;
		this.lastToken = 0;
		this.xPrecision = 0;
		this.yPrecision = 0;
	}
}
