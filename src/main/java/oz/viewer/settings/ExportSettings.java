/*
 * Plain holder for document metadata, margin, encryption flag and passwords, header and footer
 * text, output format, compression, a log file, and two coded choices, verbosity and destination.
 * Every setter stores its argument as given except setVerbosity and setDestination, which map
 * known words to integer codes and ignore any other text. copyTo copies all sixteen fields to
 * another instance.
 */
package oz.viewer.settings;

public class ExportSettings {
   private String title;
   private int margin;
   private String subject;
   private String keywords;
   private String creator;
   private String producer;
   private boolean encrypted;
   private String ownerPassword;
   private String userPassword;
   private int verbosity;
   private String outputFormat;
   private String headerText;
   private String footerText;
   private boolean compress;
   private int destination;
   private String logFile;

   /**
    * The owner argument is not kept; the constructor only sets the defaults below.
    */
   public ExportSettings(ViewerContext owner) {
      this.title = "";
      this.margin = 25;
      this.subject = "";
      this.keywords = "";
      this.creator = "";
      this.producer = "";
      this.encrypted = false;
      this.ownerPassword = "";
      this.userPassword = "";
      // Verbosity 1 is the code "normal" maps to, and destination 2 the code "ozmail" maps to.
      this.verbosity = 1;
      this.outputFormat = "text";
      this.headerText = "";
      this.footerText = "";
      this.compress = true;
      this.logFile = "";
      this.destination = 2;
   }

   /**
    * Matching is case-insensitive through lower-casing: "Silent" gives 2 and "NORMAL" gives 1,
    * while empty or unknown text keeps the previous code.
    */
   public void setVerbosity(String value) {
      if (value.length() != 0) {
         String lower = value.toLowerCase();
         if (lower.compareTo("silent") == 0) {
            this.verbosity = 2;
         } else if (lower.compareTo("normal") == 0) {
            this.verbosity = 1;
         }

      }
   }

   public int getVerbosity() {
      return this.verbosity;
   }

   /**
    * Same scheme as setVerbosity: "OZMail" gives 2 and "email" gives 1, while anything else leaves
    * the code as it was.
    */
   public void setDestination(String value) {
      if (value.length() != 0) {
         value = value.toLowerCase();
         if (value.compareTo("ozmail") == 0) {
            this.destination = 2;
         } else if (value.compareTo("email") == 0) {
            this.destination = 1;
         }

      }
   }

   public int getDestination() {
      return this.destination;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setMargin(int margin) {
      this.margin = margin;
   }

   public void setSubject(String subject) {
      this.subject = subject;
   }

   public void setKeywords(String keywords) {
      this.keywords = keywords;
   }

   public void setCreator(String creator) {
      this.creator = creator;
   }

   public void setProducer(String producer) {
      this.producer = producer;
   }

   /**
    * The passwords are stored independently of this flag; setting it false does not clear them.
    */
   public void setEncrypted(boolean encrypted) {
      this.encrypted = encrypted;
   }

   public void setOwnerPassword(String ownerPassword) {
      this.ownerPassword = ownerPassword;
   }

   public void setUserPassword(String userPassword) {
      this.userPassword = userPassword;
   }

   public String getTitle() {
      return this.title;
   }

   public int getMargin() {
      return this.margin;
   }

   public String getSubject() {
      return this.subject;
   }

   public String getKeywords() {
      return this.keywords;
   }

   public String getCreator() {
      return this.creator;
   }

   public String getProducer() {
      return this.producer;
   }

   public boolean isEncrypted() {
      return this.encrypted;
   }

   public String getOwnerPassword() {
      return this.ownerPassword;
   }

   public String getUserPassword() {
      return this.userPassword;
   }

   public void setOutputFormat(String outputFormat) {
      this.outputFormat = outputFormat;
   }

   public String getOutputFormat() {
      return this.outputFormat;
   }

   public void setHeaderText(String headerText) {
      this.headerText = headerText;
   }

   public void setFooterText(String footerText) {
      this.footerText = footerText;
   }

   public boolean isCompress() {
      return this.compress;
   }

   public void setCompress(boolean compress) {
      this.compress = compress;
   }

   public String getHeaderText() {
      return this.headerText;
   }

   public String getFooterText() {
      return this.footerText;
   }

   public void setLogFile(String logFile) {
      this.logFile = logFile;
   }

   public String getLogFile() {
      return this.logFile;
   }

   /**
    * Every field is assigned directly, so afterwards the target holds the same values as this
    * instance.
    */
   public void copyTo(ExportSettings target) {
      target.title = this.title;
      target.margin = this.margin;
      target.subject = this.subject;
      target.keywords = this.keywords;
      target.headerText = this.headerText;
      target.footerText = this.footerText;
      target.creator = this.creator;
      target.producer = this.producer;
      target.encrypted = this.encrypted;
      target.ownerPassword = this.ownerPassword;
      target.userPassword = this.userPassword;
      target.verbosity = this.verbosity;
      target.outputFormat = this.outputFormat;
      target.compress = this.compress;
      target.destination = this.destination;
      target.logFile = this.logFile;
   }
}
