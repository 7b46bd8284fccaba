/*
 * Exposes a band's sub data list to scripts: the getter returns it joined with commas, and the
 * setter rebuilds it from a comma-separated string, keeping only names already in the list. Both
 * do nothing when no component is held.
 */
package oz.client.shape.cmd;

import collections.OZ;
import collections.ObjectArray;
import app.client.shape.DataListShape;
import oz.util.StringUtil;

public class OZCSideBandCmd extends OZCBandCmd {

   public OZCSideBandCmd(Object pZone)
   {
      super(pZone);
   }

   public OZCSideBandCmd()
   {
      super();
   }

   /**
    * Returns an empty string both when no component is held and when the sub list is null or
    * empty.
    */
   public String jsFunction_GetBindingOrderList(){
      if(m_pComp == null) return "";

      ObjectArray subList=((DataListShape)m_pComp).getSubDataList();
      if(subList==null || subList.length()==0){
         return "";
      }
      return StringUtil.join(",",subList);
   }

   public void jsFunction_SetBindingOrderList(String source){
      if(m_pComp == null) return;

      String a_source = source;

      a_source = OZ.normalizeString(a_source);
      ((DataListShape)m_pComp).report.enterState(8);

      ObjectArray subList=((DataListShape)m_pComp).getSubDataList();

      String[] token_list = StringUtil.split(",",a_source);

      ObjectArray source_array = new ObjectArray(String.class);

      // Each token is trimmed and kept only if it exactly equals an entry of the current sub list.
      // Kept names follow the input order, and a repeated name is kept once per repetition.
      // Example: list A,B,C with input " C, X ,A" keeps C, then A.
      for(int i=0;i<token_list.length;++i){
         String field_name = OZ.trimSpaces(token_list[i]);
         //binding order List field_name 공백제거.
         if(subList!=null){
            for(int j=0;j<subList.length();++j){
               String field_name2 = (String) subList.getAt(j);
               if(field_name2.equals(field_name)){
                  source_array.appendIndex(field_name);
                  break;
               }
            }
         }
      }
      // The kept names are joined with this separator, not the getter's comma, before being passed
      // to setSubDataList.
      String retValue = StringUtil.joinArray("#%$oz*&^",(String[])source_array.copy());
      ((DataListShape)m_pComp).setSubDataList(retValue,false);

   }

}
