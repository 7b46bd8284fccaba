/*
 * Copies len bytes from input to output reversed, negated modulo 256, or both; applying any helper
 * twice restores the original bytes, so the same call both encodes and decodes.
 */
package app.container;

public class BaseTransform
{
	protected TransformConfig config;
		
	// transform default mode: reverse negation 2
	protected int mode = 2;
	
	public BaseTransform()
	{
		this.config = null;
	}

	protected void applyCopy(byte[] output, byte[] input, int len)
	{
		 copyReversed(output, input, len);
	}
	
	protected void negateReversed(byte[] output, byte[] input, int len)
	{
		for (int i = 0; i < len; i++)
		{
			// For example, 5 becomes -5 (0xFB) and -128 stays -128. The reversing helpers need
			// output to be a different array from input.
			output[len - 1 - i] = (byte)(0xFF & (-1) * input[i]) ;
		}
		
	}
	
	protected void applyNegate(byte[] output, byte[] input, int len)
	{
		negateForward(output, input, len);
	}
	
	protected void copyReversed(byte[] output, byte[] input, int len)
	{
		for (int i = 0; i < len; i++)
		{
			output[len - 1 - i] = input[i];
		}
	}
	
	
	protected void negateForward(byte[] output, byte[] input, int len)
	{
		for (int i = 0; i < len; i++)
		{
			output[i] = (byte)(0xFF & (-1) * input[i]) ; // negation
		}
		
	}
}
