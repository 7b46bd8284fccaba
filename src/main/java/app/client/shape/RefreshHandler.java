package app.client.shape;

import org.mozilla.javascript.Scriptable;

/**
 * The callback a report refreshes through (RefreshTask, run on the report's thread): it stays in
 * use while valid, and is handed the refresh key, the report's data source and its script object.
 * Nothing in the tree implements it or sets ReportEngine.refreshHandler yet.
 */
public interface RefreshHandler {
    boolean isValid();

    void refresh(String key, Object source, Scriptable scriptObject);
}
