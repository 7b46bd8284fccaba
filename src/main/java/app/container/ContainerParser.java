package app.container;

import app.error.AppError;
import collections.OZ;
import collections.OZByteArray;

// Parses data with an optional "OZ" header and undoes the payload transform
public class ContainerParser extends BaseTransform
{
	private byte[] output;
	
	// working data
	private byte[] header;
	private byte[] payload;
	
	private String formatTag = ""; // Container format tag, may be empty
	
	public ContainerParser()
	{
		this.config = new TransformConfig(); // defaults 1.1.1.1
	}
	
	public void parse(byte[] input)
	{
		if (parseHeader(input))   
		{
			// Headerless input sets mode -1, and any negative mode from a header also skips this
			// step. config then keeps its defaults or the values from an earlier parse.
			if (this.mode > 0)
			{
				// set version
				if (header == null)
					throw new AppError("internal error: public function Parse: version header is null!");
				
				// header[0] is the length byte, so the version bytes are at 1..4 and the mode is
				// at 5. Bytes are read signed: 0xC8 becomes -56.
				this.config.versionMajor = (int) header[1];
				this.config.versionMinor = (int) header[2];
				this.config.versionPatch = (int) header[3];
				this.config.versionBuild = (int) header[4];
			}
			output = new byte[payload.length];
			applyTransform(output, payload, payload.length);
		}
	}
	
	public byte[] getOutput()
	{
		return output;
	}
	
    /**
     * The target must hold at least getOutput().length bytes.
     */
    public void copyOutput(byte[] output)
    {
        System.arraycopy(this.output, 0, output, 0, this.output.length);
    }
	
	private void applyTransform(byte[] output, byte[] input, int len)
	{
		switch (this.mode)
		{	
		case -1:
			// no header: plain copy of the payload
			System.arraycopy(input, 0, output, 0, len);
			break;
		case 0:  // reversed copy
			applyCopy(output, input, len);
			break;
		case 1:  // negate
			applyNegate(output, input, len);
			break;
		case 2:  // reversed negation
			negateReversed(output, input, len);		
			break;
		default:
			// For an unknown mode, getOutput then returns null.
			this.output = null;
			break;
		}
		
	}
	
	// splits the input into header and payload and sets the mode
	private boolean parseHeader(byte[] input)
	{
		if (input == null) return false;
		OZByteArray input4 = OZByteArray.wrap(input);   // input
		input4.setPosition(0); // position move to 0
		
		String preTag = "";
		
		// Inputs shorter than two bytes are treated as headerless.
		if (input4.length() > 1) {
			preTag = OZ.readString(input4, 2);
		}
		
		if (preTag.equals("OZ")) 
		{
			formatTag = "OZ";
			// The length counts itself but not "OZ". The writer puts 10 here, so header holds
			// input bytes 2..11.
			byte len = input4.get(2); // header length

			// header
			header = new byte[len];
			input4.setPosition(2); // first move position, then read
			input4.readBytes(header, 0, len);
			this.mode = header[5];
			

			// payload
			int len2 = input4.length() - len - 2;
			payload = new byte[len2];
			input4.setPosition(len + 2); // first move position, then read
			input4.readBytes(payload, 0, len2);
			
			return true;
		}
		else
		{
			// no "OZ" header
			payload = new byte[input.length];  // yes, copy everything
			input4.readBytes(payload);
			
			this.mode = -1;
			return true;
		}
	}

}
