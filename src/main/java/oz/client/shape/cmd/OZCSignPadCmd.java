package oz.client.shape.cmd;

import collections.OZ;
import collections.ResultHolder;
import oz.cframework.cp.io.Environment;
import app.client.shape.ImageShape;
import app.client.shape.PathJsonWriter;
import app.client.shape.ReportComponent;
import oz.util.TextBuffer;
import app.svg.parse.ElementRenderer;
import app.svg.parse.PathNode;

/**
 * Script commands for a sign pad backed by an ImageShape; each setter records state 26 or update
 * flags first and changes nothing unless Environment.s_beForm is set.
 */
public class OZCSignPadCmd extends OZCOneICCmd {

    public OZCSignPadCmd(Object pZone) {
        super(pZone);
    }

    public OZCSignPadCmd() {
        super();
    }

    public boolean jsFunction_IsSigned() {

        // 현재 서명된 상태인지 여부를 알려준다...

        return jsFunction_IsRecorded();

    }

    public boolean jsFunction_IsRecorded() {

        // 현재 입력된/수정된 서명 정보를 조사한다...
        // 현재 녹화된 상태인지 여부를 알려준다...

        if(m_pComp==null) return false;

        // 서명 이미지의 데이터 정보를 확인한다
        String scan_ImageData=((ImageShape)m_pComp).getImageData();

        // 서명 이미지의 데이터 크기를 확인한다.
        int data_length = scan_ImageData.length();

        // Any non-empty image data counts as signed, whether it holds a raster image or vector
        // path data.
        if(data_length!=0){
            return true;
        }
        return false;

    }


    public int jsFunction_GetSignImageWidth() {

        // 서명 이미지의 현재 가로 크기를 반환한다...

        if(m_pComp==null) return 0;

        return ((ImageShape)m_pComp).getWidth2();

    }

    public void jsFunction_SetSignImageWidth(int value) {

        // 서명 이미지의 가로 크기를 변경한다...

        int a_width = value;

        if(m_pComp==null) return;

        ((ReportComponent)m_pComp).report.enterState(26);

        if(!Environment.s_beForm){

            return;

        }

        ((ImageShape)m_pComp).setWidth(a_width);

        ((ReportComponent)m_pComp).refresh(true);

    }

    public int jsFunction_GetSignImageHeight() {

        // 서명 이미지의 현재 세로 크기를 반환한다...

        if(m_pComp==null) return 0;

        return ((ImageShape)m_pComp).getHeight3();

    }


    public void jsFunction_SetSignImageHeight(int value) {

        // 서명 이미지의 세로 크기를 변경한다...

        int a_height = value;

        if(m_pComp==null) return;

        ((ReportComponent)m_pComp).report.enterState(26);

        if(!Environment.s_beForm){

            return;

        }

        ((ImageShape)m_pComp).setHeight(a_height);

        ((ReportComponent)m_pComp).refresh(true);

    }

    public String jsFunction_GetSignImageFormat() {

        // 서명 이미지의 현재 압축포멧 스트링을 반환한다...
        // 반환값 이외의 다른 압축 포멧은 반환하지 않는다... 서명동작시 서명 이미지의 압축값이 변경은 되지 못한다...

        int imd = 0;
        String a_format= "";

        if(m_pComp==null) return "";

        imd = ((ImageShape)m_pComp).getStrokeWidth();

        // The output format is kept in the stroke-width field; codes outside this table give an
        // empty string.
        switch(imd){

            case 18:
                a_format= "BMP_8bit";
                break;
            case 1:
                a_format= "PNG_1bit";
                break;
            case 2:
                a_format= "PNG_8bit";
                break;
            case 4:
                a_format= "PNG_24bit";
                break;
            case 261:
                a_format= "PNG_32bit";
                break;
            case 17:
                a_format= "BMP_1bit";
                break;
            case 512:
                a_format= "SIGN_DATA";
                break;
        }


        return a_format;

    }

    public void jsFunction_SetSignImageFormat(String value) {

        // 서명 이미지의 압축포멧을 변경한다...

        int a_format= 0;
        String format_str= "";

        String a_format_str = value;

        if(m_pComp==null) return;

        ((ReportComponent)m_pComp).report.enterState(26);

        if(!Environment.s_beForm){

            return;

        }

        // 스트링 정보를 수치로 변환한다....

        format_str= OZ.normalizeString(a_format_str);

        // Names are compared with OZ.compareText and map to the same codes that
        // jsFunction_GetSignImageFormat reads; an unknown name stores 0, which reads back as an
        // empty string.
        if(OZ.compareText(format_str,"PNG_1bit")==0){
            a_format= 1;
        }else if(OZ.compareText(format_str,"PNG_8bit")==0){
            a_format= 2;
        }else if(OZ.compareText(format_str,"PNG_24bit")==0){
            a_format= 4;
        }else if(OZ.compareText(format_str,"PNG_32bit")==0){
            a_format= 261;
        }else if(OZ.compareText(format_str,"SIGN_DATA")==0){
            a_format= 512;
        }else if(OZ.compareText(format_str,"BMP_1bit")==0){
            a_format= 17;
        }else if(OZ.compareText(format_str,"BMP_8bit")==0){
            a_format= 18;
        }

        // 새로운 값으로 변경한다...

        ((ImageShape)m_pComp).setStrokeWidth(a_format);

        ((ReportComponent)m_pComp).refresh(false);

    }

