/*
 * Pairs an int offset with a short id, both zero until set.
 */
package font.cache;

public class FontTableSlot
{
   public int offset = 0;
   public short id = 0;
}
