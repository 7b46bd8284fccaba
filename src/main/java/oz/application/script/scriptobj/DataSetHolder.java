/*
 * Pairs an OZDataSet with a row array and the ZSOSDMMaker given at construction, which cannot be
 * reassigned.
 */
package oz.application.script.scriptobj;

import collections.ObjectArray;
import oz.cframework.cp.client.OZDataSet;

class DataSetHolder {
  public OZDataSet dataSet;
  public ObjectArray rows;
  final ZSOSDMMaker maker;
  DataSetHolder(ZSOSDMMaker maker) {
    this.maker= maker;
  }
}
