/*
 * Enumerates chart style names as String constants whose values equal their field names. Most
 * names join a base figure with an H or V prefix (Area, Bar, Cone, Custom, Cylinder, Line, Point,
 * Pyramid, Scatter, Step) to optional tokens such as _3D, _Rotational_3D, _Accumulative, _Percent,
 * _Bundle, _Zwise and _NoPoint; Gauge, Pie and Radiant carry no prefix. Only the combinations
 * declared here exist, so a name built by joining tokens has to be checked against this list.
 */
package oz.client.shape.cmd;

public class ChartStyleConst {
    /**
     * Gauge stands alone with no variants.
     */
    public static final String Gauge = "Gauge";

    /**
     * HArea has plain, Accumulative and Percent forms, but its 3D forms lack a plain HArea_3D.
     */
    public static final String HArea = "HArea";

    public static final String HArea_3D_Accumulative = "HArea_3D_Accumulative";

    public static final String HArea_3D_Percent = "HArea_3D_Percent";

    public static final String HArea_Accumulative = "HArea_Accumulative";

    public static final String HArea_Percent = "HArea_Percent";

    /**
     * HBar has no plain HBar or HBar_Accumulative; Bundle appears both with and without _3D.
     */
    public static final String HBar_3D_Accumulative = "HBar_3D_Accumulative";

    public static final String HBar_3D_Bundle = "HBar_3D_Bundle";

    public static final String HBar_3D_Percent = "HBar_3D_Percent";

    public static final String HBar_Bundle = "HBar_Bundle";

    public static final String HBar_Percent = "HBar_Percent";

    /**
     * HCone exists only in 3D form.
     */
    public static final String HCone_3D_Accumulative = "HCone_3D_Accumulative";

    public static final String HCone_3D_Bundle = "HCone_3D_Bundle";

    public static final String HCone_3D_Percent = "HCone_3D_Percent";

    /**
     * HCustom and VCustom each have plain, Accumulative and Percent forms and no 3D form.
     */
    public static final String HCustom = "HCustom";

    public static final String HCustom_Accumulative = "HCustom_Accumulative";

    public static final String HCustom_Percent = "HCustom_Percent";

    /**
     * HCylinder has plain and Accumulative forms but no HCylinder_Percent, while VCylinder has
     * both.
     */
    public static final String HCylinder = "HCylinder";

    public static final String HCylinder_3D_Accumulative = "HCylinder_3D_Accumulative";

    public static final String HCylinder_3D_Bundle = "HCylinder_3D_Bundle";

    public static final String HCylinder_3D_Percent = "HCylinder_3D_Percent";

    public static final String HCylinder_Accumulative = "HCylinder_Accumulative";

    /**
     * Only two HPyramid styles exist, both 3D: Bundle and Percent.
     */
    public static final String HPyramid_3D_Bundle = "HPyramid_3D_Bundle";

    public static final String HPyramid_3D_Percent = "HPyramid_3D_Percent";

    public static final String HStep = "HStep";

    /**
     * Pie variants combine an optional _Split with an optional _3D, giving four names.
     */
    public static final String Pie = "Pie";

    public static final String Pie_3D = "Pie_3D";

    public static final String Pie_Split = "Pie_Split";

    public static final String Pie_Split_3D = "Pie_Split_3D";

    /**
     * Radiant pairs each of plain, Accumulative and Percent with an optional _NoPoint, giving six
     * names.
     */
    public static final String Radiant = "Radiant";

    public static final String Radiant_Accumulative = "Radiant_Accumulative";

    public static final String Radiant_Accumulative_NoPoint = "Radiant_Accumulative_NoPoint";

    public static final String Radiant_NoPoint = "Radiant_NoPoint";

    public static final String Radiant_Percent = "Radiant_Percent";

    public static final String Radiant_Percent_NoPoint = "Radiant_Percent_NoPoint";

    /**
     * VArea, VBar and VLine are the only bases with _Rotational_3D forms.
     */
    public static final String VArea = "VArea";

    public static final String VArea_3D = "VArea_3D";

    public static final String VArea_3D_Accumulative = "VArea_3D_Accumulative";

    public static final String VArea_3D_Percent = "VArea_3D_Percent";

    /**
     * _Zwise appears only on V styles and always after a 3D token, as in VArea_3D_Zwise or
     * VArea_Rotational_3D_Zwise.
     */
    public static final String VArea_3D_Zwise = "VArea_3D_Zwise";

    public static final String VArea_Accumulative = "VArea_Accumulative";