    public double jsFunction_GetSignPenThickness() {

        // 서명 펜의 현재 굵기를 얻는다...

        if(m_pComp==null) return 0;

        return ((ImageShape)m_pComp).getScale();

    }

    public void jsFunction_SetSignPenThickness(double value) {

        // 서명 펜의 굵기를 변경한다...

        double a_thickness = value ;

        if(m_pComp==null) return;

        ((ReportComponent)m_pComp).report.enterState(26);

        if(!Environment.s_beForm){

            return;

        }

        // 서명 펜이 두께를 변경한다..

        if(a_thickness>0.0){

            ((ImageShape)m_pComp).setScale(a_thickness);

            ((ReportComponent)m_pComp).refresh(true);

        }

    }

    public String jsFunction_GetSignPenColor() {

        // 서명 펜의 현재 색상값을 반환한다...

        if(m_pComp==null) return "";

        return oz.client.render.Canvas.colorToString(( (ImageShape)m_pComp).getColor());

    }

    public void jsFunction_SetSignPenColor(String value) {

        // 서명 펜의 색상값을 변경한다...

        String a_color = value;

        if(m_pComp==null) return;

        ((ReportComponent)m_pComp).report.enterState(26);

        if(!Environment.s_beForm){

            return;

        }

        a_color = OZ.normalizeString(a_color);

        ((ImageShape)m_pComp).setColor(oz.client.render.Canvas.parseColor(a_color));

        ((ReportComponent)m_pComp).refresh(true);

    }



    public double jsFunction_GetLeftClickMargin() {

        // 서명 펜의 좌측 여백값을 얻는다...

        if(m_pComp==null) return 0;

        // The four click margins share the scale and offset fields: left is scaleX, right is
        // scaleY, top is offsetX and bottom is offsetY.
        return ((ImageShape)m_pComp).getScaleX();

    }

    public void jsFunction_SetLeftClickMargin(double value) {

        // 서명 펜의 좌측 여백값을 변경한다...

        double a_left_margin = value;

        if(m_pComp==null) return;

        ((ReportComponent)m_pComp).report.enterState(26);

        if(!Environment.s_beForm){

            return;

        }

        ((ImageShape)m_pComp).setScaleX(a_left_margin);

        ((ReportComponent)m_pComp).refresh(true);

    }

    public double jsFunction_GetTopClickMargin() {

        // 서명 펜의 상단 여백값을 얻는다...

        if(m_pComp==null) return 0;

        return ((ImageShape)m_pComp).getOffsetX2();
    }

    public void jsFunction_SetTopClickMargin(double value) {

        // 서명 펜의 상단 여백값을 변경한다...

        double a_top_margin = value;

        if(m_pComp==null) return;

        ((ReportComponent)m_pComp).report.enterState(26);

        if(!Environment.s_beForm){

            return;

        }

        ((ImageShape)m_pComp).setOffsetX(a_top_margin);

        ((ReportComponent)m_pComp).refresh(true);

    }

    public double jsFunction_GetRightClickMargin() {

        // 서명펜 우측 여백값을 얻는다...

        if(m_pComp==null) return 0;

        return ((ImageShape)m_pComp).getScaleY();

    }

    public void jsFunction_SetRightClickMargin(double value) {

        // 서명펜 우측 여백값을 변경한다...

        double a_right_margin = value;

        if(m_pComp==null) return;

        ((ReportComponent)m_pComp).report.enterState(26);

        if(!Environment.s_beForm){

            return;

        }

        ((ImageShape)m_pComp).setScaleY(a_right_margin);

        ((ReportComponent)m_pComp).refresh(true);

    }

    public double jsFunction_GetBottomClickMargin() {

        // 서명 펜 하단여백값을 얻는다...

        if(m_pComp==null) return 0;

        return ((ImageShape)m_pComp).getOffsetY2();

    }

    public void jsFunction_SetBottomClickMargin(double value) {

        // 서명 펜 하단여백값을 변경한다...

        double a_bottom_margin = value;

        if(m_pComp==null) return;

        ((ReportComponent)m_pComp).report.enterState(26);

        if(!Environment.s_beForm){

            return;

        }

        ((ImageShape)m_pComp).setOffsetY(a_bottom_margin);

        ((ReportComponent)m_pComp).refresh(true);

    }

    public String jsFunction_GetSignedValue() {

        // 서명 처리 후 설정값을 얻어 온다...

        if(m_pComp==null) return "";

        // 서명 데이터값을 반환한다..

        return ((ImageShape)m_pComp).getLabel4();

    }


