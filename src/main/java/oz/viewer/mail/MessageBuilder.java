package oz.viewer.mail;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * Header and body of a message sent by a MailSender. The body text is sent as the content type
 * given, "text/plain" when none is.
 */
public class MessageBuilder {
  final MimeMessage message;
  final StringBuilder body = new StringBuilder();
  String contentType = "text/plain; charset=UTF-8";

  public MessageBuilder(MailSender sender) {
    message = new MimeMessage(sender.getSession());
  }

  public void setFrom(Addresses from) throws MessagingException {
    if (from.list.length > 0)
      message.setFrom(from.list[0]);
  }

  /** Kind 2 adds cc, 3 bcc and anything else to recipients. */
  public void addRecipients(Addresses addresses, int kind) throws MessagingException {
    Message.RecipientType type = kind == 2 ? Message.RecipientType.CC
        : kind == 3 ? Message.RecipientType.BCC : Message.RecipientType.TO;
    message.addRecipients(type, addresses.list);
  }

  public void setReplyTo(Addresses addresses) throws MessagingException {
    message.setReplyTo(addresses.list);
  }

  public void setSubject(String subject) throws MessagingException {
    message.setSubject(subject, "UTF-8");
  }

  public void setContentType(String type) {
    if (type != null && type.length() > 0)
      contentType = type.indexOf("charset") < 0 ? type + "; charset=UTF-8" : type;
  }

  public void addBody(String text) {
    if (text != null)
      body.append(text);
  }
}
