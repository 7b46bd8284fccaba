/*
 * Runs as a background task that mails exported files. It configures a MailSender from the export
 * settings, fills a MessageBuilder with the sender, recipients, subject, content type and body,
 * attaches each file through an AttachmentBuilder, and then sends. The progress dialog is advanced
 * at each stage and torn down before each return. On any failure the owning ExportController gets
 * an error status and exporting is switched off. The finally block reports the save and the viewer
 * task as finished on every path out of compute.
 */
package oz.viewer.export;

import collections.OZ;
import collections.ObjectArray;
import oz.viewer.mail.Addresses;
import oz.viewer.mail.AttachmentBuilder;
import oz.viewer.mail.MailSender;
import oz.viewer.mail.MessageBuilder;
import oz.viewer.settings.ExportSettings;
import oz.viewer.dialog.PrintProgressDialog;
import oz.viewer.widget.BackgroundTask;

/**
 * Holds the settings, the optional progress dialog and the list of file paths from the owner.
 * progressDialog is set to null once disposed, so later null checks skip it.
 */
class MailTask extends BackgroundTask {
  private ExportSettings settings;
  private PrintProgressDialog progressDialog = null;
  private ObjectArray attachments;
  final ExportController owner;
  public MailTask(final ExportController owner,ExportSettings settings,PrintProgressDialog progressDialog,ObjectArray attachments) {        
    this.owner=owner;
    this.settings=settings;
    this.progressDialog=progressDialog;    
    // Files to be sent to e-Mail
    this.attachments=attachments;
  }
  @Override
  public Object compute() {
    try { 
      // e-Mail implementation
      if(progressDialog!=null) progressDialog.advance();
      MailSender mailSender=new MailSender();
      // String.format turns a null password into the text "null". If configure fails, the owner
      // gets status "0" with the sender's error text, or a fixed text when that is empty.
      if(!mailSender.configure(settings.getTitle(),
                               settings.getMargin(),
                               settings.isEncrypted(),
                               String.format("%s", settings.getOwnerPassword()),
                               String.format("%s", settings.getUserPassword()))) {
        if(progressDialog!=null) {
          progressDialog.setVisible(false);
          if(progressDialog.getParent()!=null) progressDialog.getParent().remove(progressDialog);
          progressDialog.dispose();
          progressDialog=null;
        }
        String errorText=mailSender.getErrorMessage();
        if(errorText.length()==0) errorText="Failed to connect to SMTP server";
        owner.reportStatus("0",1020280000,1020280001,errorText);
        owner.setExporting(false);
        return null;
      }      
      // build the message
      MessageBuilder msgBuilder=new MessageBuilder(mailSender);
      try {
        // The From address comes from the settings' subject value with kind 1 and is reused as
        // Reply-To. The keywords give the kind-0 recipients, and non-empty header and footer texts
        // add kinds 2 and 3. Any exception here aborts the mail with its message, or with a fixed
        // text when the message is null or empty.
        Addresses addrFrom=new Addresses(settings.getSubject(),1);
        msgBuilder.setFrom(addrFrom);
        msgBuilder.addRecipients(new Addresses(settings.getKeywords(),0),0);
        String ccText=settings.getHeaderText();
        if(!OZ.isNullOrEmpty(ccText)) msgBuilder.addRecipients(new Addresses(ccText,2),2);
        String bccText=settings.getFooterText();
        if(!OZ.isNullOrEmpty(bccText)) msgBuilder.addRecipients(new Addresses(bccText,3),3);
        msgBuilder.setSubject(settings.getCreator());
        msgBuilder.setContentType(settings.getOutputFormat());
        msgBuilder.addBody(settings.getProducer());
        msgBuilder.setReplyTo(addrFrom);
      } catch(Exception e) {
        OZ.printLine("Failed to create Mail Address\n");
        if(progressDialog!=null) {
          progressDialog.setVisible(false);
          if(progressDialog.getParent()!=null) progressDialog.getParent().remove(progressDialog);
          progressDialog.dispose();
          progressDialog=null;
        }
        String errorText=e.getMessage();
        if(errorText==null || errorText.length()==0) errorText="Failed to create Mail Address";
        owner.reportStatus("0",1020280000,1020280001,errorText);
        owner.setExporting(false);
        return null;
      }
      // add the file(s) to the message
      if(progressDialog!=null) progressDialog.advance();
      int size=attachments.length();
      String inputFileNameX="";
      String outputFileNameX="";
      String outputLog=settings.getLogFile();
      boolean isHtml=false;
      // Backslashes become slashes, so lastIndexOf('/') finds the file name with either separator.
      // Only the first attachment sets inputFileNameX (its name without extension) and isHtml (its
      // path ends in .html by OZ.compareText).
      for(int i=0;i<size;i++) {
        String inputFileName=OZ.replaceChars((String)attachments.getAt(i),'\\','/');
        int index=inputFileName.lastIndexOf('/');
        if(i==0) {
          // For C:\out\report.pdf the path becomes C:/out/report.pdf, fileName is report.pdf and
          // inputFileNameX is report. A name with no dot is kept whole.
          String fileName=inputFileName.substring(index+1,inputFileName.length());
          int index1=fileName.lastIndexOf('.');
          if(index1<0) index1=fileName.length();
          inputFileNameX=fileName.substring(0,index1);
          if(inputFileName.length()>5 && 
            (OZ.compareText(inputFileName.substring(inputFileName.length()-5,inputFileName.length()),".html"))==0) isHtml=true;
        }
        String outputFileName=inputFileName.substring(index+1,inputFileName.length());        
        // When a log-file name is set, the attached name is rebased, unless the first file was
        // HTML and this one does not end in .html. If both names have an extension after their
        // first character and the two compare equal, the extension is cut from outputLog and stays
        // cut for later files. For example, report.pdf with invoice.pdf leaves outputLog as
        // invoice before replaceBase is called with report and invoice.
        if(outputLog.length()>0 && 
          (!isHtml || (OZ.compareText(inputFileName.substring(inputFileName.length()-5,inputFileName.length()),".html"))==0)) {
          index=outputFileName.lastIndexOf('.');
          int index2=outputLog.lastIndexOf('.');
          if(index>0 && index2>0) {
            String tailA=outputFileName.substring(index,outputFileName.length());
            String tailB=outputLog.substring(index2,outputLog.length());
            if(OZ.compareText(tailA,tailB)==0) {
              outputLog=outputLog.substring(0,index2);
            }
          }
          outputFileName=OZ.replaceBase(outputFileName,inputFileNameX,outputLog);
        }
        AttachmentBuilder attBuilder=new AttachmentBuilder(mailSender);
        try {
          // The unnormalised path is the source and outputFileName is the attached name. The
          // owner's attachHeaders are used when set, otherwise the viewer's default headers.
          attBuilder.attach((String)attachments.getAt(i),outputFileName,(owner.attachHeaders!=null) ? owner.attachHeaders : owner.viewer.getDefaultHeaders());
        } catch(Exception e) {        
          OZ.printLine("Failed to attatch file\n");
          if(progressDialog!=null) {
            progressDialog.setVisible(false);
            if(progressDialog.getParent()!=null) progressDialog.getParent().remove(progressDialog);
            progressDialog.dispose();
            progressDialog=null;
          }
          String errorText=e.getMessage();
          if(errorText==null || errorText.length()==0) errorText="Failed to attatch file";
          owner.reportStatus("0",1020280000,1020280001,errorText);        
          owner.setExporting(false);
          return null;
        } 
      }
      // send it      
      boolean success=mailSender.send(msgBuilder);                
      if(!success) {
        OZ.printLine("Failed to send the SMTP message\n");
        if(progressDialog!=null) {
          progressDialog.setVisible(false);
          if(progressDialog.getParent()!=null) progressDialog.getParent().remove(progressDialog);
          progressDialog.dispose();
          progressDialog=null;
        }
        String errorText=mailSender.getErrorMessage();
        if(errorText.length()==0) errorText="Failed to send the SMTP message";
        owner.reportStatus("0",1020280000,1020280001,errorText);        
        owner.setExporting(false);
        return null;
      }
      // close progress dialog
      if(progressDialog!=null) {
        progressDialog.advance();
        progressDialog.setVisible(false);
        if(progressDialog.getParent()!=null) progressDialog.getParent().remove(progressDialog);
        progressDialog.dispose();
        progressDialog=null;
      }
      owner.reportStatus("1",1020280000,0,"");            
      ExportController.finishMail(owner,true,settings,attachments);
    } finally {
      owner.finishSave();
      owner.viewer.finishTask();
    }
    return null;
  }
}
