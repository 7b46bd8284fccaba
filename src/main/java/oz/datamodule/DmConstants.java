/*
 * Maps the DM_ constant names to their integer codes and back. parseConstant and constantName are
 * inverse over the same nine pairs, and each throws AppError for a name or code outside them.
 */
package oz.datamodule;

import app.error.AppError;
import collections.OZ;

public class DmConstants
{
    public static int parseConstant(String constant)
    {
        // A name matches when compareStrings returns 0; for example DM_BATCH_FETCH gives 17, and
        // constantName(17) gives DM_BATCH_FETCH back.
        if (OZ.compareStrings(constant, "DM_CLIENT_USE_MEMORY") == 0)
            return 2;
        if (OZ.compareStrings(constant, "DM_CLIENT_USE_FILE") == 0)
            return 3;
        if (OZ.compareStrings(constant, "DM_CLIENT_USE_NORMAL") == 0)
            return 1;
        if (OZ.compareStrings(constant, "DM_SERVER_USE_MEMORY") == 0)
            return 32;
        if (OZ.compareStrings(constant, "DM_SERVER_USE_FILE") == 0)
            return 33;

        if (OZ.compareStrings(constant, "DM_CONCURRENT_FETCH") == 0)
            return 16;
        if (OZ.compareStrings(constant, "DM_BATCH_FETCH") == 0)
            return 17;   

        if (OZ.compareStrings(constant, "DM_PER_DATASET") == 0)
            return 48;
        if (OZ.compareStrings(constant, "DM_PER_DATAMODULE") == 0)
            return 49;

        // A string that matches none of the nine names ends here.
        throw new AppError("Error: unknwon DM const string: '" + constant + "'");
    }

    public static String constantName(int value)
    {
        if (value == 2)
            return "DM_CLIENT_USE_MEMORY";
        if (value == 3)
            return "DM_CLIENT_USE_FILE";
        if (value == 1)
            return "DM_CLIENT_USE_NORMAL";
        if (value == 32)
            return "DM_SERVER_USE_MEMORY";
        if (value == 33)
            return "DM_SERVER_USE_FILE";

        if (value == 16)
            return "DM_CONCURRENT_FETCH";
        if (value == 17)
            return "DM_BATCH_FETCH";
        
        if (value == 48)
            return "DM_PER_DATASET";
        if (value == 49)
            return "DM_PER_DATAMODULE";
        throw new AppError("Error: unknwon DM const: " + value);

    }


    /**
     * Same as constantName, so an unknown code throws here too.
     */
    public static String toType(int value)
    {
        return constantName(value);
    }
}
