package oz.cframework.cp.message.repository;

/**
 * One group entry of a repository record: its id and name.
 */
public class Group {
	private final String groupID;
	private final String groupName;

	public Group(String groupID, String groupName) {
		this.groupID = groupID;
		this.groupName = groupName;
	}

	public String GroupID() {
		return groupID;
	}

	public String GroupName() {
		return groupName;
	}
}
