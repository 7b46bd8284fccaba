/*
 * Splits text into records of string fields, read from a string or from a byte stream whose byte
 * order mark can pick the charset. Each chunk read is first run through unescapeInto, which turns
 * &lt;, &gt;, &amp;, &quot;, &#n; and &#xh; into characters and holds an entity cut off at the
 * chunk end in carry until the next read. readRecord then scans the unescaped text from readPos,
 * cutting fields at fieldSeparator and records at rowDelimiter or at CR/LF, with optional quoted
 * fields and an error prefix that turns a record into an IOException. The buffer, scan positions
 * and partial row-delimiter match persist between calls, so the setters are meant to run before
 * the first readRecord.
 */
package oz.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.io.StringReader;

import common.io.compress.ByteDecompressor;
import collections.Disposable;
import collections.DocumentException;
import collections.HexDigits;
import collections.OZ;
import collections.ObjectArray;

public class DelimitedReader implements Disposable { 
	private Reader reader;
	private InputStream input;
	/**
	 * Set from a byte order mark in the constructor; left empty, the platform default charset is
	 * used when readRecord builds the reader.
	 */
	private String encoding = "";
	
	/**
	 * Chars of an unfinished entity held in carry; they go to the front of chunk before the next
	 * read.
	 */
	private int pendingCount;
	/**
	 * The longest tail unescapeInto holds back is 9 chars ("&#" plus seven digits), so 16 is
	 * enough.
	 */
	private char[] carry = new char[16];
	private char[] chunk = new char[1024];
	
	private TextBuffer text = new TextBuffer();
	private boolean finished;
	/**
	 * Start in text of the field being gathered; it moves at each field separator as well as at
	 * each record end.
	 */
	private int recordStart;
	private int readPos;
	/**
	 * Chars of rowDelimiter matched so far; in line mode 1 after a CR and 2 after an LF. Kept as a
	 * field so a CR ending one record pairs with an LF scanned in the next call.
	 */
	private int delimMatch;
	
	/**
	 * Empty selects line mode, where CR, LF and CR LF end a record.
	 */
	private String rowDelimiter = "";
	private String fieldSeparator = "";
	private String errorPrefix = "";
	private boolean quotesEnabled;
	private boolean skipBlankLines;
	
