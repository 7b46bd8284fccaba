package oz.viewer.mail;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one message over SMTP with the attachments collected for it. Failures are kept as the
 * error message instead of being thrown.
 */
public class MailSender {
  private Session session;
  private String user = "";
  private String password = "";
  private boolean auth;
  private String errorMessage = "";
  final List<MimeBodyPart> attachments = new ArrayList<MimeBodyPart>();

  /** Sets the server up; false when no host is given. */
  public boolean configure(String host, int port, boolean auth, String user, String password) {
    errorMessage = "";
    if (host == null || host.trim().length() == 0) {
      errorMessage = "No SMTP server given";
      return false;
    }
    Properties props = new Properties();
    props.put("mail.smtp.host", host.trim());
    props.put("mail.smtp.port", String.valueOf(port > 0 ? port : 25));
    props.put("mail.smtp.auth", String.valueOf(auth));
    this.auth = auth;
    this.user = user;
    this.password = password;
    session = Session.getInstance(props);
    return true;
  }

  Session getSession() {
    return session;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  /** Puts body and attachments together and sends the message; false on failure. */
  public boolean send(MessageBuilder builder) {
    try {
      MimeMessage message = builder.message;
      Multipart content = new MimeMultipart();
      MimeBodyPart body = new MimeBodyPart();
      body.setContent(builder.body.toString(), builder.contentType);
      content.addBodyPart(body);
      for (MimeBodyPart part : attachments)
        content.addBodyPart(part);
      message.setContent(content);
      message.saveChanges();
      if (auth) {
        Transport transport = session.getTransport("smtp");
        try {
          transport.connect(user, password);
          transport.sendMessage(message, message.getAllRecipients());
        } finally {
          transport.close();
        }
      } else {
        Transport.send(message);
      }
      attachments.clear();
      return true;
    } catch (MessagingException e) {
      attachments.clear();
      errorMessage = e.getMessage() == null ? "" : e.getMessage();
      return false;
    }
  }
}
