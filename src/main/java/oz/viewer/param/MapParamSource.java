/*
 * Holds parameters parsed from name=value lines in a map keyed by normalised lowercase names, plus
 * a copy keyed by the raw names for serialize. An overrides map, when given, replaces that lookup
 * entirely. lookup tries a name and then two older names, decrypts marked values and records hits
 * in the shared output buffer. setPrefix sets the namespace that is put in front of every key
 * during lookup.
 */
package oz.viewer.param;

import common.io.DataStreamException;

import java.io.IOException;
import java.util.Set;

import collections.ChainedHashMap;
import collections.IntHolder;
import collections.OZ;
import oz.util.StringUtil;

public class MapParamSource extends ParamSource
{
  /**
   * Maps normalised keys to values for lookup, and the first value stored for a key wins.
   */
  protected ChainedHashMap values = new ChainedHashMap();

  /**
   * Maps the raw keys as written in the text to values, and only serialize reads it when no
   * namespace is set.
   */
  protected ChainedHashMap originalValues = new ChainedHashMap();

  protected ChainedHashMap overrides = new ChainedHashMap();

  private String namespace = "";

  public MapParamSource()
  {
    this(null, "");
  }

  public MapParamSource(ChainedHashMap overrides, String namespace)
  {
    // Replaces the field's initial empty map, so the no-argument constructor leaves overrides null
    // and lookup then searches values.
    this.overrides = overrides;
  }

  @Override
  public String serialize()
  {
    // With no namespace, every loaded entry is written whether or not it was looked up. With a
    // namespace, only the values that lookup recorded are written.
    if (namespace.length() == 0) {
      StringBuffer sb = new StringBuffer();
      String value = "";
      for (String key : (Set<String>)originalValues.keySet()) {
        value = (String)originalValues.get(key);
        sb.append(key); sb.append("="); 
        sb.append(value);
        sb.append("$oz$");
      }
      return sb.toString();
    }

    return this.output.toString();
  }

  public void addEntry(String key, String value)
  {
    String k = OZ.trimAll(OZ.unwrap(key)).toLowerCase();
    String v;
    // Keys containing .args keep the spacing of their value and only have ~OZ#LF turned into
    // newlines, but .argskey_ignorecase is excluded and trimmed like other values.
    if ((k.indexOf(".args") != -1) && (k.indexOf(".argskey_ignorecase") == -1))
      v = OZ.replaceToken(value, "~OZ#LF", "\n");
    else
      v = OZ.trimAll(OZ.unwrap(value));

    // Duplicate and empty keys are dropped, so from the lines a=1 and A=2 only a=1 is kept, in
    // both maps.
    if ((!this.values.containsKey(k)) && (k.length() != 0)) {
      this.values.put(k, v);
      this.originalValues.put(key, v);
    }
  }

  public void addAssignment(String stxt)
  {
    // 61 is the '=' character, and splitting at the first one keeps any later '=' in the value, so
    // x=a=b gives key x and value a=b. A line without '=' is ignored.
    int eqPos = stxt.indexOf(61);
    if (eqPos == -1) return;
    String left = stxt.substring(0, eqPos);
    String right = stxt.substring(eqPos + 1);
    addEntry(left, right);
  }

  @Override
  public String lookup(String key, String oldKey1, String oldKey2, IntHolder status)
  {
    String value;
    String result = "";

    key = key.toLowerCase();
    oldKey1 = oldKey1.toLowerCase();
    oldKey2 = oldKey2.toLowerCase();

    status.value = 0; // not found

    // When overrides is set, it is the only place searched and nothing is recorded to output. Only
    // the two old-name matches pass through decryption, and a match on key is returned as stored.
    if (this.overrides != null) {
      if (this.overrides.containsKey(key)) {
        result = (String)this.overrides.get(key);
        status.value = 1; // found
      } else if (this.overrides.containsKey(oldKey1)) {
        result = (String)this.overrides.get(oldKey1);
        status.value = 1; // found

        int enc = detectEncoding(result);
        if (enc > 0) {
          try {
            result = decrypt(result);
          } catch (IOException exc) {
            DataStreamException.printStackTrace_Debug(exc);
            throw new DataStreamException(exc);
          }
        }
        return result;
      } else if (this.overrides.containsKey(oldKey2)) {
        result = (String)this.overrides.get(oldKey2);
        status.value = 1; // found

        int enc = detectEncoding(result);
        if (enc > 0) {
          try {
            result = decrypt(result);
          } catch (IOException exc) {
            DataStreamException.printStackTrace_Debug(exc);
            throw new DataStreamException(exc);
          }
        }
        return result;
      }

      // An override key mapped to null yields an empty string instead of null.
      if (result == null) {
        result = "";
      }
      return result;
    }

    // The namespace set by setPrefix is lowercased and put in front of the key for the search,
    // while the recorded entry uses the namespace as given and whichever name matched.
    if (this.values.containsKey(this.namespace.toLowerCase() + key.toLowerCase())) {
      value = (String)this.values.get(this.namespace.toLowerCase() + key);
      status.value = 1;
    } else if (this.values.containsKey(this.namespace.toLowerCase() + oldKey1.toLowerCase())) {
      value = (String)this.values.get(this.namespace.toLowerCase() + oldKey1);
      status.value = 1;
      key = oldKey1;
    } else if (this.values.containsKey(this.namespace.toLowerCase() + oldKey2.toLowerCase())) {
      value = (String)this.values.get(this.namespace.toLowerCase() + oldKey2);
      status.value = 1;
      key = oldKey2;
    } else {
      value = ""; // not found
    }

    int enc = detectEncoding(value);
    if (enc > 0) {
      try {
        value = decrypt(value);
      } catch (IOException exc) {
        DataStreamException.printStackTrace_Debug(exc);
        throw new DataStreamException(exc);
      }
    }

    // Empty values and the two names compared here are returned without being recorded.
    if ((value.length() != 0) && 
      (OZ.compareKey(key, "viewer.totalparam") != 0) && 
      (OZ.compareKey(key, "viewer.totoalparamseparator") != 0))
    {
      this.output.append(this.namespace);
      this.output.append(key);
      this.output.append("=");
      this.output.append(value);
      this.output.append("$oz$");
    }
    return value;
  }

  public void loadText(String text)
  {
    loadLines(text, "\n");
  }

  public void loadLines(String text, String separators)
  {
    // Carriage returns are removed first, so CRLF text splits the same way as LF text.
    text = text.replace("\r", "");
    String[] lines = StringUtil.split(separators, text);
    for (int i = 0; i < lines.length; i++)
      addAssignment(lines[i]);
  }

  @Override
  public void setPrefix(String prefix)
  {
    this.namespace = prefix;
  }

  @Override
  public int getKind()
  {
    return 3;
  }
}