	public DelimitedReader(String text) {
		reset();
		this.reader = new StringReader(text);
	}
	public DelimitedReader(InputStream input) {
		reset();
		try {
			// check for a byte order mark -- 0xfe, 0xff sequence for UTF-16BE,
			// 0xff, 0xfe sequence for UTF-16LE and 0xef, 0xbb, 0xbf for UTF-8
			
			this.input = input;
			
			byte[] bytes = new byte[16];
			int read = input.read(bytes,0,4);
			if (read >= 0) {
				int index = 0;
				// Skips leading whitespace bytes other than tab and space, refilling four bytes at
				// a time; reaching end of stream returns with input left unwrapped.
				while (index < read && OZ.isWhitespace(bytes[index]) && bytes[index] != '\t' && bytes[index] != ' ') {
					if (++index == read) {
						read = input.read(bytes,0,4);
						index=0;
						if (read < 0) return;
					}
				}
				// Tops up so three bytes past index exist for the UTF-8 mark test; 4 + 4 bytes fit
				// in the 16-byte buffer.
				if (read < 4+index) {
					int read2 = input.read(bytes,read,4);
					if (read2 > 0) read += read2;
				}
				// The negative literals are the signed byte forms of the marks listed above.
				if (read >= 2+index && bytes[index+0] == -2 && bytes[index+1] == -1) {
					encoding = "UTF-16BE";
					index += 2;
				} else if (read >= 2+index && bytes[index+0] == -1 && bytes[index+1] == -2) {
					encoding = "UTF-16LE";
					index += 2;
				} else if (read >= 3+index && bytes[index+0] == -17 && bytes[index+1] == -69 && bytes[index+2] == -65) {
					encoding = "UTF-8";
					index += 3;
				}
				// Index counts the skipped whitespace plus the mark length here, so both are dropped
				// when a mark follows skipped whitespace.
				if (index > 0) {
					// shift to remove byte marker
					read -= index;
					for (int i=0; i < read; i++) bytes[i] = bytes[i+index];
				}
				// Pushing back the bytes after the mark lets readRecord see the stream from its
				// first text byte. Any exception during sniffing is dropped, leaving input as the
				// stream that was passed in.
				PushbackInputStream pin = new PushbackInputStream(input,16);
				pin.unread(bytes,0,read);
				this.input = pin;
			}
		} catch (Throwable t) {
		}
	}
	/**
	 * Defaults: tab-separated fields, line mode, no error prefix, quoting and blank-line skipping
	 * off.
	 */
	private void reset() {
		this.encoding = "";
		this.rowDelimiter = "";
		this.fieldSeparator = "\t";
		this.errorPrefix = "";
		finished = false;
		this.recordStart = 0;
		this.readPos = 0;
		this.delimMatch = 0;
		this.pendingCount = 0;
		this.quotesEnabled = false;
		this.skipBlankLines = false;
	}
	@Override
    protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}
	protected boolean disposed = false;
    /**
     * Runs once; after the first readRecord the reader wraps input, so closing the reader closes
     * the stream. Close errors are ignored.
     */
    public void dispose() {
		if (!disposed) {
			if (reader != null) try { reader.close(); } catch (IOException e) {}
			if (input != null) try { input.close(); } catch (IOException e) {}
			disposed = true;
		}
	}
	
	public void setQuotesEnabled(boolean quotesEnabled) {
		this.quotesEnabled = quotesEnabled;
	}
	public void setSkipBlankLines(boolean skipBlankLines) {
		this.skipBlankLines = skipBlankLines;
	}
	/**
	 * The word "LINEFEED" selects line-based splitting. Any other value is unescaped, so "&#10;"
	 * gives a newline.
	 */
	public void setRowDelimiter(String value) {
		if (value.equals("LINEFEED")) this.rowDelimiter = "";
		else { 
			this.rowDelimiter = value;
			this.rowDelimiter=unescapeEntities(this.rowDelimiter);
		}
	}
	public String getRowDelimiter() {
		if (this.rowDelimiter.length() == 0) return "\n";
		return this.rowDelimiter;
	}
	public void setFieldSeparator(String value) {
		this.fieldSeparator = value;
		this.fieldSeparator = unescapeEntities(this.fieldSeparator);
	}
	
	public void setErrorPrefix(String value) {
		this.errorPrefix = value;
		this.errorPrefix = unescapeEntities(this.errorPrefix);		
	}
	public void setEncoding(String value) {
		// Ignored once a byte order mark has set the encoding, and takes effect only before the
		// first readRecord builds the reader.
		if (this.encoding.length() == 0) this.encoding = value;	
	}
	
	/**
	 * An unfinished entity at the end stays as text: "x&lt;y&lt" gives "x<y&lt".
	 */
	public static String unescapeEntities(String s) {
		TextBuffer n = new TextBuffer();
		int npos = unescapeInto(s.toCharArray(),s.length(),n);
		if (npos >= 0) n.append(s.substring(npos));
		return n.toString();
	}
	
	// Returns the start of an unfinished entity at the end of the input, or -1
	private static int unescapeInto(char[] chars, int clen, TextBuffer n) {
		// start is the first char not yet copied, pos the last '&' still open (or -1), and type 0
		// for a name, 2 for decimal, 1 for hex.
		int start = 0;
		int pos = -1;
		int type = 0;
		for (int i=0; i < clen; i++) {
			char c = chars[i];
			switch (c) {
				case '#':
					if (pos >= 0 && pos+1 == i) type = 2;
					break;
				case '&':
					pos=i;
					type = 0;
					break;
				case ';':
					if (pos >= 0) {
						// Text between '&' and ';' is never copied, so a name other than the four
						// below, or an empty one, yields nothing.
						if (pos > start) n.appendChars(chars,start,pos-start);
						start = i+1;
						if (type ==2) {
							// "&#65;" parses "65" and appends char 65.
							if (i-pos-2>0) n.appendChar((char)OZ.parseInt(new String(chars,pos+2,i-pos-2)));
						} else if (type == 1) {
							// Up to four hex digits with place values 1, 16, 256 and 4096:
							// "&#x41;" gives s = "41", 1 + 4*16 = 65.
							if (i-pos-3>0) {
								char ch;
								String s = new String(chars,pos+3,i-pos-3);
								if (s.length() > 2) {
									ch = (char)(HexDigits.digitValue((byte)s.charAt(s.length()-3))*16*16);
									if (s.length() == 4) ch += (char)(HexDigits.digitValue((byte)s.charAt(0))*16*16*16);
									ch += (char)(HexDigits.digitValue((byte)s.charAt(s.length()-2))*16); 
									ch += (char)(HexDigits.digitValue((byte)s.charAt(s.length()-1)));
								} else {
									ch = (char)HexDigits.digitValue((byte)s.charAt(s.length()-1));
									if (s.length() == 2) ch += HexDigits.digitValue((byte)s.charAt(0))*16;
								}
								n.appendChar(ch);
							}
						} else if (i-pos-1>1) {
							String s = new String(chars,pos+1,i-pos-1);
							if (s.equals("lt")) n.appendChar('<');
							else if (s.equals("gt")) n.appendChar('>');
							else if (s.equals("amp")) n.appendChar('&');
							else if (s.equals("quot")) n.appendChar('"');
						}
					}
					pos=-1;
					type = 0;
					break;
				case 'x':
				case 'X':
					if (pos >= 0 && type == 2 && pos+2 == i) {
						type = 1;
						break;
					}
					// otherwise handled like any other character
				default:
					// A decimal entity is dropped at its eighth digit or a non-digit, a hex one at
					// a fifth digit or a non-hex char; pos is then cleared so the chars stay
					// literal.
					if (type > 0) {
						if ((type > 1 && (!(c>= '0' && c <= '9')  || i-pos-1 > 7)) ||
							(!(type > 1) && (i-pos-2 > 4 || 
								(!(c>='0' && c<='9') && 
								 !(c >='A' && c<='F') && 
								 !(c >='a' && c<='f')))))
						{
							type = 0;							
						} else continue;
					} else if (pos >= 0 && i-pos <= 4) continue;
					pos = -1;
			}
		}
		// With an entity still open, only text before its '&' is copied and its index returned so
		// the caller can keep the tail.
		if (pos >= 0) n.appendChars(chars,start,pos-start); else n.appendChars(chars,start,clen-start);
		return pos;
	}
	
	
	/**
	 * Returns true with the record's fields filled, or false at end of input with no fields.
	 */
	public boolean readRecord(ObjectArray fields) throws IOException {
		if (finished) {
			fields.grow(0); return false;
		}
		// Built on the first call so setEncoding still counts; input is cleared so only the reader
		// holds the stream.
		if (reader == null && input != null) {
			if (encoding.length() > 0) reader = new InputStreamReader(input,encoding);
			else reader = new InputStreamReader(input);
			input = null;
		}
		// The list is reset with grow(0) before gathering; the length checks below count fields of
		// this record only.
		fields.grow(0);
		int fieldSepMatch = 0, errPrefixMatch = 0;
		boolean crlf = rowDelimiter.length() == 0;
		boolean quoted = false;
		boolean gotErr = false;
		// quoteMatch is -1 outside quotes, 1 inside, 0 just after a quote that may close the field
		// or begin a doubled quote; quoteStart is the index after that closing quote, 0 for an
		// unquoted field.
		int quoteMatch = -1;
		int quoteStart = 0;
		for (;;) {
			// New chars go after the pendingCount slots, which the carried tail then fills, so an
			// entity split across reads is unescaped whole.
			int read = reader.read(chunk, pendingCount, chunk.length-pendingCount);
			if (read > 0) {
				if (pendingCount > 0) {
					System.arraycopy(carry, 0, chunk, 0, pendingCount);
					read += pendingCount;
					pendingCount = 0;
				}
				int npos = unescapeInto(chunk,read,text);
				if (npos >= 0) {
					pendingCount = read-npos;
					if (pendingCount > 0) System.arraycopy(chunk,npos,carry,0,pendingCount);
				}
			} else if (pendingCount > 0) {
				text.appendChars(carry,0,pendingCount);
				pendingCount = 0;
			} else if (readPos >= text.length()) {
				finished = true;
				delimMatch = 0;
				// If nothing is left after the last record at the end of input, there is no record,
				// so an empty input yields false rather than one empty field.
				if (recordStart == text.length() && fields.length() == 0) {
					fields.grow(0);
					recordStart = readPos;
					return false;
				}
				// A quoted field keeps the text between the quotes, doubled quotes collapsed, plus
				// any text after the closing quote.
				if (quoteStart > 0) {
					String val = text.substring(recordStart+1, quoteStart-1);
					if (quoted) val = OZ.replace(val,"\"\"","\"");
					fields.appendIndex(val + text.substring(quoteStart,text.length()));
				} else fields.appendIndex(text.substring(recordStart,text.length()));
				recordStart = readPos;
				// The message is the record's last field minus the prefix length: a last field
				// "ERR:disk" with prefix "ERR" gives ":disk".
				if (gotErr) throw new IOException(((String)fields.getAt(fields.length()-1)).substring(errorPrefix.length()));
				if (skipBlankLines && fields.length() == 1 && ((String)fields.getAt(0)).length() == 0) {
					fields.grow(0);
					return false;
				}
				return true;
			}
			int textLen = text.length();
			while (readPos < textLen) {
				char ch = text.charAt(readPos++);
				if (quotesEnabled) {
					// Only a quote as the field's first char starts quoting; a quote elsewhere is
					// literal.
					if (recordStart == readPos-1) {
						quoted = false;
						quoteStart = 0;
						if (ch == '"') {
							quoteMatch = 1;
							continue;
						}
						quoteMatch = -1;						
					} else if (ch == '"') {
						// For "a""b" the quote after a sets quoteStart; the next quote sets quoted
						// and resumes; the final quote moves quoteStart past it, and the field
						// becomes a"b.
						if (quoteMatch == 1) {
							quoteMatch = 0;
							quoteStart = readPos;
						} else if (quoteMatch == 0) {
							quoteMatch = 1;
							quoted = true;
							continue;
						}
					} else if (quoteMatch==1) continue;
					else quoteMatch = -1;
				}
				if (crlf) {
					switch (ch) {
						case '\n':
						case '\r':
							// The LF of a CR LF pair ends no record; recordStart just moves past
							// it.
							if (delimMatch == 1 && ch == '\n') {
								delimMatch = 2;
								recordStart = readPos;
								break;
							}
							fieldSepMatch = errPrefixMatch = 0;
							if (quoteStart > 0) {
								String val = text.substring(recordStart+1, quoteStart-1);
								if (quoted) val = OZ.replace(val,"\"\"","\"");
								fields.appendIndex(val + text.substring(quoteStart,readPos-1));
							} else fields.appendIndex(text.substring(recordStart,readPos-1));
							recordStart = readPos;
							// Once more than 10 MiB of chars are consumed, that prefix is dropped
							// and positions restart at 0 to bound memory.
							if (recordStart > 10*1024*1024) {
								text.deleteFirst(recordStart);
								readPos = 0;
								recordStart = 0;
								textLen = text.length();
							}
							// finished makes later calls return false.
							if (gotErr) {
								finished = true;
								throw new IOException(((String)fields.getAt(fields.length()-1)).substring(this.errorPrefix.length()));
							}
							if (ch == '\r') delimMatch = 1;
							else delimMatch = 2;
							// A blank record is dropped and scanning goes on in this call.
							if (skipBlankLines && fields.length() == 1 && ((String)fields.getAt(0)).length() == 0) {
								fields.grow(0);
								break;
							}
							return true;
						default:
							delimMatch = 0;
							break;
						}
				} else {
					// Matched one char at a time; each full match ends the record, excluding the
					// delimiter chars from the last field.
					if (ch==rowDelimiter.charAt(delimMatch)) {
						if (++delimMatch == rowDelimiter.length()) {
							delimMatch = fieldSepMatch = errPrefixMatch = 0;
							if (quoteStart > 0) {
								String val = text.substring(recordStart+1, quoteStart-1);
								if (quoted) val = OZ.replace(val,"\"\"","\"");
								fields.appendIndex(val + text.substring(quoteStart,readPos-rowDelimiter.length()));
							} else fields.appendIndex(text.substring(recordStart,readPos-rowDelimiter.length()));
							recordStart = readPos;
							if (recordStart > 10*1024*1024) {
								text.deleteFirst(recordStart);
								readPos = 0;
								recordStart = 0;
								textLen = text.length();
							}
							if (gotErr) {
								finished = true;								
								throw new IOException(((String)fields.getAt(fields.length()-1)).substring(this.errorPrefix.length()));
							}
							if (skipBlankLines && fields.length() == 1 && ((String)fields.getAt(0)).length() == 0) {
								fields.grow(0);
								continue;
							}
							return true;
						}
					} else if (delimMatch != 0) {
						// After a partial match fails, the current char may still start a new
						// match.
						delimMatch = 0;
						if (ch==rowDelimiter.charAt(delimMatch)) delimMatch++;
					}
				}
				// fieldSeparator must be non-empty, since its char at fieldSepMatch is read for
				// every scanned char.
				if (ch==fieldSeparator.charAt(fieldSepMatch)) {
					if (++fieldSepMatch == fieldSeparator.length()) {
						delimMatch = fieldSepMatch = errPrefixMatch = 0;
						if (quoteStart > 0) {
							String val = text.substring(recordStart+1, quoteStart-1);
							if (quoted) val = OZ.replace(val,"\"\"","\"");
							fields.appendIndex(val + text.substring(quoteStart,readPos-fieldSeparator.length()));
						} else fields.appendIndex(text.substring(recordStart,readPos-fieldSeparator.length()));
						recordStart = readPos;
						if (recordStart > 10*1024*1024) {
							text.deleteFirst(recordStart);
							readPos = 0;
							recordStart = 0;
							textLen = text.length();
						}
					}
				} else if (fieldSepMatch != 0) {
					fieldSepMatch = 0;
					if (ch==fieldSeparator.charAt(fieldSepMatch)) fieldSepMatch++;
				}
				// The prefix counts only while its chars run from the field's first char, so "ERR"
				// flags "ERRx" but not "xERR".
				if ((readPos-recordStart-1) != errPrefixMatch) continue;
				if (errorPrefix.length() > 0 && ch==errorPrefix.charAt(errPrefixMatch)) {
					if (++errPrefixMatch == errorPrefix.length()) {
						errPrefixMatch = 0;
						gotErr = true;
					}
				}
			}
		}
	}
	
	/**
	 * Both delegate to decodeBytes.
	 */
	public static String decode(byte[] bytes, int len) {
		return decodeBytes(bytes, len);
	}

	public static String decodeCharset(byte[] bytes, int len, String encoding) {
		return decodeBytes(bytes, len, encoding);
	}

	public static String decodeBytes(byte[] bytes, int len) {
		return decodeBytes(bytes,len,"");
	}
	
	/**
	 * Leading whitespace bytes other than tab and space are skipped before the checks.
	 */
	public static String decodeBytes(byte[] bytes, int len, String encoding) {
		int index = 0;
		while (len > 0 && OZ.isWhitespace(bytes[index]) && bytes[index] != '\t' && bytes[index] != ' ') {
			++index;
			--len;
		}
		// The gzip magic bytes, deflate method and clear top three flag bits send the bytes
		// through ByteDecompressor first.
		if (len > 4 && bytes[index+0] == 31 && bytes[index+1] == -117 && bytes[index+2] == 8 && (bytes[index+3]&0xe0) == 0) {
			bytes = ByteDecompressor.decompress(bytes,index,len);
			index = 0;
			len = bytes.length;
		}
		if (len < 1) return "";
		// A byte order mark overrides the encoding argument and is left out of the result.
		if (len > 2 && bytes[index+0] == -2 && bytes[index+1] == -1) {
			encoding = "UTF-16BE";
			len -= 2;
			index += 2;
		} else if (len > 2 && bytes[index+0] == -1 && bytes[index+1] == -2) {
			encoding = "UTF-16LE";
			len -= 2;
			index += 2;
		} else if (len > 3 && bytes[index+0] == -17 && bytes[index+1] == -69 && bytes[index+2] == -65) {
			encoding = "UTF-8";
			len -= 3;
			index += 3;
		}
		String resp = "";
		// A decoding failure is printed through the debug hook and "" returned.
		try {
			if (encoding.length() > 0) {  
				resp = new String(bytes,index,len,encoding);
			} else resp = new String(bytes,index,len);
		} catch (Throwable t) {
			DocumentException.printStackTrace_Debug(t);
		}
		return resp;
    }
}
