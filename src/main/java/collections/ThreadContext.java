/*
 * Per-thread bag of mutable state reached through current(). A thread that calls initThread gets
 * its own fresh instance until clearThread; any thread without one shares a single default
 * instance created when the class loads. Callers read and write the public fields directly.
 */
package collections;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.WeakHashMap;

import oz.html.dom.HtmlElement;

public class ThreadContext {
	public static void initThread() {
		threadInstance.set(new ThreadContext());
	}

	public static void clearThread() {
		// Later current() calls on this thread return the shared default again.
		threadInstance.remove();
	}

	public static ThreadContext getCurrent() {
		return current();
	}

	/**
	 * Falls back to the shared default when this thread has no instance, so field writes made in
	 * that state are seen by every other thread in the same state.
	 */
	public static ThreadContext current() {
		if (threadInstance.get() != null)
			return (ThreadContext) threadInstance.get();
		return defaultInstance;
	}

	private final static ThreadContext defaultInstance;
	private final static ThreadLocal threadInstance;
	static {
		defaultInstance = new ThreadContext();
		threadInstance = new ThreadLocal();
	}

	public int mode;
	public int tokenCount;
	public int lineCount;
	public int position;
	public int level;
	public final Hashtable cache;
	public final WeakHashMap weakCache;
	public boolean strict;
	public boolean enabled;
	public WeakReference viewerRef;
	public final Hashtable table;
	public final Hashtable index;
	public String prefix;
	public boolean locked;
	public boolean closed;
	public String suffix;
	public int offset;
	public int base;
	public int stride;
	public int limit;
	public int marker;
	public int version;
	public int seed;
	public int hits;
	public HtmlElement config;
	public int counter;
	public int phase;
	public ChainedHashMap owner;
	public int frame;
	public int extra;
	public static final ThreadLocal localCache;
	public boolean trace;
	public int scale;
	{
		mode = 0;
		tokenCount = 0;
		lineCount = 0;
		position = 0;
		level = 0;
		cache = new Hashtable();
		weakCache = new WeakHashMap();
		strict = false;
		enabled = true;
		viewerRef = null;
		table = new Hashtable();
		index = new Hashtable();
		prefix = "";
		locked = false;
		closed = false;
		suffix = "";
		offset = 0;
		base = 0;
		stride = 0;
		limit = 0;
		marker = 0;
		version = 0;
		seed = 1709647602;
		hits = 0;
		config = new HtmlElement();
		counter = 1;
		phase = 0;
		frame = 0;
		extra = 0;
		trace = false;
		scale = 1;
	}

	static {
		localCache = new ThreadLocal();
	}

	/** Whether the API lets a page split across output pages (set by the API's runs). */
	public boolean allowSplitPage;
	/** Counts the images an export writes out, for their file names. */
	public int imageCount;
	/** Folder of the shared file cache: the system's temporary folder. */
	public String cacheDir = System.getProperty("java.io.tmpdir");
}
