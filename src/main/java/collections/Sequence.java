/*
 * Adds nothing to ByteDataOutput, so a Sequence offers only what that interface declares.
 */
package collections;

public interface Sequence extends ByteDataOutput
{
}
