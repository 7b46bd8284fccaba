/*
 * Provides an inert ValueBase for descriptor-only fields: each getter returns an empty string,
 * zero, false, null or -1, and each setter, reset and writeTo does nothing. Subclasses override
 * only what they need, and the stored size is there for them to expose, as NamedField does through
 * getCount.
 */
package oz.client.data;

import common.io.CJDataOutputStream;
import oz.datamodule.field.ValueBase;

public class BaseField
  extends ValueBase
{
  /**
   * Held for subclasses; BaseField's own getters never read it.
   */
  protected int size;
  
  public BaseField()
  {
    this(0);
  }
  
  public BaseField(int varSize)
  {
    size = varSize;
  }
  
  @Override
  public int getKind()
  {
    return 0;
  }
  
  @Override
  public int getCount()
  {
    return 0;
  }
  
  @Override
  public String getLabel()
  {
    return "";
  }
  
  public String getText2()
  {
    return "";
  }
  
  /**
   * Goes through getText2, so a subclass overriding getText2 also changes getText.
   */
  @Override
  public String getText()
  {
    return getText2();
  }
  
  @Override
  public byte[] getBytes()
  {
    return null;
  }
  
  @Override
  public long getEpoch()
  {
    return -1L;
  }
  
  @Override
  public long getTimestamp()
  {
    return -1L;
  }
  
  @Override
  public long getRawTime()
  {
    return -1L;
  }
  
  @Override
  public int getInt()
  {
    return 0;
  }
  
  @Override
  public double getDouble()
  {
    return 0.0D;
  }
  
  @Override
  public boolean isValid()
  {
    return false;
  }
  
  @Override
  public boolean isNull()
  {
    return false;
  }
  
  @Override
  public void setLocked(boolean flag) {}
  
  @Override
  public boolean isDefault()
  {
    return false;
  }
  
  @Override
  public void setNullable(boolean value) {}
  
  @Override
  public void setEpoch(long millis) {}
  
  @Override
  public void setTextRaw(String str) {}
  
  @Override
  public void setInt(int value) {}
  
  @Override
  public void setIntRaw(int value) {}
  
  @Override
  public void setDouble(double value) {}
  
  @Override
  public void setDoubleRaw(double value) {}
  
  @Override
  public void writeTo(CJDataOutputStream writer) {}
  
  @Override
  public void setText(String str) {}
  
  @Override
  public void reset(boolean hard) {}
}
