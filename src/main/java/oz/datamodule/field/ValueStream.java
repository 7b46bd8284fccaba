/*
 * Contract for a stream of tables behind a data module. It is opened on a Cache, holds Table
 * objects found by name or index, reads and writes its state and records through the CJ data
 * streams, and tracks active, closed and changed state. The default methods below only forward to
 * the abstract ones with the same arguments, so an implementation supplies just the abstract set.
 */
package oz.datamodule.field;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import app.error.AppError;
import collections.ObjectArray;
import oz.datamodule.DataModuleHeader;
import oz.storage.cache.Cache;
import oz.e.stream.DataReader;

public interface ValueStream {
	void open(Cache cache)throws IOException;
	void reset()throws IOException;
	void appendEntry(String entry1, int entry2, String entry3, int entry4);
	DataModuleHeader getHeader();
	void readFrom(CJDataInputStream dataInputStream)throws IOException;
	void setLevel(int level);
	void addItem(Table table);
	DataReader getReader();
	Table getTable(int index);
	void writeBytes(byte []array, int level, int index);
	int getKind();
	boolean writeTo(CJDataOutputStream dos)throws IOException;
	void setNames(ObjectArray names);
	Table findTable(String activeTable);
	void activateAll();
	void setErrorHandler(AppError errorHandler);
	void setActive(boolean active);
	void updateItems(ObjectArray sql);
	void markAll();
	void setClosed(boolean closed);
	void close();
	void writeRecords(CJDataOutputStream dos, int count)throws IOException;
	void readRecords(CJDataInputStream dis, int count)throws IOException;
	boolean hasChanges();

	// The callers name some of the methods above otherwise; these hand on to them.
	default void attach(Cache cache) throws IOException { open(cache); }
	default void setSource(Cache cache) throws IOException { open(cache); }
	default void setCache(Cache cache) throws IOException { open(cache); }
	default void fill(Cache cache) throws IOException { open(cache); }
	default void add(Table table) { addItem(table); }
	default void addTable(Table table) { addItem(table); }
	default Table find(String name) { return findTable(name); }
	/**
	 * Overloads the index form of getTable; a String argument goes to findTable.
	 */
	default Table getTable(String name) { return findTable(name); }
	default void listTables(ObjectArray names) { setNames(names); }
	default DataModuleHeader getMetadata() { return getHeader(); }
	default DataReader getBase() { return getReader(); }
	/**
	 * The three ints pass through unchanged, so offset and length arrive as writeBytes's level and
	 * index.
	 */
	default void write(byte[] array, int offset, int length) { writeBytes(array, offset, length); }
	default void setError(AppError error) { setErrorHandler(error); }
	/**
	 * tag, version, label and options arrive as appendEntry's four entries, in that order.
	 */
	default void setHeader(String tag, int version, String label, int options) { appendEntry(tag, version, label, options); }
	/** The byte length of the data (setLevel). */
	default void setTotal(int total) { setLevel(total); }
	default void setCount(int count) { setLevel(count); }
	/** The kind; FieldFactory makes the matching record column from kind + 16. */
	default int getSize() { return getKind(); }
	default boolean writeState(CJDataOutputStream dos) throws IOException { return writeTo(dos); }
	/**
	 * The version is passed on as readRecords's record count.
	 */
	default void readState(CJDataInputStream dis, int version) throws IOException { readRecords(dis, version); }
	default void setInvalidSets(ObjectArray names) { updateItems(names); }
	default void dispose() { close(); }
	/** All tables are complete: no more data arrives (mode 3). */
	default void complete() { markAll(); }
	default void signalEnd() { markAll(); }
	/** Locks the tables, so that a reader waiting for more rows gets the error handler. */
	default void fail() { activateAll(); }
	/**
	 * This abstract method follows the defaults, and every implementation must supply it.
	 */
	void setForceRefresh(boolean forceRefresh);
}
