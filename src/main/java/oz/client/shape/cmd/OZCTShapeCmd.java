/*
 * Scripting commands for a pivot header shape that first try to answer from the shape's own
 * position, then fall back to the inherited lookup or OZCCompCmd helpers. Name lookup walks the
 * shape's node chain upward, matching titles. The three data set queries split the field name and
 * resolve it against the component's data set and current row. When it resolves to that same data
 * set, they use the shape's level as the row; otherwise they pass -1 or use the generic row
 * lookup.
 */
package oz.client.shape.cmd;

import collections.IntHolder;
import collections.OZ;
import collections.ResultHolder;
import oz.client.data.BaseDataSource;
import oz.client.data.DataSource;
import oz.client.data.FieldValues;
import app.client.shape.ChartNode;
import app.client.shape.PivotHeaderShape;
import app.client.shape.ReportComponent;

import org.mozilla.javascript.Scriptable;

/**
 * TShape  에 대한 Scripting 인터페이스
 * 
 */
public class OZCTShapeCmd extends OZCOneCmd 
{

   public OZCTShapeCmd(Object pZone)
   {
      super(pZone);
   }
   
   public OZCTShapeCmd()
   {
      super();
   }
   

   /**
    * Returns null when no component is held. Otherwise the nearest node wins, starting at
    * dataSource2 and moving through each parent, whose shape title exactly matches the normalized
    * name. The inherited lookup runs only when no node matches.
    */
   @Override
   public Scriptable jsFunction_GetComponentByName(String svalue)
   {
      
      if (m_pComp ==null ) return null;

      String name = svalue;
      name = OZ.normalizeString(name);  
     
      ((PivotHeaderShape)m_pComp).report.enterState(26); 

      PivotHeaderShape tshape =  (PivotHeaderShape) m_pComp;

      ChartNode node = tshape.dataSource2;         

      // Try Finding in Band Level
      while(node != null){
         PivotHeaderShape comp = node.getData();
         if(comp != null){                 
            // The match is case-sensitive, and nodes that carry no shape are skipped.
            if(comp.getTitle().equals(name)){
               return comp.getScriptObject(true);
            }                     
         }            
         node = node.getParent();
      }            
      
      return super.jsFunction_GetComponentByName(name);
     
   }
   
    
   @Override
   public Object jsFunction_GetDataSetValue(String fieldname, Object index, Object useFormat)
   {
      String  a_field_name = OZ.normalizeString(fieldname);
      // The row index defaults to -1 and useFormat to false when the arguments do not supply them.
      int     a_row_index = OZ.argToInt(null,index,-1);          
      boolean a_use_format= OZ.argToBoolean(null,useFormat,false);


      // Formatted reads and run mode 16 skip the own-data-set check and go straight to the final
      // call with level -1.
      if ( !a_use_format && ((ReportComponent)m_pComp).report.getRunMode() != 16){
         //현재 자신의 Data Set에 위치한 연산자 영역인지 확인하자.         
         ResultHolder in_field_name = null;
         IntHolder file_id = new IntHolder(0);
         ResultHolder  main_field_name = new ResultHolder(a_field_name);
         ResultHolder  seg_field_name = new ResultHolder("");   
         ResultHolder  sub_field_name = new ResultHolder(""); 

         // in_field_name is the same holder as main_field_name, so whatever the first split leaves
         // there is what main_field_name holds afterwards. The second split takes its input from
         // seg_field_name and fills sub_field_name.
         in_field_name = main_field_name;
         OZ.splitFieldName(in_field_name,seg_field_name);
         OZ.splitFieldName(seg_field_name,sub_field_name);
         // When the name has no segment part, the whole name becomes the segment and the main name
         // becomes empty.
         if( ((String) seg_field_name.value).length() == 0 ){
            seg_field_name.value = main_field_name.value;
            main_field_name.value = "";
         }


         // Main Field보다 Segment Field가 존재하는 경우이며 이중 OZFormParam, OZSystem, OZResource, OZParam에 대하여
         // 예외처리를 수행하자.   
         if( ((ReportComponent)m_pComp).report !=  null && 
          (((String) main_field_name.value).length() != 0 
                  || (OZ.compareText((String) seg_field_name.value,"OZFormParam") != 0 
                          && OZ.compareText((String) seg_field_name.value,"OZSystem") != 0 
                          && OZ.compareText((String) seg_field_name.value,"OZResource") != 0))
                          && OZ.compareText((String) seg_field_name.value,"OZParam") != 0 ){

            ((ReportComponent)m_pComp).report.enterState(18);

            // Reached only with a report and a segment other than OZParam. The segment may be
            // OZFormParam, OZSystem or OZResource only if a main name is present. Example: segment
            // OZSystem with an empty main name skips this block, the same segment with a main name
            // enters it, and OZParam never does.
            DataSource data_source = null;
            BaseDataSource pDataSet = null;      
            IntHolder preCurrentRow = new IntHolder(0) ; 
            // getValue returns the component's data set and fills preCurrentRow with its current
            // row, which the resolver then receives.
            pDataSet = ((ReportComponent)m_pComp).getValue(preCurrentRow); 
            data_source = FieldValues.resolveField(
                       ((ReportComponent)m_pComp).report,pDataSet,preCurrentRow.value,(ReportComponent)m_pComp ,(String) main_field_name.value,
                       (String) seg_field_name.value,(String) sub_field_name.value,file_id);
            // Only an identity match with the component's own data set uses the shape's level. Any
            // other result, including null, falls through to the -1 call below.
            if (data_source != null && (pDataSet == data_source )) {
               // 현재 필드정보가 Dataset 영역에 있는 경우이다..                     
               return OZCCompCmd.GetDataSetValue_s( a_field_name, (ReportComponent)m_pComp, ((ReportComponent)m_pComp).report, a_row_index,a_use_format,((PivotHeaderShape)m_pComp).getLevel());                
            }
         }

      }
      // 현재 자신의 Data Set에 위치한 연산자 영역인지 아닌지 알수 없으므로 Use Format 방식으로 처리하자.       
      return OZCCompCmd.GetDataSetValue_s( a_field_name, (ReportComponent)m_pComp, ((ReportComponent)m_pComp).report, a_row_index,a_use_format,-1);
   }

