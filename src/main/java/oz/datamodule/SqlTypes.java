/*
 * Converts between java.sql.Types codes and their upper-case names, plus one extra pair, -112 and
 * STRING. nameOf returns UNKNOWN for any code it does not list, while codeOf falls back to VARCHAR
 * for any name it does not list. An unknown code therefore does not survive a round trip: nameOf
 * gives UNKNOWN, and codeOf turns that into VARCHAR.
 */
package oz.datamodule;

import java.sql.Types;

public final class SqlTypes
{
    public static String nameOf(int type) 
    {
        // Each listed code maps to the same name that codeOf accepts, so every listed type
        // round-trips.
        switch(type) 
        {
            case Types.BIT:
                return "BIT";
            case Types.TINYINT:
                return "TINYINT";
            case Types.SMALLINT:
                return "SMALLINT";
            case Types.INTEGER:
                return "INTEGER";
            case Types.BIGINT:
                return "BIGINT";
            case Types.FLOAT:
                return "FLOAT";
            case Types.REAL:
                return "REAL";
            case Types.DOUBLE:
                return "DOUBLE";
            case Types.NUMERIC:
                return "NUMERIC";
            case Types.DECIMAL:
                return "DECIMAL";
            case Types.CHAR:
                return "CHAR";
            case Types.VARCHAR:
                return "VARCHAR";
            case Types.LONGVARCHAR:
                return "LONGVARCHAR";
            case Types.DATE:
                return "DATE";
            case Types.TIME:
                return "TIME";
            case Types.TIMESTAMP:
                return "TIMESTAMP";
            case Types.BINARY:
                return "BINARY";
            case Types.VARBINARY:
                return "VARBINARY";
            case Types.LONGVARBINARY:
                return "LONGVARBINARY";
            case Types.CLOB:
                return "CLOB";
            case Types.BLOB:
                return "BLOB";   
            // Paired with STRING here and in codeOf, so the two methods agree on it.
            case -112:
                return "STRING";   
            
            default:
                return "UNKNOWN";
        }

    }
    public static int codeOf(String type)
    {
        // Upper-casing first makes the match case-insensitive, so varchar and VarChar both give
        // Types.VARCHAR; a null type throws NullPointerException here.
        type = type.toUpperCase();
       
        if (type.equals("VARCHAR"))
            return Types.VARCHAR;
        if (type.equals("TINYINT"))
            return Types.TINYINT;
        if (type.equals("SMALLINT"))
            return Types.SMALLINT;
        if (type.equals("BIGINT"))
            return Types.BIGINT;
        if (type.equals("INTEGER"))
            return Types.INTEGER;
        if (type.equals("REAL"))
            return Types.REAL;
        if (type.equals("FLOAT"))
            return Types.FLOAT;
        if (type.equals("DOUBLE"))
            return Types.DOUBLE;
        if (type.equals("BIT"))
            return Types.BIT;
        if (type.equals("CHAR"))
            return Types.CHAR;
        if (type.equals("LONGVARCHAR"))
            return Types.LONGVARCHAR;
        if (type.equals("REAL"))
            return Types.REAL;
        if (type.equals("BINARY"))
            return Types.BINARY;
        if (type.equals("VARBINARY"))
            return Types.VARBINARY;
        if (type.equals("LONGVARBINARY"))
            return Types.LONGVARBINARY;    
        if (type.equals("NUMERIC"))
            return Types.NUMERIC;
        if (type.equals("DECIMAL"))
            return Types.DECIMAL;
        if (type.equals("DATE"))
            return Types.DATE;
        if (type.equals("TIME"))
            return Types.TIME;
        if (type.equals("TIMESTAMP"))
            return Types.TIMESTAMP;
        if (type.equals("STRING"))
            return -112;
        if (type.equals("CLOB"))
            return Types.CLOB;
        if (type.equals("BLOB"))
            return Types.BLOB;
        // Every unlisted name, UNKNOWN from nameOf among them, lands here.
        return Types.VARCHAR;//unknown
    }

}
