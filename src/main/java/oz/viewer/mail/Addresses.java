package oz.viewer.mail;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * A list of mail addresses parsed from text separated by commas or semicolons, with its kind:
 * 0 to, 1 from, 2 cc, 3 bcc.
 */
public class Addresses {
  final InternetAddress[] list;
  final int kind;

  public Addresses(String text, int kind) throws AddressException {
    this.list = InternetAddress.parse(text == null ? "" : text.replace(';', ','), false);
    this.kind = kind;
  }
}
