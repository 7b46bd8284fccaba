package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import oz.cframework.cp.message.OZCPRequestAbstract;

/**
 * Log in (LOGIN_TO_SERVER: the user and password travel in the environment), log out
 * (LOGOUT_USER, with the user id) or ask whether a user is logged in (ISLOGIN_USER).
 */
public class OZRepositoryRequestUserLogin extends OZCPRequestAbstract {

	protected int uid;

	public OZRepositoryRequestUserLogin() {
		setClassName("oz.framework.cp.message.repository.OZRepositoryRequestUserLogin");
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void read(CJDataInputStream s) throws IOException {
		super.read(s);
		setType(s.readInt());
		if (type == LOGOUT_USER || type == ISLOGIN_USER)
			uid = s.readInt();
	}

	public void write(CJDataOutputStream s) throws IOException {
		super.write(s);
		s.writeInt(getType());
		if (type == LOGOUT_USER || type == ISLOGIN_USER)
			s.writeInt(uid);
	}
}
