package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import oz.cframework.cp.message.OZCPRequestAbstract;

/**
 * Asks the id of a user by name (GET_USERID_NAME).
 */
public class OZRepositoryRequestUserID extends OZCPRequestAbstract {

	protected String userName = "";

	public OZRepositoryRequestUserID() {
		setClassName("oz.framework.cp.message.repository.OZRepositoryRequestUserID");
	}

	public void setUserName(String name) {
		userName = name;
	}

	public void read(CJDataInputStream s) throws IOException {
		super.read(s);
		setType(s.readInt());
		if (type == GET_USERID_NAME)
			userName = s.readString();
	}

	public void write(CJDataOutputStream s) throws IOException {
		super.write(s);
		s.writeInt(getType());
		if (type == GET_USERID_NAME)
			s.writeString(userName);
	}
}
