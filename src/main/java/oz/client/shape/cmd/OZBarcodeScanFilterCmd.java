/*
 * Lets a script choose which barcode symbologies a scanner component accepts, storing the choice
 * as a bit mask in the wrapped FixedShape's length value. SetBarcodeScanType turns a text list of
 * names into that mask, and GetBarcodeScanType turns the stored mask back into comma-separated
 * names. Each one-dimensional and two-dimensional name has its own bit, and each group has a bit
 * of its own that stands for the whole group.
 */
package oz.client.shape.cmd;

import oz.cframework.cp.io.Environment;
import oz.client.shape.format.FixedShape;

public class OZBarcodeScanFilterCmd extends OZCCompCmd
{

    public OZBarcodeScanFilterCmd(Object pComp)
    {
        super(pComp);
    }

    public OZBarcodeScanFilterCmd()
    {
    }

    /**
     * Does nothing unless a component is attached and Environment.s_beForm is set, and it runs
     * checkFeature(4122) before parsing. Names are found with indexOf, so a name counts wherever
     * it appears in the string, and any separator works: "CODE39,QRCODE" gives 1 | 0x800 = 0x801.
     */
    public void jsFunction_SetBarcodeScanType(String scanTypes)
    {
        if(m_pComp == null)
            return;
        if(!Environment.s_beForm)
            return;
        ((FixedShape)m_pComp).context.checkFeature(4122);
        String strScanTypes = scanTypes;
        // "All" anywhere in the string wins over every other name, and the method returns before
        // any other name is looked at.
        if(strScanTypes.indexOf("All") >= 0)
        {
            // special value meaning all barcode types
            ((FixedShape)m_pComp).setLength(0xfff0ffe);
            return;
        }
        int flag = 0;
        // When the one-dimensional group name is present, its single group bit is set and the
        // separate one-dimensional names are not checked at all.
        if(strScanTypes.indexOf("One_Dimensional") >= 0)
        {
            flag |= 0x1000000;
        } else
        {
            if(strScanTypes.indexOf("CODE39") >= 0)
                flag |= 1;
            if(strScanTypes.indexOf("CODE93") >= 0)
                flag |= 2;
            if(strScanTypes.indexOf("CODE128") >= 0)
                flag |= 4;
            if(strScanTypes.indexOf("CODABAR") >= 0)
                flag |= 8;
            if(strScanTypes.indexOf("UPCA") >= 0)
                flag |= 0x80;
            if(strScanTypes.indexOf("UPCE") >= 0)
                flag |= 0x100;
            if(strScanTypes.indexOf("EAN8") >= 0)
                flag |= 0x200;
            if(strScanTypes.indexOf("EAN13") >= 0)
                flag |= 0x400;
            if(strScanTypes.indexOf("ITF") >= 0)
                flag |= 0x10;
            if(strScanTypes.indexOf("RSS14") >= 0)
                flag |= 0x20;
            if(strScanTypes.indexOf("RSS_EXPANDED") >= 0)
                flag |= 0x40;
        }
        // The two-dimensional names work the same way as the one-dimensional ones, so
        // "One_Dimensional,PDF417" gives 0x1000000 | 0x4000 = 0x1004000.
        if(strScanTypes.indexOf("Two_Dimensional") >= 0)
        {
            flag |= 0x2000000;
        } else
        {
            if(strScanTypes.indexOf("QRCODE") >= 0)
                flag |= 0x800;
            if(strScanTypes.indexOf("DATAMATRIX") >= 0)
                flag |= 0x1000;
            if(strScanTypes.indexOf("AZTEC") >= 0)
                flag |= 0x2000;
            if(strScanTypes.indexOf("PDF417") >= 0)
                flag |= 0x4000;
        }
        // When no name matches, the flag stays 0 and the stored mask is left as it was, so an
        // empty or unknown string never clears the filter.
        if(flag != 0)
            ((FixedShape)m_pComp).setLength(flag);
    }

    /**
     * Returns "" when no component is attached. Unlike the setter, it has no form-mode check.
     * Names come out in bit order, not in the order the setter checks them.
     */
    public String jsFunction_GetBarcodeScanType()
    {
        if(m_pComp == null)
            return "";
        String strRet = "";
        int flag = ((FixedShape)m_pComp).getLength();
        if(flag == 0xfff0ffe)
        {
            strRet = "All";
            return strRet;
        }
        // When the group bit is set, the group name is written in place of the single names. For
        // example, 0x1000800 gives "One_Dimensional,QRCODE" once the trailing comma is dropped.
        if((flag & 0x1000000) != 0)
            strRet = strRet + "One_Dimensional,";
        else
        {
            if((flag & 1) != 0)
                strRet = strRet + "CODE39,";
            if((flag & 2) != 0)
                strRet = strRet + "CODE93,";
            if((flag & 4) != 0)
                strRet = strRet + "CODE128,";
            if((flag & 8) != 0)
                strRet = strRet + "CODABAR,";
            if((flag & 0x10) != 0)
                strRet = strRet + "ITF,";
            if((flag & 0x20) != 0)
                strRet = strRet + "RSS14,";
            if((flag & 0x40) != 0)
                strRet = strRet + "RSS_EXPANDED,";
            if((flag & 0x80) != 0)
                strRet = strRet + "UPCA,";
            if((flag & 0x100) != 0)
                strRet = strRet + "UPCE,";
            if((flag & 0x200) != 0)
                strRet = strRet + "EAN8,";
            if((flag & 0x400) != 0)
                strRet = strRet + "EAN13,";
        }
        // "Two_Dimensional" and "PDF417" are added without a comma because nothing follows them.
        if((flag & 0x2000000) != 0)
            strRet = strRet + "Two_Dimensional";
        else
        {
            if((flag & 0x800) != 0)
                strRet = strRet + "QRCODE,";
            if((flag & 0x1000) != 0)
                strRet = strRet + "DATAMATRIX,";
            if((flag & 0x2000) != 0)
                strRet = strRet + "AZTEC,";
            if((flag & 0x4000) != 0)
                strRet = strRet + "PDF417";
        }
        // drop the trailing comma
        if(strRet.length() > 0 && strRet.charAt(strRet.length() - 1) == ',')
            strRet = strRet.substring(0, strRet.length() - 1);
        return strRet;
    }
}
