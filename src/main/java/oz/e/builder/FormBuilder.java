/*
 * Copies the table descriptions held in a Cache into a ValueStream. build writes the cache header
 * and size, then for each cache table creates a Table, fills its schema with primary and secondary
 * index entries through applyStyle, createItem and createElement, and adds one Column per cache
 * field built by createField. Both source and writer are fixed in the constructor and read by
 * every step.
 */
package oz.e.builder;

import java.util.Vector;

import collections.ObjectArray;
import oz.datamodule.DataModuleHeader;
import oz.storage.cache.Cache;
import oz.storage.cache.ColumnInfo;
import oz.storage.cache.CacheField;
import oz.storage.cache.IndexSet;
import oz.storage.cache.Span;
import oz.datamodule.field.BaseField;
import oz.datamodule.field.Column;
import oz.datamodule.field.DataSetManager;
import oz.datamodule.field.FieldFactory;
import oz.datamodule.field.TableFactory;
import oz.datamodule.field.StringField;
import oz.datamodule.field.Table;
import oz.datamodule.field.ValueStream;

//---------------------------------------------------------------------------

public class FormBuilder {
//---------------------------------------------------------------------------
public FormBuilder(Cache source, ValueStream writer) {
	this.source = source;
	this.writer = writer;
}
//---------------------------------------------------------------------------
public boolean build() {
	DataModuleHeader property = source.getProperties();
	String tableLabel, tag;
	int version;

	tag = property.getTag();
	version = property.getVersion();
	tableLabel = property.getLabel();
	writer.setHeader(tag, version, tableLabel, property.getOptions());
	writer.setCount(source.size());
	// Tables are added to the writer in cache order, after the header and count have been set.
	for (int tableCount = 0; tableCount < source.tableCount(); ++tableCount) {
		Table table;
		oz.storage.cache.Table input;
		int fieldCount;
		DataSetManager schema;

		input = source.getTable(tableCount);
		table = TableFactory.createFromType(17, input.getName());
		table.setClassName(input.getType());
		table.setLabel(input.getComment());
		schema = table.getSchema();
		// The schema is filled before any column is bound to it with setCursor below.
		applyStyle(input.getType(), input.getIndexes(), schema);
		for (fieldCount = 0; fieldCount < input.getFieldCount(); ++fieldCount) {
			Column cell = createField(input.getField(fieldCount), input.getName());
			cell.setCursor(schema);
			table.addColumn(cell);
		}
		writer.addTable(table);
	}
	return true;
}
//---------------------------------------------------------------------------
private void applyStyle(String style, IndexSet index, DataSetManager schema) {
	// Type 2 is the default; only the "ByteArraySet" style selects 1, which makes createElement
	// use createTypedField instead of createField.
	int fieldType = 2;
	ObjectArray fields, items;
	int i;
	BaseField item;

	if (style.equals("ByteArraySet")) {
		fieldType = 1;
	}
	// Clearing first means the schema ends up with only the indexes of this table.
	schema.clear();
	fields = index.getPrimaryIndexes();
	items = new ObjectArray(BaseField.class);
	// A null index list still yields an empty, non-null array for setPrimary.
	if (fields != null) {
		for (i = 0; i < fields.length(); ++i) {
			item = createItem(fieldType, (ColumnInfo) fields.get(i));
			items.push(item);
		}
	}
	schema.setPrimary(items);
	fields = index.getSecondaryIndexes();
	// A fresh array keeps the primary and secondary lists from sharing one object.
	items = new ObjectArray(BaseField.class);
	if (fields != null) {
		for (i = 0; i < fields.length(); ++i) {
			item = createItem(fieldType, (ColumnInfo) fields.get(i));
			items.push(item);
		}

	}
	schema.setSecondary(items);
}
//---------------------------------------------------------------------------
private BaseField createItem(int type, ColumnInfo info) {
	BaseField item = null;
	int kind;
	String label;
	boolean nullable;
	int length;

	kind = info.getKind();
	length = info.getSize();
	label = info.getLabel();
	nullable = info.isNullable();

	// kind 2 is a string index entry
	if (kind == 2) {
		// String entries never reach createElement, so the table style has no effect on them, and
		// only they take getExtra as their third text.
		StringField strItem = new StringField(length);
		strItem.setText3(info.getExtra());
		strItem.setText2(label);
		strItem.setNullable(nullable);
		return strItem;
	}
	item = createElement(type, kind, length);
	item.setText2(label);
	item.setNullable(nullable);
	return item;
}
//---------------------------------------------------------------------------
private BaseField createElement(int type, int kind, int length) {
	BaseField item;

	// applyStyle passes only 1 or 2, so 1 is the only value that reaches the else branch.
	if (type == 2) {
		item = DataSetManager.createField(kind, length);
	}
	else {
		item = DataSetManager.createTypedField(kind, length);
	}
	return item;
}
//---------------------------------------------------------------------------
private Column createField(CacheField fieldInfo, String referenceTable) {
	Column field = null;

	// With no writer, the column falls back to kind 1.
	if (writer == null) {
		field = FieldFactory.create(1);
	}
	else {
		field = FieldFactory.create(writer.getKind());
	}

	int count = fieldInfo.getCount();
	Vector entries;
	int i;

	// The column is named after its table, not after the cache field.
	field.setName(referenceTable);
	field.setExtra(fieldInfo.getKind());
	entries = new Vector();
	// Spans are copied only when there is no source or the field capacity is 16; otherwise the
	// field is handed the new empty Vector through setSpans. When copying, getSpans must hold at
	// least count entries, or get throws.
	if (source == null) {
		Vector v = fieldInfo.getSpans();
		for (i = 0; i < count; i++) {
			entries.add((Span) v.get(i));
		}
	}
	else {
		if (fieldInfo.capacity == 16) {
			Vector v = fieldInfo.getSpans();
			for (i = 0; i < count; i++) {
				entries.add((Span) v.get(i));
			}
		}
		else {
			fieldInfo.setSpans(entries);
		}
	}
	field.setEntries(entries);
	// The base is set to the field count even when no entries were copied.
	field.setBase(count);

	return field;
}
//---------------------------------------------------------------------------
private Cache source;
/**
 * Receives the header, count and tables, and supplies the column kind used in createField.
 */
private ValueStream writer;
//---------------------------------------------------------------------------
}
//---------------------------------------------------------------------------
