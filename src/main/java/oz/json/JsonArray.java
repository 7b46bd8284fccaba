package oz.json;

import app.error.AppError;
import collections.ObjectArray;
import oz.util.TextBuffer;

public class JsonArray 
extends JsonValue 
{
    private final ObjectArray   items;

    public JsonArray()
    {
        super(TYPE_ARRAY);
        items=new ObjectArray(JsonValue.class);
    }
    
    /**
     * Construct a JSONArray from a JSONTokener.
     * @param x A JsonTokener
     * @throws AppError If there is a syntax error.
     */
    public JsonArray(JsonTokener x)
    {
        super(TYPE_ARRAY);
        items=new ObjectArray(JsonValue.class);
        
        if(x.peek() != '[') 
        {
            throw new AppError("A JSONArray text must start with '['");
        }
        if(x.peek() == ']')
        {
            return;
        }
        x.next();
        for(;;)
        {
        if(x.peek() == ',')
        {
            x.next();
            items.add(JsonObject.NULL);
        } else 
        {
            x.next();
            items.add(x.nextValue());
        }
        switch(x.peek())
        {
        case ',':
            /**
             * A trailing ',' 
             * Example
             *
             * <pre>
             * [1,2,]
             * </pre>
             * will be treated as [1,2]
             */
            if (x.peek() == ']') {
                return;
            }
            x.next();
            break;
        case ']':
            return;
        default:
            throw new AppError("Expected a ',' or ']'");
        }
        }
    }

    /**
     * Get the object value associated with an index.
     * @param index
     *  The index must be between 0 and length() - 1.
     * @return An object value.
     * @throws AppError If there is no value for the index.
     */
    public JsonValue getValueAt(int index)
    {
        JsonValue result=optValueAt(index);
        if(result == null)
        {
            throw new AppError("JSONArray["+index+"] not found.");
        }
        return result;
    }

    /**
     * Get the number of elements in the JSONArray, included nulls.
     *
     * @return The length (or size).
     */
    public int length()
    {
        return items.getSize();
    }
    
    /**
     * Get the object value associated with an index.
     * @param index
     *      The index must be between 0 and length() - 1.
     * @return An object value, or null if there is no
     *      object at that index.
     */
    public JsonValue optValueAt(int index)
    {
        // Out-of-range indexes, negative ones included, give null instead of throwing.
        return index < 0 || index >= length() ? null : (JsonValue)items.get(index);
    }

    @Override
    public String text()
    {
        return "array";
    }

    /**
     * Make a compact JSON text of this array.
     */
    @Override
    public String toJson() 
    {
        TextBuffer sb=new TextBuffer();
        // Set after the first item so a ',' goes only between items.
        boolean first=false;
        sb.appendChar('[');
        for(int j=0,jCount=items.getCount();j<jCount;j++)
        {
            if(first) { sb.appendChar(',');}
            first=true;
            JsonValue item=(JsonValue)items.get(j);
            sb.append(item.toJson());
        }
        sb.appendChar(']');
        return sb.toString();
    }

    public void putPathAt(int arrayIndex, String[] path, int pathIndex, String value) 
    {
        // Pads with NULL up to arrayIndex. For example, an empty array with arrayIndex 3 gets
        // three NULLs, so the new value lands at index 3.
        while(items.getCount()<arrayIndex)
        {
            items.add(JsonObject.NULL);
        }
        // The path is used up, so the slot gets a string leaf. An existing item is overwritten;
        // otherwise the value is appended at arrayIndex.
        if(path.length<=pathIndex)
        {
            // end with a StringValue
            StringValue sv=new StringValue(value);
            if(items.getCount()>arrayIndex)
            {
                items.set(arrayIndex,sv);
            } else
            {
                items.add(sv);
            }
        } else
        {
            if(items.getCount()>arrayIndex)
            {
                JsonValue next=(JsonValue)items.get(arrayIndex);
                // A non-object item at this slot is replaced by an empty object, which drops its
                // old value.
                if(next.getType()!=TYPE_OBJECT)
                {
                    next=new JsonObject();
                    items.put(arrayIndex,next);
                }
                ((JsonObject)next).putPath(path,pathIndex,value);
            } else
            {
                // create a new object and append it
                JsonObject saved=new JsonObject();
                items.add(saved);
                saved.putPath(path,pathIndex,value);
            }
        }
    }
    
    public void collectLeaves(String[] path,int index,ObjectArray results)
    {
        // A path already used up collects nothing.
        if(path.length<=index) return;
        int iCount=items.length();

        // on the last path element the objects themselves are the results
        if(path.length==index+1)
        {
            for(int i=0;i<iCount;i++)
            {
                JsonValue next=(JsonValue)items.getAt(i);
                if(next.getType()==TYPE_OBJECT)
                {
                    results.appendIndex((JsonObject)next);
                }
            }

        } else    // go deeper down
        {
            for(int i=0;i<iCount;i++)
            {
                JsonValue next=(JsonValue)items.getAt(i);
                if(next.getType()==TYPE_OBJECT)
                {
                    ((JsonObject)next).collectLeaves(path,index+1,results);
                }
            }
        }
    }
    
    public JsonValue getByPath(String[] path,int index,int arrayIndex)
    {
        if(path.length<=index) return null;
        // An index past the end gives null. The index is not checked for a negative value.
        if(arrayIndex>=items.length()) return null;
        // On the last path element the item is returned whatever its type.
        if(path.length==index+1)
        {
            // return the actual object
            return (JsonValue)items.getAt(arrayIndex);
        }
        else
        {
            JsonValue next=(JsonValue)items.getAt(arrayIndex);
            if(next.getType()==TYPE_OBJECT)
            {
                return ((JsonObject)next).getByPath(path,index+1);
            }
            return null;
        }
    }
}