    public void jsFunction_SetSignedValue(String value) {

        // 서명 처리 후 설정값을 변경한다...

        String string_value = value;

        if(m_pComp==null) return;

        ((ReportComponent)m_pComp).report.setUpdateFlags(2048);

        if(!Environment.s_beForm){

            return;

        }

        // A null signed value is stored as an empty string.
        if(string_value==null){
            string_value = "";
        }

        ((ImageShape)m_pComp).setLabel(string_value);

        ((ReportComponent)m_pComp).refresh(false);

    }

    public String jsFunction_GetUnSignedValue() {

        // 미서명 처리 후 설정값을 얻어 온다...

        if(m_pComp==null) return "";

        return ((ImageShape)m_pComp).getDefaultText();

    }

    public void jsFunction_SetUnSignedValue(String value) {

        // 미서명 처리 후 설정값을 변경한다...

        String string_value = value;

        if(m_pComp==null) return;

        ((ReportComponent)m_pComp).report.setUpdateFlags(2048);

        if(!Environment.s_beForm){

            return;

        }

        string_value = OZ.normalizeString(string_value);

        ((ImageShape)m_pComp).setDefaultText(string_value);

        ((ReportComponent)m_pComp).refresh(false);

    }

    public String jsFunction_GetGroupName() {

        // 서명 처리 그룹명을 얻어 온다...

        if(m_pComp==null) return "";

        return ((ImageShape)m_pComp).getSource();

    }

    public void jsFunction_SetGroupName(String value) {

        // 서명 처리 그룹명을 변경한다

        String string_value = value;

        if(m_pComp==null) return;

        ((ReportComponent)m_pComp).report.setUpdateFlags(2048);

        if(!Environment.s_beForm){

            return;

        }

        string_value = OZ.normalizeString(string_value);

        ((ImageShape)m_pComp).setSource(string_value);

        ((ReportComponent)m_pComp).refresh(false);

    }

    public void jsFunction_SetFlatStyle(String value) {

        // 서명된 도장의 플랫스타일을 설정해 줍니다...

        String style = value;


        if(m_pComp==null) return;

        ((ImageShape)m_pComp).report.setUpdateFlags(768);

        // Any style other than "Flat" or "Standard" leaves the level unchanged but still
        // refreshes.
        if (OZ.compareText(style, "Flat") == 0) {
            ((ImageShape)m_pComp).setLevel(0);
        } else if (OZ.compareText(style, "Standard") == 0) {
            ((ImageShape)m_pComp).setLevel(1);
        }

        ((ReportComponent)m_pComp).refresh(true);

    }

    public String jsFunction_GetFlatStyle() {

        // 서명된 도장의 플랫스타일의 현재 설정값을 얻어 옵니다...

        if(m_pComp==null) return "";

        switch(((ImageShape)m_pComp).getLevel()){

            case 0:

                return "Flat";


            case 1:

                return "Standard";


            default:

                return "";

        }

    }

    /**
     * Returns "{}" unless the image data holds vector path data that decodes, so raster signatures
     * give an empty object.
     */
    public String jsFunction_GetSignJSON() {

        if (m_pComp == null) {
            return "{}";
        }

        if(!Environment.s_beForm){

            return "{}";

        }

        // 서명 벡터 정보를 jSON 타입으로 반환한다....

        String signature_Data = null;
        int index = 0;
        PathNode sign_Path_Node = null;

        signature_Data= ((ImageShape)m_pComp).getImageData();

        // The length must exceed 16 so that the 16-character prefix check cannot run past the end
        // of the string.
        if (signature_Data.length() > 16
                && signature_Data.substring(index, index + 16).equals("data:image/ozvp;")) {

            // 벡터 패스 값인 경우만 처리 한다..
            ResultHolder strBuffer = new ResultHolder("");
            sign_Path_Node = ImageShape.decodeImage(signature_Data, strBuffer);

            if(sign_Path_Node!=null) {

                // 벡터 이미지 데이터를 복호화 하여 Outline TextBuffer  데이터를 얻어 냅니다....

                TextBuffer textBuffer = new TextBuffer();

                textBuffer.append("{");
                textBuffer.append("\"width\":");
                // The width and height keys are filled from the width and height of the
                // component, which getLeftEdge and getTopEdge return.
                textBuffer.appendFloat(((ReportComponent)m_pComp).getLeftEdge());
                textBuffer.append(",\"height\":");
                textBuffer.appendFloat(((ReportComponent)m_pComp).getTopEdge());
                PathJsonWriter gdi = new PathJsonWriter(textBuffer);
                gdi.beginPath(false);
                ElementRenderer.readPath(sign_Path_Node.buffer, gdi);
                gdi.endPath();
                textBuffer.appendChar('}');

                // 완성된 Outline JSON 데이터를 반환한다..


                return textBuffer.toString();

            }

        }else{

            // 데이터 정보를 확인할 수 없음....

            return "{}";

        }

        return "{}";

    }

}
