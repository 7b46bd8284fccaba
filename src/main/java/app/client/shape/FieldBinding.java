/*
 * Holds one binding of a field name to a source name, plus a side flag and a description, all
 * filled from name/value pairs. setProperty forwards to setAttribute, which compares names through
 * OZ.compare and returns false, leaving state unchanged, for any other name.
 */
package app.client.shape;

import collections.OZ;

public class FieldBinding {

private String fieldName = "",sourceName = "";
private boolean isLeft = true;
private String  description = "";

public FieldBinding() {
  }
public String getFieldName() {
  return(fieldName);
  }
public String getSourceName() {
  return(sourceName);
  }
public boolean isLeft() {
  return isLeft;
  }
public String getDescription() {
  return(description);
  }
public boolean setProperty(String name, String value) {
  return setAttribute(name, value);
  }
/**
 * ISLEFT becomes true only when the value compares equal to "TRUE"; the defaults are empty strings
 * and isLeft true.
 */
public boolean setAttribute(String name,String value) {
  if (OZ.compare(name,"FIELDNAME") == 0)
    fieldName = value;
  else if (OZ.compare(name,"SOURCENAME") == 0)
    sourceName = value;
  else if (OZ.compare(name,"ISLEFT") == 0)
    isLeft = (OZ.compare(value,"TRUE") == 0);
  else if (OZ.compare(name,"DESCRIPTION") == 0)
    description = value;
  else return(false);
  return(true);
  }
  
}
