package oz.script.ops;

import java.io.IOException;
import java.io.Reader;

/**
 * Circular character buffer for the tokenizer that records the line and column of every buffered
 * character and supports backing up.
 */
public class CharStream {

  /**
   * Constructor.
   */
  public CharStream(Reader dstream, int startline, int startcolumn, int buffersize) {
    inputStream = dstream;
    line = startline;
    column = startcolumn - 1;

    available = bufsize = buffersize;
    buffer = new char[buffersize];
    bufline = new int[buffersize];
    bufcolumn = new int[buffersize];
  }

  /**
   * Constructor.
   */
  public CharStream(Reader dstream, int startline, int startcolumn) {
    this(dstream, startline, startcolumn, 4096);
  }

  /**
   * Attempts to buffer more data.
   * 
   * @exception IOException
   */
  protected void fillBuff() throws java.io.IOException {
    // The buffer is full up to the limit: reuse the front if the token starts past 2048, otherwise
    // grow the buffer or wrap within the current size.
    if (maxNextCharInd == available) {

      if(available == bufsize){

        if(tokenBegin > 2048) {
          bufpos = maxNextCharInd = 0;
          available = tokenBegin;
        }
        else if(tokenBegin < 0)
          bufpos = maxNextCharInd = 0;
        else
          expandBuff(false);
      }
      else  if(available > tokenBegin)
        available = bufsize;
      else  if((tokenBegin - available) < 2048)
        expandBuff(true);
      else
        available = tokenBegin;
    }

    int i;
    try {
      // End of input closes the reader and is signalled as an IOException.
      if((i = inputStream.read(buffer, maxNextCharInd, available - maxNextCharInd)) == -1) {
        inputStream.close();
        throw new java.io.IOException();
      }
      else
        maxNextCharInd += i;
      return;
    }
    catch(java.io.IOException e) {
      // Undo the position advance made by readChar so a retry reads the same slot.
      --bufpos;
      backup(0);
      if(tokenBegin == -1){
        tokenBegin = bufpos;
      }
      throw e;
    }
  }

  /**
   * Starts building a token.
   * 
   * @return The first character of the token.
   */
  public char beginToken() throws java.io.IOException {
    // -1 during the first read lets fillBuff treat the whole buffer as free.
    tokenBegin = -1;
    char c = readChar();
    tokenBegin = bufpos;
    return c;
  }

  /**
   * Updates line/column trackers.
   */
  protected void updateLineColumn(char c) {
    column++;

    // A line break is counted on the character after it, so the newline itself keeps the old line.
    if(prevCharIsLF) {
      prevCharIsLF = false;
      column = 1;
      line += 1;
    }
    else if(prevCharIsCR) {
      prevCharIsCR = false;
      // CR followed by LF counts as a single line break, taken on the character after the LF.
      if(c == '\n')
        prevCharIsLF = true;
      else {
        column = 1;
        line += 1;
      }
    }

    switch(c) {
      case '\r':
        prevCharIsCR = true;
        break;
      case '\n':
        prevCharIsLF = true;
        break;
      case '\t':
        // Tab advances to the next multiple of 8 plus one; column 3 becomes 9, column 9 becomes
        // 17.
        column--;
        column += 8;
        column &= ~7;
        break;
      default:
        break;
    }

    bufline[bufpos] = line;
    bufcolumn[bufpos] = column;
  }

  /**
   * Reads a single character, from the stream or buffer.
   * 
   * @return The read character.
   */
  public char readChar() throws java.io.IOException {
    // Backed-up characters are returned again without updating line or column.
    if(inBuf > 0) {
      --inBuf;

      if(++bufpos == bufsize)
        bufpos = 0;

      return buffer[bufpos];
    }

    if(++bufpos >= maxNextCharInd)
      fillBuff();

    char c = buffer[bufpos];

    updateLineColumn(c);
    return c;
  }

  /**
   * Getthe current column position in the input stream.
   * @return the current column position in the input stream.
   */
  public int getColumn() {
    return bufcolumn[bufpos];
  }

  /**
   * Get the current line in the input stream.
   * @return the current line in the input stream.
   */
  public int getLine() {
    return bufline[bufpos];
  }

  /**
   * Get the column where the token begins.
   * @return the column where the token begins.
   */
  public int getEndColumn() {
    // Despite the name, these return the position of the token start.
    return bufcolumn[tokenBegin];
  }

