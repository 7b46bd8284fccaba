package oz.export.pdf;

public class DocumentInfo {
		
	private String creator = "";
	private String producer = "";
	private String subject = "";
	private String keywords = "";
	private String title = "";
	private String author = "";	
	
	public int    pageCount = 0;
	public String label = "";
	
	public void setAuthor(String author) {
		this.author = author;
	}
	
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	
	public String getKeywords() {
		return this.keywords;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public String getSubject() {return this.subject;}
	
	public void setCreator(String creator) {
		this.creator = creator;
	}
	
	public String getCreator() {return this.creator;}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {return this.title;}
	
	public void setProducer(String producer) {
		this.producer = producer;
	}
	
	public String getProducer() {return this.producer;}
	
	
	
	
}
