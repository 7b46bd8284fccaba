package oz.viewer.mail;

import java.io.File;
import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

/**
 * Adds files to the message a MailSender sends next.
 */
public class AttachmentBuilder {
  private final MailSender sender;

  public AttachmentBuilder(MailSender sender) {
    this.sender = sender;
  }

  /**
   * Attaches the file under the given name; headers holds extra "Name: value" lines for the
   * attachment part and may be null.
   */
  public void attach(String path, String fileName, String headers) throws IOException, MessagingException {
    MimeBodyPart part = new MimeBodyPart();
    part.attachFile(new File(path));
    part.setFileName(fileName);
    if (headers != null) {
      for (String line : headers.split("\r?\n")) {
        int colon = line.indexOf(':');
        if (colon > 0)
          part.setHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
      }
    }
    sender.attachments.add(part);
  }
}
