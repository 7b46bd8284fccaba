package oz.json;

import app.error.AppError;

/**
 * Reads JSON text for JsonObject and JsonArray. peek() takes the next character that is not
 * white space and returns it (0 at the end); next() steps back over the character last taken,
 * so the parsers can look at a character and leave it for the next read.
 */
public class JsonTokener {
    private final String source;
    private int index;

    public JsonTokener(String source) {
        this.source = source == null ? "" : source;
        this.index = 0;
    }

    /** Takes the next character that is not white space; 0 at the end of the text. */
    public char peek() {
        while (index < source.length()) {
            char c = source.charAt(index++);
            if (c > ' ')
                return c;
        }
        index = source.length() + 1;
        return 0;
    }

    /** Steps back one character, so the one last taken is read again. */
    public void next() {
        if (index > 0)
            index--;
    }

    private char read() {
        if (index < source.length())
            return source.charAt(index++);
        index = source.length() + 1;
        return 0;
    }

    /**
     * Reads a string: a quoted one ('"' or '\''), with the usual escapes, or, when unquoted is
     * true, a bare word up to the next separator.
     */
    public StringValue nextString(boolean unquoted) {
        char quote = peek();
        if (quote == '"' || quote == '\'')
            return new StringValue(readQuoted(quote));
        if (!unquoted || quote == 0)
            throw new AppError("A JSON string must begin with a quote at " + index);
        next();
        return new StringValue(readWord());
    }

    private String readQuoted(char quote) {
        StringBuilder sb = new StringBuilder();
        for (;;) {
            char c = read();
            if (c == 0 && index > source.length())
                throw new AppError("Unterminated string");
            if (c == quote)
                return sb.toString();
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            c = read();
            switch (c) {
            case 'b': sb.append('\b'); break;
            case 't': sb.append('\t'); break;
            case 'n': sb.append('\n'); break;
            case 'f': sb.append('\f'); break;
            case 'r': sb.append('\r'); break;
            case 'u':
                if (index + 4 > source.length())
                    throw new AppError("Bad \\u escape");
                sb.append((char) Integer.parseInt(source.substring(index, index + 4), 16));
                index += 4;
                break;
            default:
                sb.append(c);
            }
        }
    }

    private String readWord() {
        int start = index;
        while (index < source.length() && ",:]}/\\\"[{;=#".indexOf(source.charAt(index)) < 0
                && source.charAt(index) > ' ')
            index++;
        return source.substring(start, index);
    }

    /** Reads the next value: an object, an array, a string, a number, true, false or null. */
    public JsonValue nextValue() {
        char c = peek();
        switch (c) {
        case '"':
        case '\'':
            return new StringValue(readQuoted(c));
        case '{':
            next();
            return new JsonObject(this);
        case '[':
            next();
            return new JsonArray(this);
        case 0:
            throw new AppError("Missing value");
        default:
            break;
        }
        next();
        String word = readWord();
        if (word.length() == 0)
            throw new AppError("Missing value at " + index);
        if (word.equalsIgnoreCase("true"))
            return new JsonBoolean(true);
        if (word.equalsIgnoreCase("false"))
            return new JsonBoolean(false);
        if (word.equalsIgnoreCase("null"))
            return JsonObject.NULL;
        char b = word.charAt(0);
        if ((b >= '0' && b <= '9') || b == '-' || b == '+' || b == '.') {
            try {
                Double.parseDouble(word);
                return new NumberValue(word);
            } catch (NumberFormatException e) {
                // not a number: kept as text below
            }
        }
        return new StringValue(word);
    }
}
