/*
 * Carries a login-check result, where types 176 and 190 send one boolean. For type 176, newer
 * peers append user ids that read stores in the static MagicChecker.loggedInUsers map, so reading
 * this message has a process-wide side effect. write always sends a count of 0 for those peers.
 */
package oz.cframework.cp.message.repository;

import app.error.magic.MagicChecker;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.KeyedDecryptInputStream;

import java.io.IOException;

import oz.cframework.cp.message.OZCPResponseAbstract;

public class OZRepositoryResponseUserLogin extends OZCPResponseAbstract
	{
	protected int 			type;

	protected boolean 		checkEnableLogin;

	/**
	 * 생성자.
	 **/
	public OZRepositoryResponseUserLogin()
		{
		setClassName("oz.framework.cp.message.repository.OZRepositoryResponseUserLogin");
		}

	// Login
	public boolean getCheckEnableLogin() { return checkEnableLogin; }
	public void setCheckEnableLogin(boolean aCheck) { checkEnableLogin = aCheck; }

	// User Info type
	public int getType() { return type; }
	public void setType(int aType){ type = aType; }

	@Override
	public void read(CJDataInputStream s) throws IOException
		{
		super.read(s);
		setType(s.readInt());

		switch (type)
			{
			case 176 :
				setCheckEnableLogin(s.readBoolean());
				// From peer version 20070103, a count and that many user IDs follow the flag. They
				// are added as keys to the shared MagicChecker.loggedInUsers map; write sends none.
				if (env.getCPYourVersion() >= 20070103)
				{
					// user ids sent after the login check
					int i = s.readInt();
					for(int i2 = 0; i2< i; i2++)
					{
						// From 20070618 each id arrives encrypted and is decrypted with
						// KeyedDecryptInputStream.decryptString before it is stored. Earlier peers
						// send it as is. Each id maps to an empty string, so a repeated id leaves
						// a single entry.
						if (env.getCPYourVersion() >= 20070618)
							MagicChecker.loggedInUsers.put(KeyedDecryptInputStream.decryptString("DECRYPT_KEY_PLACEHOLDER", s.readString()), "");
						else
							MagicChecker.loggedInUsers.put(s.readString(), "");
					}

				}
				break;
			case 190 :
				setCheckEnableLogin(s.readBoolean());
				break;
			default :
				break;
			}
		}

	@Override
	public void write(CJDataOutputStream s) throws IOException
		{
		super.write(s);
		s.writeInt(getType());

		switch (type)
			{
			case 176 :
				s.writeBoolean(getCheckEnableLogin());
				// Sends an empty id list so that a reader at 20070103 or later finds the count it
				// expects.
				if (env.getCPYourVersion() >= 20070103)
					s.writeInt(0);
				break;
			case 190 :
				s.writeBoolean(getCheckEnableLogin());
				break;
			default :
				break;
			}

	}

	public void _printOut(){
		 ;
		}
}
