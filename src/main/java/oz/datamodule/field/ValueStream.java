package oz.datamodule.field;

import common.io.CJDataInputStream;
import common.io.CJDataOutputStream;

import java.io.IOException;

import app.error.AppError;
import collections.ObjectArray;
import oz.datamodule.DataModuleHeader;
import oz.storage.cache.Cache;
import oz.e.stream.DataReader;

/**
 * Kind-specific stream of tables and records; ValueFactory picks the implementation from an int
 * kind.
 */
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
}
