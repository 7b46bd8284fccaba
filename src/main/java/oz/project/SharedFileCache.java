/*
 * Saves and restores named data modules as files in the current thread's cache directory, one file
 * per name. The path is the decimal hash64 of the name plus the ".o~j" extension. writeSharedFile
 * writes the name, a boolean for which form follows, and then the body. readSharedFile reads that
 * layout back, accepts only the value-stream form, loads it into a cache and rebuilds a value
 * stream from it.
 */
package oz.project;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;
import common.io.fs.SafeFile;
import common.io.fs.SafeFileInputStream;
import common.io.fs.SafeFileOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;

import app.error.AppError;
import collections.ThreadContext;
import oz.e.builder.FormBuilder;
import oz.storage.cache.Cache;
import oz.storage.cache.CacheFactory;
import oz.datamodule.field.Node2;
import oz.datamodule.field.ValueFactory;
import oz.datamodule.field.ValueStream;

public class SharedFileCache
{
  /**
   * Prints the high and low 32 bits of hash64 in hex with no zero padding, so "A" (hash 0x41)
   * gives "0" + "41" = "041".
   */
  public static String hashName(String name)
  {
    long sum = hash64(name);
    return String.format("%x%x", sum >>> 32, sum & 0xFFFFFFFFL);
  }
  /** The file name of a named module, as hashName. */
  public static String toFileName(String name)
  {
    return hashName(name);
  }
  /**
   * Two 32-bit multiply-by-33 hashes: hash1 runs over each char's high byte and hash2 over the
   * full char, packed as high and low halves. For chars below 256 hash1 stays 0; "A" yields 0x41.
   */
  public static long hash64(String name)
  {
    int hash1 = 0;
    int hash2 = 0;
    for (int i = 0; i < name.length(); ++i)
    {
      hash1 = (hash1 << 5) + hash1 + (name.charAt(i) >>> 8);
      hash2 = (hash2 << 5) + hash2 + name.charAt(i);
    }
    return (hash1 & 0xFFFFFFFFL) << 32 | (hash2 & 0xFFFFFFFFL);
  }
  public static boolean writeSharedFile(String name, ValueStream valueStream, Node2 rootNode, int cacheKeyParam)
  {
    String filePath = cacheFileName(name);
    CJDataOutputStream dos = null;
    try
    {
      try
      {
        dos = new CJDataOutputStream(new BufferedOutputStream(
            new SafeFileOutputStream(filePath)));
        dos.writeString(name);
        // The name has already been written at this point; with neither input the method returns
        // false without writing a body.
        if (valueStream == null && rootNode == null)
        {
          return false;
        }
        // true marks a value stream; false marks a node tree preceded by its cursor version.
        // readSharedFile accepts only the true form.
        if (rootNode == null)
        {
          dos.writeBoolean(true);
          valueStream.writeTo(dos);
        }
        else if (valueStream == null)
        {
          dos.writeBoolean(false);
          dos.writeInt(rootNode.getCursor().getVersion());
          rootNode.writeTo(dos);
        }
        dos.flush();
      }
      catch (IOException e)
      {
        throw new AppError(e);
      }
    }
    finally
    {
      try
      {
        if (dos != null)
        {
          dos.close();
        }
      }
      catch (IOException e)
      {
      }
    }
    return true;
  }
  public static String cacheFileName(String name)
  {
    String basePath = cacheBasePath(name);
    String cacheExt = ".o~j";
    return basePath + cacheExt;
  }
  public static String cacheBasePath(String name)
  {
    String path = cacheDirectory() + "";
    // Uses the decimal, possibly negative, value of hash64 rather than hashName's hex, and turns
    // backslashes into forward slashes.
    return String.format("%s%s", path, hash64(name)).replace("\\", "/");
  }
  public static String cacheDirectory()
  {
    return ThreadContext.current().cacheDir;
  }
  public static ValueStream readSharedFile(String name, int cacheKeyParam)
  {
    String filePath = cacheFileName(name);
    if ("".equals(filePath))
    {
      return null;
    }
    File file = new SafeFile(filePath);
    boolean exists = false;
    exists = file.exists();
    if (exists)
    {
      String fn = file.getAbsolutePath();
      CJDataInputStream dis2 = null;
      try
      {
        dis2 = new CJDataInputStream(new BufferedInputStream(
            new SafeFileInputStream(fn)));
        // Skips the stored name; it is not compared with the requested name.
        dis2.readString();
        exists = dis2.readBoolean();
        if (!exists)
        {
          throw new AppError("This Shared File for [" + name + "] is not HCDataModule");
        }
        Cache node = CacheFactory.create(1);
        node.load(dis2);
        ValueStream valueStream = ValueFactory.create(1);
        FormBuilder visitor = new FormBuilder(node, valueStream);
        if (visitor != null)
        {
          visitor.build();
          valueStream.fill(node);
        }
        dis2.close();
        return valueStream;
      }
      catch (Throwable t)
      {
        // Any failure, including a file in node-tree form, is rethrown as AppError; a missing file
        // returns null instead.
        throw new AppError(t, t.getMessage());
      }
      finally
      {
        try
        {
          if (dis2 != null)
          {
            dis2.close();
          }
        }
        catch (IOException e)
        {
        }
      }
    }
    return null;
  }
}