  /**
   * Get the line number where the token begins.
   * @return the line number where the token begins.
   */
  public int getEndLine() {
    return bufline[tokenBegin];
  }

  /**
   * Back up an amount of characters in the buffer.
   * @param amount 
   */
  public void backup(int amount) {
    // Backing up past the buffer start wraps to the end, since the buffer is circular.
    inBuf += amount;
    if((bufpos -= amount) < 0)
      bufpos += bufsize;
  }

  /**
   * Grows the buffer by 2048 characters, moving the current token to its start.
   * @param wrapAround whether the token wraps around the end of the buffer
   */
  protected void expandBuff(boolean wrapAround) {
    // Grows by 2048 and moves the token to index 0; with wrapAround the token spans the end and
    // the start, so both pieces are copied.
    char[] newbuffer = new char[bufsize + 2048];
    int newbufline[] = new int[bufsize + 2048];
    int newbufcolumn[] = new int[bufsize + 2048];

    try {
      if(wrapAround) {
        System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufsize - tokenBegin);
        System.arraycopy(buffer, 0, newbuffer, bufsize - tokenBegin, bufpos);
        buffer = newbuffer;

        System.arraycopy(bufline, tokenBegin, newbufline, 0, bufsize - tokenBegin);
        System.arraycopy(bufline, 0, newbufline, bufsize - tokenBegin, bufpos);
        bufline = newbufline;

        System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0, bufsize - tokenBegin);
        System.arraycopy(bufcolumn, 0, newbufcolumn, bufsize - tokenBegin, bufpos);
        bufcolumn = newbufcolumn;

        bufpos += (bufsize - tokenBegin);
        maxNextCharInd = bufpos;
      }
      else {
        System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufsize - tokenBegin);
        buffer = newbuffer;

        System.arraycopy(bufline, tokenBegin, newbufline, 0, bufsize - tokenBegin);
        bufline = newbufline;

        System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0, bufsize - tokenBegin);
        bufcolumn = newbufcolumn;

        bufpos -= tokenBegin;
        maxNextCharInd = bufpos;
      }
    }
    catch(Throwable t) {
      throw new Error(t.getMessage());
    }

    bufsize += 2048;
    available = bufsize;
    tokenBegin = 0;
  }


  /**
   * Returns the text of the current token.
   */
  public String GetImage() {
    // A token whose start lies after bufpos wraps around the buffer end and is joined from two
    // pieces.
    if(bufpos >= tokenBegin)
      return new String(buffer, tokenBegin, bufpos - tokenBegin + 1);
    else
      return new String(buffer, tokenBegin, bufsize - tokenBegin) + new String(buffer, 0, bufpos + 1);
  }

  /**
   * Returns the last len characters up to bufpos, joining across the wrap point when needed.
   */
  public char[] GetSuffix(int len) {
    char[] ret = new char[len];

    if((bufpos + 1) >= len)
      System.arraycopy(buffer, bufpos - len + 1, ret, 0, len);
    else {
      System.arraycopy(buffer, bufsize - (len - bufpos - 1), ret, 0, len - bufpos - 1);
      System.arraycopy(buffer, 0, ret, len - bufpos - 1, bufpos + 1);
    }

    return ret;
  }

  /**
   * Position in buffer.
   */
  public int bufpos = -1;

  /**
   * The buffer.
   */
  protected char[] buffer;

  /**
   * The line/column tracker information.
   */
  protected int[] bufline;

  /**
   * The line/column tracker information.
   */
  protected int[] bufcolumn;

  /**
   * The current column.
   */
  protected int column = 0;

  /**
   * The current line.
   */
  protected int line = 1;

  /**
   * Whether previous character was a carriage return.
   */
  protected boolean prevCharIsCR = false;

  /**
   * Whether previous character was a linefeed.
   */
  protected boolean prevCharIsLF = false;

  /**
   * The input stream.
   */
  protected java.io.Reader inputStream;

  /**
   * The max next character index.
   */
  protected int maxNextCharInd = 0;

  /**
   * The number of backed-up characters to read again.
   */
  protected int inBuf = 0;

  /**
   * The buffer size.
   */
  int bufsize;

  /**
   * The limit up to which the buffer is filled.
   */
  int available;

  /**
   * The begin token value.
   */
  int tokenBegin;
}
