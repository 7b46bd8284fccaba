/*
 * Lists marker figure names as String constants whose values equal their field names, so a stored
 * value is compared by exact, case-sensitive equality. Several figures come in solid and
 * _Transparent pairs, and "Circle", "Diamond" and "Triangle" share literals with
 * COMP_PROPERTY_ENUM's shape tokens.
 */
package oz.client.shape.cmd;

public class ChartMarkFigureConst {
    public static final String Circle = "Circle";

    /**
     * Each _Transparent value is its solid partner plus "_Transparent"; Circle, Diamond,
     * InvertedTriangle, Rectangle, Triangle and Star have such pairs.
     */
    public static final String Circle_Transparent = "Circle_Transparent";

    public static final String Diamond = "Diamond";

    public static final String Diamond_Transparent = "Diamond_Transparent";

    public static final String Empty = "Empty";

    /**
     * HorizontalLine1 through HorizontalLine5 differ only by the trailing digit; VerticalLine has
     * no numbered variants.
     */
    public static final String HorizontalLine1 = "HorizontalLine1";

    public static final String HorizontalLine2 = "HorizontalLine2";

    public static final String HorizontalLine3 = "HorizontalLine3";

    public static final String HorizontalLine4 = "HorizontalLine4";

    public static final String HorizontalLine5 = "HorizontalLine5";

    public static final String InvertedTriangle = "InvertedTriangle";

    public static final String InvertedTriangle_Transparent = "InvertedTriangle_Transparent";

    public static final String LongBar = "LongBar";

    public static final String Plus = "Plus";

    public static final String Rectangle = "Rectangle";

    public static final String Rectangle_Transparent = "Rectangle_Transparent";

    public static final String Scissor = "Scissor";

    public static final String ShortBar = "ShortBar";

    public static final String Snow = "Snow";

    public static final String Triangle = "Triangle";

    public static final String Triangle_Transparent = "Triangle_Transparent";

    public static final String VerticalLine = "VerticalLine";

    public static final String Star = "Star";

    public static final String Star_Transparent = "Star_Transparent";

    public static final String Doughnut = "Doughnut";
}
