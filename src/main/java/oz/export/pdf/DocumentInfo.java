/*
 * Holds a document's information entries (title, author, subject, keywords, creator, producer and
 * creation date) and the object number they are written under. They are kept as plain mutable
 * fields with getters and setters.
 */
package oz.export.pdf;

public class DocumentInfo {
		
	/**
	 * Every text field starts empty, so a getter returns "" rather than null unless its setter was
	 * given null.
	 */
	private String keywords = "";
	private String title = "";
	private String creator = "";
	private String author = "";
	private String subject = "";
	private String creationDate = "";	
	
	public int    objectNumber = 0;
	public String producer = "";
	
	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}
	
	public String getAuthor() {
		return this.author;
	}
	
	public void setCreator(String creator) {
		this.creator = creator;
	}
	
	public String getCreator() {return this.creator;}
	
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	
	public String getKeywords() {return this.keywords;}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public String getSubject() {return this.subject;}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {return this.title;}
	
	
	
	
}
