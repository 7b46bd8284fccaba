/*
 * Base class for the parameter sources, where lookup and serialize return empty by default,
 * getKind names the subclass, and shared helpers detect and decrypt the viewer's encryption
 * marker.
 */
package oz.viewer.param;

import common.io.KeyedDecryptInputStream;

import java.io.IOException;

import collections.IntHolder;

public class ParamSource
{
  /**
   * Subclasses append each value they return here as name=value$oz$, and their serialize methods
   * read it back.
   */
  protected StringBuffer output = new StringBuffer();

  protected String prefix = "";

  // 0: plain, 1: encrypted, 2: encrypted UTF-8
  private int encoding = 0;

  public ParamSource()
  {
    this.prefix = "";
  }

  public String lookup(String key, String oldKey1, String oldKey2, IntHolder status)
  {
    return "";
  }

  public String serialize()
  {
    return "";
  }

  public void setPrefix(String prefix)
  {
  }

  public int getKind()
  {
    return 0;
  }

  protected String decrypt(String value)
    throws IOException
  {
    String result = "";

    String prefix = "[encryptedforviewer].";

    int pos = value.indexOf(prefix, 0);
    // Decryption happens only when the marker sits at the very start, and the text after the
    // marker is decrypted under the fixed key name.
    if (pos == 0)
      result = KeyedDecryptInputStream.decryptString("PARAMKEY", value.substring(prefix.length(), value.length()));
    else {
      result = value;
    }
    return result;
  }

  protected int detectEncoding(String value)
  {
    String prefix = "[encryptedforviewer].";

    int pos = value.indexOf(prefix, 0);
    if (pos != -1) {
      // The marker may appear anywhere in the value here, but decrypt requires it at position 0,
      // so a value with the marker later on is flagged yet returned unchanged.
      int pos2 = value.indexOf("[utf-8].");
      if (pos2 != -1)
        encoding = 2; // encrypted UTF-8 value
      else {
        encoding = 1; // encrypted value
      }
    } else {
      encoding = 0; // plain value
    }
    // The result is also stored in the field, so getEncoding reports the outcome of the last call
    // on this object.
    return encoding;
  }

  public int getEncoding()
  {
    return this.encoding;
  }
}
