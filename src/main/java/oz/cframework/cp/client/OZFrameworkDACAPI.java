/*
 * Runs one data-action round trip over the API channel. It connects, sends a FrameworkRequestDAC
 * carrying the user, the transaction and the flags, appends the FrameworkResponseDAC result to the
 * caller's buffer, then releases.
 */
package oz.cframework.cp.client;

import java.io.IOException;

import collections.OZ;
import collections.ObjectArray;
import oz.cframework.serial.CommandRecord;
import oz.cframework.cp.OZCPException;
import oz.cframework.cp.message.FrameworkRequestDAC;
import oz.cframework.cp.message.FrameworkResponseDAC;

public class OZFrameworkDACAPI extends OZAPIChannel
{
	public void doDataAction(boolean bIgnoreType, CommandRecord c_tran, ObjectArray buffer, String db_url, boolean bCompression)
	{
		try {
			connect();
			FrameworkRequestDAC ms = new FrameworkRequestDAC();
			setUserInMessage(ms);
			ms.setTransaction(c_tran);
			ms.setCompress(bCompression);
			ms.bIgnoreType = bIgnoreType;
			
			broker.sendMessage(ms);
			// The reply is cast straight to FrameworkResponseDAC, so the broker must answer with
			// that type; the result is added to buffer, not written over its contents.
			buffer.add(((FrameworkResponseDAC) broker.receiveMessage()).getResult());
			release();
		} catch (IOException e) {
			OZ.SEND_ERROR("Error occured during get Items " + e);
			throw new OZCPException(e);
		}
	}
}
