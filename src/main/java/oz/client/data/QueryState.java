/*
 * Keeps the settings and progress of a text query in public fields: search and replacement text,
 * an index range, case matching, int filter lists with matching string histories, a result count
 * and an active flag. The constructor starts with empty text and empty lists, no owner, and
 * matchCase on.
 */
package oz.client.data;

import collections.IntArrayList;
import collections.ObjectArray;

public final class QueryState
    {
    public BaseDataSource owner;
    public String searchText;
    public String replaceText;
    public int startIndex;
    public int endIndex;
    public boolean matchCase;
    public IntArrayList textFilter;
    public ObjectArray textFilterHistory;
    public IntArrayList patternFilter;
    public ObjectArray patternFilterHistory;
    public int resultCount;
    public boolean searchActive;
    /** The owner's rows close their groups themselves, so no group boundary is added after the cursor. */
    public boolean inclusive;

    public QueryState()
        {
        searchText = "";
        replaceText = "";
        textFilter = new IntArrayList();
        textFilterHistory = new ObjectArray(String.class);
        patternFilter = new IntArrayList();
        patternFilterHistory = new ObjectArray(String.class);
        owner = null;
        startIndex = 0;
        // The end index starts at -1 while the start is 0, so the two differ until a caller sets
        // the range.
        endIndex = -1;
        matchCase = true;
        resultCount = 0;
        searchActive = false;
        }

    }
