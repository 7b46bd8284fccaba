/*
 * Serializes one data-access entry: its data set, store and extension names, plus two name/value
 * lists for source and destination fields. writeTagged and writeAll pack everything into an
 * attribute list after the type code. writeTagged keys fields by name and writeAll keys them by
 * index. writeWithTerminator appends a zero int to writeAll's output. writeBinary writes the
 * fields directly with counts and per-value null flags. Every format writes only as many pairs as
 * the shorter of each name and value list.
 */
package oz.cframework.serial;

import common.io.CJDataOutputStream;

import java.io.IOException;

import collections.OZ;
import collections.ObjectArray;
import app.client.util.CJOZAttributeList;
import oz.datamodule.field.ValueBase;

public class FieldEntry {

    public String dataSet = "";
    public String dataStore = "";
    public String extension = "";
    public ObjectArray srcNames = new ObjectArray(String.class);
    public ObjectArray srcValues = new ObjectArray(ValueBase.class);
    public ObjectArray dstNames = new ObjectArray(String.class);
    public ObjectArray dstValues = new ObjectArray(ValueBase.class);
    public int typeCode;
    public int sortIndex;

    public FieldEntry() {
        // -1 stays the written value unless a caller sets these fields.
        typeCode = -1;
        sortIndex = -1;
    }

    public void writeTagged(CJDataOutputStream stream) throws IOException {
        CJOZAttributeList attributes = new CJOZAttributeList();
        attributes.put("DAC_DSET", dataSet);
        attributes.put("DAC_DSTORE", dataStore);
        attributes.put("DAC_EXT", extension);
        // Counts down from min minus 1 to 0. For example, 3 source names with 2 values write
        // indexes 1 and 0, and the third name is dropped.
        for (int i = OZ.min(srcNames.length(), srcValues.getSize()); i-- != 0; )
            attributes.put("SF_" + ((String) srcNames.getAt(i)), ((ValueBase) srcValues.get(i)).toString());

        for (int i = OZ.min(dstNames.length(), dstValues.getSize()); i-- != 0; )
            attributes.put("DF_" + ((String) dstNames.getAt(i)), ((ValueBase) dstValues.get(i)).toString());

        stream.writeInt(typeCode);
        attributes.write(stream);
    }

    public void writeAll(CJDataOutputStream stream) throws IOException {
        CJOZAttributeList attributes = new CJOZAttributeList();
        attributes.put("DAC_DSET", dataSet);
        attributes.put("DAC_DSTORE", dataStore);
        attributes.put("DAC_EXT", extension);
        int count = OZ.min(srcNames.length(), srcValues.getSize());
        for (int i = 0; i < count; i++) {
            // Index-numbered keys keep every pair even when two fields share a name, unlike
            // writeTagged, whose keys are built from the names.
            attributes.put("SF_" + OZ.asString(Integer.valueOf(i)), (String) srcNames.getAt(i));
            attributes.put("SV_" + OZ.asString(Integer.valueOf(i)), ((ValueBase) srcValues.get(i)).toString());
        }

        count = OZ.min(dstNames.length(), dstValues.getSize());
        for (int i = 0; i < count; i++) {
            attributes.put("DF_" + OZ.asString(Integer.valueOf(i)), (String) dstNames.getAt(i));
            attributes.put("DV_" + OZ.asString(Integer.valueOf(i)), ((ValueBase) dstValues.get(i)).toString());
        }

        stream.writeInt(typeCode);
        attributes.write(stream);
    }

    public void writeWithTerminator(CJDataOutputStream stream) throws IOException {
        writeAll(stream);
        stream.writeInt(0);
    }

    public void writeBinary(CJDataOutputStream stream) throws IOException {
        stream.writeInt(typeCode);
        stream.writeString(dataSet);
        stream.writeString(dataStore);
        stream.writeString(extension);
        int count = OZ.min(srcNames.length(), srcValues.getSize());
        stream.writeInt(count);
        for (int i = 0; i < count; i++) {
            stream.writeString((String) srcNames.getAt(i));
            ValueBase value = (ValueBase) srcValues.get(i);
            // The count and the null flag are always written, but the value payload only when the
            // value is not null, so a reader must check the flag before reading the payload.
            stream.writeInt(value.getCount());
            stream.writeBoolean(value.isNull());
            if (!value.isNull()) value.writeTo(stream);
        }

        count = OZ.min(dstNames.length(), dstValues.getSize());
        stream.writeInt(count);
        for (int i = 0; i < count; i++) {
            stream.writeString((String) dstNames.getAt(i));
            ValueBase value = (ValueBase) dstValues.get(i);
            stream.writeInt(value.getCount());
            stream.writeBoolean(value.isNull());
            if (!value.isNull()) value.writeTo(stream);
        }
        // A closing zero int follows the destination list.
        stream.writeInt(0);
    }
}
