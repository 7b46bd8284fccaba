package oz.cframework.cp.message.repository;

/**
 * One category entry of a repository record: its id and name.
 */
public class Category {
	private final String categoryID;
	private final String fullName;

	public Category(String categoryID, String fullName) {
		this.categoryID = categoryID;
		this.fullName = fullName;
	}

	public String CategoryID() {
		return categoryID;
	}

	public String FullName() {
		return fullName;
	}
}
