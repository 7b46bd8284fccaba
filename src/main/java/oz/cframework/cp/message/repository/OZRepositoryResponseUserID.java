package oz.cframework.cp.message.repository;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import oz.cframework.cp.message.OZCPResponseAbstract;

/**
 * Answer to OZRepositoryRequestUserID: the user's id.
 */
public class OZRepositoryResponseUserID extends OZCPResponseAbstract {

	protected int type;
	protected int uid;

	public OZRepositoryResponseUserID() {
		setClassName("oz.framework.cp.message.repository.OZRepositoryResponseUserID");
	}

	public int getUid() {
		return uid;
	}

	public void read(CJDataInputStream s) throws IOException {
		super.read(s);
		type = s.readInt();
		if (type == GET_USERID_NAME)
			uid = s.readInt();
	}

	public void write(CJDataOutputStream s) throws IOException {
		super.write(s);
		s.writeInt(type);
		if (type == GET_USERID_NAME)
			s.writeInt(uid);
	}
}
