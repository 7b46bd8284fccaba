/*
 * Picks a DocumentSaver from the four version numbers, which are joined into a key such as
 * O3Z1Z1S1 for major 3, minor 1, build 1, patch 1; that key selects ArchiveReportWriter. Any
 * version without a matching key yields null, so callers must check the result.
 */
package app.doc;

import app.doc.format.ArchiveReportWriter;
import app.doc.format.MultiEntryZipWriter;
import app.doc.format.OzzChecksumWriter;
import app.doc.format.OzzWriter;
import app.doc.format.SingleEntryZipWriter;

public class ReportWriterFactory
{
  public static DocumentSaver create(VersionCode version, String project, String password, boolean useMemos)
  {
    DocumentSaver writer = null;
    // Only the five exact keys below are recognised.
    String key = "O" + version.majorVersion + "Z" + version.minorVersion + "Z" + version.buildVersion + "S" + version.patchVersion;

    if(key.equals("O1Z1Z1S1"))
    {
      writer = new SingleEntryZipWriter(project, password, useMemos);
    }
    else if(key.equals("O1Z1Z1S2"))
    {
      writer = new MultiEntryZipWriter(project, password, useMemos);
    }
    else if(key.equals("O1Z1Z1S3"))
    {
      writer = new OzzChecksumWriter(project, password, useMemos);
    }
    else if(key.equals("O2Z1Z2S2"))
    {
      writer = new OzzWriter(project, password, useMemos);
    }
    else if(key.equals("O3Z1Z1S1"))
    {
      writer = new ArchiveReportWriter(project, password, useMemos);
    }

    return writer;
  }
}