   /**
    * Returns false when no component is held. The second argument is read as a boolean, false by
    * default. That flag gates the own-data-set check and is passed on in the row index position.
    */
   @Override
   public boolean jsFunction_IsDataSetValueNull(String fieldname, Object data)
   {      
      if (m_pComp ==null ) return false;                
      String a_field_name = OZ.normalizeString(fieldname);            
      boolean a_row_index = OZ.argToBoolean(null,data,false);          

      if ( !a_row_index && ((ReportComponent)m_pComp).report.getRunMode() != 16){
         //현재 자신의 Data Set에 위치한 연산자 영역인지 확인하자.         
         ResultHolder in_field_name = null;
         IntHolder file_id = new IntHolder(0);
         ResultHolder  main_field_name = new ResultHolder(a_field_name);
         ResultHolder  seg_field_name = new ResultHolder("");   
         ResultHolder  sub_field_name = new ResultHolder(""); 

         in_field_name = main_field_name;
         OZ.splitFieldName(in_field_name,seg_field_name);
         OZ.splitFieldName(seg_field_name,sub_field_name);
         if( ((String) seg_field_name.value).length() == 0 ){
            seg_field_name.value = main_field_name.value;
            main_field_name.value = "";
         }   


         // Main Field보다 Segment Field가 존재하는 경우이며 이중 OZFormParam, OZSystem, OZResource, OZParam에 대하여
         // 예외처리를 수행하자.         

         if( ((ReportComponent)m_pComp).report !=  null && 
          (((String) main_field_name.value).length() != 0 
                  || (OZ.compareText((String) seg_field_name.value,"OZFormParam") != 0 
                          && OZ.compareText((String) seg_field_name.value,"OZSystem") != 0 
                          && OZ.compareText((String) seg_field_name.value,"OZResource") != 0))
                          && OZ.compareText((String) seg_field_name.value,"OZParam") != 0 ){

            ((ReportComponent)m_pComp).report.enterState(18);

            DataSource data_source = null;
            BaseDataSource pDataSet = null;     
            IntHolder preCurrentRow = new IntHolder(0);
            pDataSet = ((ReportComponent)m_pComp).getValue(preCurrentRow); 
            data_source = FieldValues.resolveField(
                       ((ReportComponent)m_pComp).report,pDataSet,preCurrentRow.value,(ReportComponent)m_pComp ,(String) main_field_name.value,
                       (String) seg_field_name.value,(String) sub_field_name.value,file_id);
            // Same identity test as in GetDataSetValue: a match passes the shape's level,
            // otherwise the -1 call below is used.
            if (data_source != null && (pDataSet == data_source )) {
               // 현재 필드정보가 Dataset 영역에 있는 경우이다..
               return OZCCompCmd.IsDataSetValueNull_s( a_field_name, (ReportComponent)m_pComp, ((ReportComponent)m_pComp).report, a_row_index,((PivotHeaderShape)m_pComp).getLevel()); 
            }
         }
      }

      // 현재 자신의 Data Set에 위치한 연산자 영역인지 아닌지 알수 없으므로 Use Format 방식으로 처리하자. 

      return OZCCompCmd.IsDataSetValueNull_s( a_field_name, (ReportComponent)m_pComp, ((ReportComponent)m_pComp).report, a_row_index,-1);  
   }


   /**
    * Unlike the other two queries, this one splits only once and passes an empty sub name to the
    * resolver. On an own-data-set match it returns the shape's level itself instead of delegating.
    */
   @Override
   public int jsFunction_GetDataSetRowIndex(Object fieldName)
   {
      IntHolder file_id = new IntHolder(0);
      ResultHolder  field_name = new ResultHolder(OZ.argToString(null,fieldName,""));
      ResultHolder  seg_field_name = new ResultHolder("");          

      OZ.splitFieldName(field_name,seg_field_name);

      // The null report check comes before enterState is called. In that case, and in run mode 16,
      // the generic row lookup is used.
      if( ((ReportComponent)m_pComp).report ==  null || ((ReportComponent)m_pComp).report.getRunMode() == 16 ){
         return OZCCompCmd.GetDataSetRowIndex_s( fieldName, (ReportComponent)m_pComp, ((ReportComponent)m_pComp).report);
      }

      //현재 자신의 Data Set에 위치한 연산자 영역인지 확인하자. ..
      ((ReportComponent)m_pComp).report.enterState(18);
      BaseDataSource pDataSet = null;
      IntHolder preCurrentRow = new IntHolder(0);
      pDataSet = ((ReportComponent)m_pComp).getValue(preCurrentRow); 
      DataSource tmp_ds = FieldValues.resolveField(
                 ((ReportComponent)m_pComp).report,pDataSet,preCurrentRow.value,(ReportComponent)m_pComp,(String) field_name.value,(String) seg_field_name.value,"",file_id);
      if (tmp_ds != null && (pDataSet == tmp_ds )) {
         return ((PivotHeaderShape)m_pComp).getLevel();
      }      
      // 현재 필드정보가 Dataset 영역이 아닌경우이다..            
      return OZCCompCmd.GetDataSetRowIndex_s(fieldName, (ReportComponent)m_pComp, ((ReportComponent)m_pComp).report);        
   }

   

}
