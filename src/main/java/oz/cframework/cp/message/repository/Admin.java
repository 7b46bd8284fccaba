package oz.cframework.cp.message.repository;

/**
 * One admin entry of a repository record: its id and name.
 */
public class Admin {
	private final String userID;
	private final String userName;

	public Admin(String userID, String userName) {
		this.userID = userID;
		this.userName = userName;
	}

	public String UserID() {
		return userID;
	}

	public String UserName() {
		return userName;
	}
}