    public static final String VArea_Percent = "VArea_Percent";

    public static final String VArea_Rotational_3D = "VArea_Rotational_3D";

    public static final String VArea_Rotational_3D_Zwise = "VArea_Rotational_3D_Zwise";

    /**
     * Unlike HBar, VBar has a plain form but no non-3D Bundle variant.
     */
    public static final String VBar = "VBar";

    public static final String VBar_3D = "VBar_3D";

    public static final String VBar_3D_Accumulative = "VBar_3D_Accumulative";

    public static final String VBar_3D_Bundle = "VBar_3D_Bundle";

    public static final String VBar_3D_Percent = "VBar_3D_Percent";

    public static final String VBar_3D_Zwise = "VBar_3D_Zwise";

    public static final String VBar_Accumulative = "VBar_Accumulative";

    public static final String VBar_Percent = "VBar_Percent";

    public static final String VBar_Rotational_3D = "VBar_Rotational_3D";

    public static final String VBar_Rotational_3D_Zwise = "VBar_Rotational_3D_Zwise";

    /**
     * VCone has no plain name; every form includes _3D.
     */
    public static final String VCone_3D = "VCone_3D";

    public static final String VCone_3D_Accumulative = "VCone_3D_Accumulative";

    public static final String VCone_3D_Bundle = "VCone_3D_Bundle";

    public static final String VCone_3D_Percent = "VCone_3D_Percent";

    public static final String VCone_3D_Zwise = "VCone_3D_Zwise";

    public static final String VCustom = "VCustom";

    public static final String VCustom_Accumulative = "VCustom_Accumulative";

    public static final String VCustom_Percent = "VCustom_Percent";

    /**
     * VCylinder has plain, Accumulative and Percent forms both in and out of 3D, plus 3D Bundle
     * and Zwise.
     */
    public static final String VCylinder = "VCylinder";

    public static final String VCylinder_3D = "VCylinder_3D";

    public static final String VCylinder_3D_Accumulative = "VCylinder_3D_Accumulative";

    public static final String VCylinder_3D_Bundle = "VCylinder_3D_Bundle";

    public static final String VCylinder_3D_Percent = "VCylinder_3D_Percent";

    public static final String VCylinder_3D_Zwise = "VCylinder_3D_Zwise";

    public static final String VCylinder_Accumulative = "VCylinder_Accumulative";

    public static final String VCylinder_Percent = "VCylinder_Percent";

    /**
     * VLine combines plain, Accumulative and Percent with an optional _NoPoint and adds 3D and
     * rotational forms; no H line style exists.
     */
    public static final String VLine = "VLine";

    public static final String VLine_3D = "VLine_3D";

    public static final String VLine_3D_Zwise = "VLine_3D_Zwise";

    public static final String VLine_Accumulative = "VLine_Accumulative";

    public static final String VLine_Accumulative_NoPoint = "VLine_Accumulative_NoPoint";

    public static final String VLine_NoPoint = "VLine_NoPoint";

    public static final String VLine_Percent = "VLine_Percent";

    public static final String VLine_Percent_NoPoint = "VLine_Percent_NoPoint";

    public static final String VLine_Rotational_3D = "VLine_Rotational_3D";

    public static final String VLine_Rotational_3D_Zwise = "VLine_Rotational_3D_Zwise";

    /**
     * VPoint has only plain, Accumulative and Percent forms, with no 3D or NoPoint variant.
     */
    public static final String VPoint = "VPoint";

    public static final String VPoint_Accumulative = "VPoint_Accumulative";

    public static final String VPoint_Percent = "VPoint_Percent";

    /**
     * VPyramid has only 3D forms; the H side declares just two of them.
     */
    public static final String VPyramid_3D = "VPyramid_3D";

    public static final String VPyramid_3D_Accumulative = "VPyramid_3D_Accumulative";

    public static final String VPyramid_3D_Bundle = "VPyramid_3D_Bundle";

    public static final String VPyramid_3D_Percent = "VPyramid_3D_Percent";

    public static final String VPyramid_3D_Zwise = "VPyramid_3D_Zwise";

    /**
     * VStep and HStep have no variants.
     */
    public static final String VStep = "VStep";

    /**
     * Scatter exists only with a V prefix; _NoPoint applies to the _Line form, not to plain
     * VScatter.
     */
    public static final String VScatter = "VScatter";

    public static final String VScatter_Line = "VScatter_Line";

    public static final String VScatter_Line_NoPoint = "VScatter_Line_NoPoint";
}
