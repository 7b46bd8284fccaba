/*
 * Turns a SQL type name into the matching java.sql.Types constant through one chain of
 * case-insensitive comparisons, with VARCHAR as the answer for any name that is not recognised.
 */
package oz.util;

/**
 * Maps SQL type names to java.sql.Types codes.
 */

public class SqlTypeMapper
{
    /**
     * Case is ignored, so "integer" and "Integer" both give INTEGER, and the alias NUMBER gives
     * NUMERIC. Names must match whole, with no trimming, so " INTEGER" with a leading space, or a
     * sized name such as "VARCHAR(20)", falls through to VARCHAR. A null name throws
     * NullPointerException at the first comparison, because equalsIgnoreCase is called on typeName
     * itself.
     */
    public static int sqlTypeCode(String typeName)
    {
        // An empty name gives VARCHAR, the same answer the final else gives for any unknown name.
        // A caller therefore cannot tell an unknown type from a real VARCHAR by the result alone.
        if (typeName.equalsIgnoreCase("VARCHAR") || "".equals(typeName))
            { return java.sql.Types.VARCHAR; }
        else if (typeName.equalsIgnoreCase("BIT"))
            { return java.sql.Types.BIT; }
        else if (typeName.equalsIgnoreCase("TINYINT"))
            { return java.sql.Types.TINYINT; }
        else if (typeName.equalsIgnoreCase("SMALLINT"))
            { return java.sql.Types.SMALLINT; }
        else if (typeName.equalsIgnoreCase("INTEGER"))
            { return java.sql.Types.INTEGER; }
        else if (typeName.equalsIgnoreCase("BIGINT"))
            { return java.sql.Types.BIGINT; }
        else if (typeName.equalsIgnoreCase("FLOAT"))
            { return java.sql.Types.FLOAT; }
        else if (typeName.equalsIgnoreCase("REAL"))
            { return java.sql.Types.REAL; }
        else if (typeName.equalsIgnoreCase("DOUBLE"))
        { return java.sql.Types.DOUBLE; }
        else if (typeName.equalsIgnoreCase("NUMERIC"))
            { return java.sql.Types.NUMERIC; }
        else if (typeName.equalsIgnoreCase("NUMBER"))
            { return java.sql.Types.NUMERIC; }
        else if (typeName.equalsIgnoreCase("DECIMAL"))
            { return java.sql.Types.DECIMAL; }
        else if (typeName.equalsIgnoreCase("CHAR"))
            { return java.sql.Types.CHAR; }
        else if (typeName.equalsIgnoreCase("VARCHAR"))
            { return java.sql.Types.VARCHAR; }
        else if (typeName.equalsIgnoreCase("LONGVARCHAR"))
            { return java.sql.Types.LONGVARCHAR; }
        else if (typeName.equalsIgnoreCase("DATE"))
            { return java.sql.Types.DATE; }
        else if (typeName.equalsIgnoreCase("TIME"))
            { return java.sql.Types.TIME; }
        else if (typeName.equalsIgnoreCase("TIMESTAMP"))
            { return java.sql.Types.TIMESTAMP; }
        else if (typeName.equalsIgnoreCase("BINARY"))
            { return java.sql.Types.BINARY; }
        else if (typeName.equalsIgnoreCase("VARBINARY"))
        { return java.sql.Types.VARBINARY; }
        else if (typeName.equalsIgnoreCase("LONGVARBINARY"))
            { return java.sql.Types.LONGVARBINARY; }
        else if (typeName.equalsIgnoreCase("JAVA_OBJECT"))
            { return java.sql.Types.JAVA_OBJECT; }
        else if (typeName.equalsIgnoreCase("DISTINCT"))
            { return java.sql.Types.DISTINCT; }
        else if (typeName.equalsIgnoreCase("STRUCT"))
            { return java.sql.Types.STRUCT; }
        else if (typeName.equalsIgnoreCase("ARRAY"))
            { return java.sql.Types.ARRAY; }
        else if (typeName.equalsIgnoreCase("BLOB"))
            { return java.sql.Types.BLOB; }
        else if (typeName.equalsIgnoreCase("CLOB"))
            { return java.sql.Types.CLOB; }
        else if (typeName.equalsIgnoreCase("REF"))
            { return java.sql.Types.REF; }
        else
            { return java.sql.Types.VARCHAR; }
    }
}

/* end of file */
