package oz.json;

import app.error.AppError;
import collections.ChainedHashMap;
import collections.IntHolder;
import collections.OZ;
import collections.ObjectArray;
import oz.util.TextBuffer;

public class JsonObject
extends JsonValue
{
    /**
     * map holds the values and keys keeps insertion order. toJson walks keys, so every key in it
     * must have a map entry.
     */
    private ChainedHashMap map=new ChainedHashMap();
    private ObjectArray keys=new ObjectArray(String.class);

    /**
     * It is sometimes more convenient and less ambiguous to have a
     * <code>NULL</code> object than to use Java's <code>null</code> value.
     */
    public static final JsonNull NULL = new JsonNull();
        
    /**
     * Construct an empty JSONObject.
     */
    public JsonObject()
    {
        super(TYPE_OBJECT);
    }

    /**
     * Construct a JSONObject from a JSONTokener.
     * @param x A JsonTokener object containing the source string.
     * @throws AppError If there is a syntax error in the source string
     *  or a duplicated key.
     */
    public JsonObject(JsonTokener x)
    {
        super(TYPE_OBJECT);
        String              key;
        JsonValue           value;

        if(x.peek() != '{') 
        {
            throw new AppError("A JSONObject text must begin with '{'");
        }
        for(;;)
        {
            switch(x.peek())
            {
            // A peek of 0 means the input ended before the closing '}'.
            case 0:
                throw new AppError("A JSONObject text must end with '}'");
            case '}':
                return;
            default:
                break;
            }
            x.next();
            key=x.nextString(true).text();

            // The key is followed by ':'.
            if(x.peek() != ':') 
            {
                throw new AppError("Expected a ':' after a key");
            }
            value=x.nextValue();
            // put rejects a repeated key, so duplicate keys in the source text fail the parse.
            this.put(key,value);

            // Pairs are separated by ','.
            switch(x.peek())
            {
            case ';':
            case ',':
                /**
                 * A trailing ',' or ';' 
                 * Example
                 *
                 * <pre>
                 * {"a": "b",}
                 * </pre>
                 * will be treated as {"a": "b"} and
                 *
                 * <pre>
                 * {"a": "b";} 
                 * </pre>
                 * will be treated as {"a": "b"}
                 */
                if(x.peek() == '}') 
                {
                    return;
                }
                x.next();
                break;
            case '}':
                return;
            default:
                throw new AppError("Expected a ',' or '}'");
            }
        }
    }

    public void put(String name, JsonValue val)
    {
        // A null name or a null value is ignored without error.
        if(name!=null && val!=null)
        {
            JsonValue existing=get(name);
            // Keys are unique. A second put with the same name throws and leaves the first value
            // in place.
            if(existing!=null) throw new AppError("Duplicate key \""+name+"\"");
            map.put(name,val);
            keys.appendIndex(name);
        }
    }

    /**
     * Get the array of keys in this object
     */
    public ObjectArray getKeys()
    {
        return keys;
    }
    
    public JsonValue get(String key)
    {
        return (key==null) ? null : (JsonValue)map.get(key);
    }

    @Override
    public String text()
    {
        return "object";
    }

    /**
     * Make a compact JSON text of this object, with the keys in insertion order.
     */
    @Override
    public String toJson() 
    {
        TextBuffer sb=new TextBuffer();
        boolean first=false;
        sb.appendChar('{');
        ObjectArray names=getKeys();
        for(int j=0,jCount=names.getCount();j<jCount;j++)
        {
            if(first) { sb.appendChar(',');}
            first=true;
            String name=(String)names.getAt(j);
            sb.append(quote(name));
            sb.appendChar(':');
            // Looked up by name from keys, so the output follows insertion order, not the map's
            // order.
            JsonValue item=(JsonValue)map.get(name);
            sb.append(item.toJson());
        }
        sb.appendChar('}');
        return sb.toString();
    }

    /**
     * Splits an optional "[n]" suffix. For example, "items[2]" gives "items" with index 2. If ']'
     * is missing or n is not an integer, the name comes back unchanged with index -1.
     */
    private static String splitIndex(String name,IntHolder index) 
    {
        index.value=-1;
        int i=name.indexOf('[');
        if(i>=0)
        {
            int j=name.indexOf(']',i);
            if(j<0) return name;
            String s=OZ.substr(name,i+1,j-i-1);
            try
            {
                String sDigit=OZ.trim(s);
                // Spaces inside the brackets are trimmed, so "a[ 1 ]" gives index 1.
                index.value=Integer.parseInt(sDigit);
                return OZ.substr(name,0,i);
            } catch(NumberFormatException nfe)
            {
                return name;
            }
        }
        return name;
    }
    
    public void putPath(String[] path, int pathIndex, String value) 
    {
        if(path.length <= pathIndex) { return; }
        String name=path[pathIndex];
        IntHolder arrayIndex=new IntHolder(-1);
        name=splitIndex(name,arrayIndex);
        // putPath writes to map directly, bypassing put's duplicate check, so existing keys are
        // overwritten in place and keep their position in keys.
        if(map.containsKey(name))
        {
            if(arrayIndex.value>-1)
            {
                JsonValue next=(JsonValue)map.get(name);
                // A non-array value under this name is replaced by a new array when an index is
                // given.
                if(next.getType()!=TYPE_ARRAY)
                {
                    next=new JsonArray();
                    map.put(name,next);
                }
                ((JsonArray)next).putPathAt(arrayIndex.value,path,pathIndex+1,value);
            } else if(path.length-1==pathIndex) // then we've got a simple field here
            {
                // replace existing
                StringValue sv=new StringValue(value);
                map.put(name,sv);
            } else
            {
                // traverse down
                JsonValue next=(JsonValue)map.get(name);
                // A non-object value is replaced by an empty object so the rest of the path can be
                // created.
                if(next.getType()!=TYPE_OBJECT)
                {
                    next=new JsonObject();
                    map.put(name,next);
                }
                ((JsonObject)next).putPath(path,pathIndex+1,value);
            }
        } else
        {
            // A new name is recorded once in keys before its value is stored, keeping keys and map
            // in step.
            keys.add(name);
            if(arrayIndex.value>-1)
            {
                JsonArray array=new JsonArray();
                map.put(name,array);
                array.putPathAt(arrayIndex.value,path,pathIndex+1,value);
            } else if(path.length-1==pathIndex) // then we've got a simple field here
            {
                // add a new key
                StringValue sv=new StringValue(value);
                map.put(name,sv);
            } else
            {
                JsonObject next=new JsonObject();
                map.put(name,next);
                next.putPath(path,pathIndex+1,value);
            }
        }
    }

    public void collectLeaves(String[] path,int index,ObjectArray results)
    {
        if(path.length<=index) return;
        // Here the path element is used as given, with no "[n]" split, unlike putPath and
        // getByPath.
        JsonValue next=get(path[index]);
        if(next==null) return;
        int type=next.getType();
        if(type==TYPE_OBJECT)
        {
            // continue by going down deeper
            if(path.length==index+1)
            {
                results.appendIndex((JsonObject)next);
            } else
            {
                ((JsonObject)next).collectLeaves(path,index+1,results);
            }
        } else if(type==TYPE_ARRAY)
        {
            // the array handles the same path element for each of its items
            ((JsonArray)next).collectLeaves(path,index,results);
        } 
    }
    
    public JsonValue getByPath(String[] path,int index)
    {
        if(path.length<=index) return null;
        String name=path[index];
        IntHolder arrayIndex=new IntHolder(-1);
        name=splitIndex(name,arrayIndex);
        JsonValue next=get(name);
        if(next==null) return null;
        int type=next.getType();
        if(type==TYPE_OBJECT)
        {
            if(path.length==index+1)
            {
                return next; // done
            } 
            // An index on an object value cannot be resolved, so the lookup fails.
            if(arrayIndex.value>-1)
            {
                // invalid
                return null;
            }
            return ((JsonObject)next).getByPath(path,index+1);
        } else if(type==TYPE_ARRAY)
        {
            if(arrayIndex.value>-1)
            {
                return ((JsonArray)next).getByPath(path,index,arrayIndex.value);
            }
            // no index given, so the whole array or its first element
            if(path.length==index+1)
            {
                return next; // done
            } 
            return ((JsonArray)next).getByPath(path,index,0);
        } else
        {
            if(path.length==index+1)
            {
                return next; // done
            }
            // A scalar in the middle of a path cannot be descended, so the lookup gives null.
            return null;
        }
    }

    /**
     * Produce a JSON string literal. This adds the quotes
     * around the string and backslashes where they are required.
     *
     * @return A JSON text string.
     */
    public static String quote(String str) 
    {
        TextBuffer sb = new TextBuffer();
        sb.appendChar('"');
        char c;
        for(int i = 0, len = str.length(); i < len; i += 1) 
        {
            c = str.charAt(i);
            switch(c) 
            {
            case '\\':
            case '"':
                sb.appendChar('\\');
                sb.appendChar(c);
                break;
            default:
            {
                // Characters below space are control characters and are always escaped.
                if(c>=' ')
                {
                    sb.appendChar(c);
                } else
                {
                    switch(c) 
                    {
                    case '\b':
                        sb.append("\\b");
                        break;
                    case '\t':
                        sb.append("\\t");
                        break;
                    case '\n':
                        sb.append("\\n");
                        break;
                    case '\f':
                        sb.append("\\f");
                        break;
                    case '\r':
                        sb.append("\\r");
                        break;
                    default:
                        sb.append("\\u00"+OZ.toHex(str.charAt(i)));
                        break;
                    }
                }
            }
            }
        }
        sb.appendChar('"');
        return sb.toString();
    }
}
