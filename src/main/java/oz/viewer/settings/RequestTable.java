package oz.viewer.settings;

import collections.ChainedHashMap;
import collections.ObjectArray;
import oz.viewer.request.RequestSettings;

/**
 * The data requests of a report by data set name; each holds the options of one data set's
 * request (oz.viewer.request.RequestSettings).
 */
public class RequestTable {
  private final ChainedHashMap requests = new ChainedHashMap();

  public RequestSettings get(String name) {
    return (RequestSettings) requests.get(name);
  }

  public void put(String name, RequestSettings request) {
    requests.put(name, request);
  }

  /** The request of a data set; null when there is none. */
  public RequestSettings findRequest(String name) {
    return get(name);
  }

  /** The requests as the parameter dialog reads them: data set names and the request of each. */
  public ObjectArray getNames() { return getKeys(); }
  public RequestSettings getDataSource(String name) { return get(name); }

  public ObjectArray getKeys() {
    ObjectArray keys = new ObjectArray(String.class);
    for (Object key : requests.keySet()) {
      keys.add(key);
    }
    return keys;
  }

  public ChainedHashMap getRequestMap() {
    return requests;
  }

  private boolean shared;

  /** The child reports share (start from a copy of) this report's settings and data requests. */
  public boolean isShared() { return shared; }
  public void setShared(boolean b) { shared = b; }

  /** Takes over the requests of another report's data sets that this table lacks. */
  public void merge(RequestTable other) {
    for (Object key : other.requests.keySet()) {
      if (!requests.containsKey(key)) {
        requests.put(key, other.requests.get(key));
      }
    }
  }

  public void copyTo(RequestTable o) {
    o.shared = shared;
    o.requests.clear();
    for (Object key : requests.keySet()) {
      RequestSettings copy = new RequestSettings();
      ((RequestSettings) requests.get(key)).copyTo(copy);
      o.requests.put(key, copy);
    }
  }
}
