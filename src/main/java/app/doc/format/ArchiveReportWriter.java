/*
 * Saves a report set by placing named entries into a ProjectFile. The constructor maps the project
 * path, password and memo flag onto the inherited filePath, comment and compressed fields and sets
 * info to VersionCode(3, 1, 1, 1). setPath calls collect category names into title. prepare turns
 * title and the two settings into a startup.confw INI entry under /@oz_system/ozreport3.0, the
 * entry ReportLoader.readHeader looks for first. writeBody hands the stream and password to
 * ProjectFile.save.
 */
package app.doc.format;

import java.io.IOException;

import app.doc.DocumentSaver;
import app.doc.VersionCode;
import collections.ByteDataOutput;
import collections.ChainedHashMap;
import collections.IntArrayList;
import collections.OZ;
import collections.OZByteArray;
import oz.project.ProjectFile;
import oz.viewer.error.ReportableException;

public class ArchiveReportWriter extends DocumentSaver
{
  public ArchiveReportWriter(String project, String password, boolean useMemos)
  {
    filePath = project;
    comment = password;
    compressed = useMemos;

    reader = new ProjectFile();

    // 리포트 버전 정보
    info.setInfo(new VersionCode(3, 1, 1, 1));
  }

  @Override
  public void setKeyBlock(int len, byte[] data)
  {
    byte[] block = OZ.copyOf(data, len);
    // Each call increments headerSize, rebuilds lengths at the new size and writes len at index
    // headerSize - 1, then pushes the block; after the second call headerSize is 2 and index 1
    // holds that call's len. The three setters below repeat this with their own counter, list and
    // stack.
    headerSize = headerSize + 1;

    if (headerSize == 1)
    {
      lengths = new IntArrayList(headerSize);
      lengths.set(0, len);
    }
    else
    {
      lengths = copyPrefix(lengths, headerSize);
      lengths.set(headerSize - 1, len);
    }

    keyBlocks.push(block);
  }

  @Override
  public void setHashBlock(int offset, byte[] data)
  {
    // The int argument is both the byte count passed to OZ.copyOf and the value recorded in
    // offsets.
    byte[] array = OZ.copyOf(data, offset);
    pageCount = pageCount + 1;

    if (pageCount == 1)
    {
      offsets = new IntArrayList(pageCount);
      offsets.set(0, offset);
    }
    else
    {
      offsets = copyPrefix(offsets, pageCount);
      offsets.set(pageCount - 1, offset);
    }

    hashBlocks.push(array);
  }

  @Override
  public void setSdmBlock(int pos, byte[] data)
  {
    byte[] chunk = OZ.copyOf(data, pos);
    extraSize = extraSize + 1;

    if (extraSize == 1)
    {
      positions = new IntArrayList(extraSize);
      positions.set(0, pos);
    }
    else
    {
      positions = copyPrefix(positions, extraSize);
      positions.set(extraSize - 1, pos);
    }

    sdmBlocks.push(chunk);
  }

  @Override
  public void setChecksumBlock(int size, byte[] data)
  {
    byte[] datum = OZ.copyOf(data, size);
    extraCount = extraCount + 1;

    if (extraCount == 1)
    {
      indexes = new IntArrayList(extraCount);
      indexes.set(0, size);
    }
    else
    {
      indexes = copyPrefix(indexes, extraCount);
      indexes.set(extraCount - 1, size);
    }

    dataBlocks.push(datum);

  }

  @Override
  public void setHeader(ChainedHashMap candData)
  {
    headerBlocks.push(candData);
  }

  @Override
  public void setCategory(String cat)
  {
    names.push(cat);
  }

  @Override
  public void setPath(String p)
  {
    if(OZ.isEmpty(title))
    {
      title = p;
    }
    else
    {
      // Names are joined with ';', so A then B gives A;B, which ReportConfig.addParams splits
      // apart again on load.
      title += ";";
      title += p;
    }
  }

  public void writeFile(String filePath2, String handle, OZByteArray contents)
  {
    // Rewound to 0 because prepare passes a buffer it has just written into.
    contents.setPosition(0);
    reader.putEntry(filePath2, handle, contents);
  }

  @Override
  public void prepare()
  {
    OZByteArray startupData = new OZByteArray();
    try
    {
      String startup = "[REPORTINFO]\r\n";
      startup += "Category=" + title + "\r\n";
      startup += "HasPassword=";

      // Both sides are upper-cased, so case is ignored; only a match writes HasPassword=0.
      if (comment.toUpperCase().equals("FORCS_OZPROJECT".toUpperCase()))
      {
        startup += "0\r\n";
      }
      else
      {
        startup += "1\r\n";
      }

      startup += "UseMemo=";

      if (compressed)
      {
        startup += "1\r\n";
      }
      else
      {
        startup += "0\r\n";
      }

      OZByteArray startupContents = new OZByteArray(OZ.toWideBytes(startup));
      startupData.writeBytes(startupContents, 0, startupContents.length());
    }
    catch (Throwable e)
    {
      throw new ReportableException(e, true);
    }
    writeFile("/@oz_system/ozreport3.0", "startup.confw", startupData);
  }

  @Override
  public boolean writeBody(ByteDataOutput stream) throws IOException
  {
    reader.save(stream, comment);

    return true;
  }

  @Override
  public void storeEntry(String category, String entry, byte[] data)
  {
    OZByteArray target = new OZByteArray(data);
    reader.putEntry(category, entry, target);
  }

}
