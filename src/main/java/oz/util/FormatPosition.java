/*
 * Tells appendDigits which part to locate (0 integer, 1 fraction) and receives its offsets.
 */
package oz.util;

class FormatPosition
{

	public int part;

	public int partEnd;

	public int partStart;

	final DecimalFormatter owner;

	FormatPosition(DecimalFormatter dcformatter)
	{
		owner = dcformatter;
		part = 0;
		partEnd = 0;
		partStart = 0;
	}
}
