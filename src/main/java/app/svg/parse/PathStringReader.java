/*
 * Parses compact path text into Painter calls. An optional leading number packs the precision
 * nibbles, followed by command letters M, L, Q, C and Z with float operands and embedded bytes.
 * Each parse wraps the commands in setPathStyle, beginPath and endPath, so a painter must be set
 * before parsing.
 */
package app.svg.parse;

public final class PathStringReader extends ValueParser
{
	private Painter painter;

	/** Parses one path at the current position onto the painter; DrawingParser's entry point. */
	public boolean parsePath(boolean recording)
	{
		return skipSeparators(recording);
	}

	@Override
	public boolean skipSeparators(boolean recording)
	{
		// At the end of the text nothing is parsed and no painter call is made, and this counts as
		// success.
		if (text.length() == position)
			return true;

		int attrs = 0;
		
		// A missing or unreadable leading number falls back to precision 0, meaning no embedded
		// bytes per point.
		try
		{
			attrs = (int) parseFloat();
		}
		catch (Throwable t)
		{
			attrs = 0;
		}
		
		// setPathStyle comes before beginPath, so the painter receives the precision ahead of the
		// path start.
		painter.setPathStyle(attrs);

		painter.beginPath(recording);
		int oldPos = position;
		// On failure endPath still runs so the painter's path is closed off, and the position goes
		// back to just after the style number.
		if (!super.skipSeparators(recording))
		{
			painter.endPath();
			position = oldPos;
			return false;
		}
		
		painter.endPath();
		return true;
	}
	
	@Override
	protected boolean isMatch(char ch)
	{
		// A fresh 256-byte buffer is made for each command, and painters read only its first
		// xPrecision + yPrecision or yPrecision bytes.
		byte[] data = new byte[256];
		
		switch (ch)
		{
			case 'M':
			{
				float x = parseFloat();
				float y = parseFloat();
				
				parseEmbeddedBytes(data, 256);

				painter.moveTo(x, y, data);
				break;
			}

			case 'L':
			{
				float x = parseFloat();
				float y = parseFloat();

				parseEmbeddedBytes(data, 256);
				
				painter.lineTo(x, y, data);
				break;
			}

			case 'Q':
			{
				float x1 = parseFloat();
				float y1 = parseFloat();
				float x2 = parseFloat();
				float y2 = parseFloat();
				
				parseEmbeddedBytes(data, 256);
				
				painter.quadTo(x1, y1, x2, y2, data);
				break;
			}
			
			case 'C':
			{
				float x1 = parseFloat();
				float y1 = parseFloat();
				float x2 = parseFloat();
				float y2 = parseFloat();
				float x3 = parseFloat();
				float y3 = parseFloat();
				
				parseEmbeddedBytes(data, 256);
				
				painter.cubicTo(x1, y1, x2, y2, x3, y3, data);
				break;
			}
			
			case 'Z':
			{
				painter.closePath();
				break;
			}
			
			// Any other character is reported as no match, without touching the painter.
			default:
				return false;
		}

		return true;
	}
	
	public void setPainter(Painter painter)
	{
		this.painter = painter;
	}
	
	public PathStringReader(String text)
	{
		setText(text);
	}
}
