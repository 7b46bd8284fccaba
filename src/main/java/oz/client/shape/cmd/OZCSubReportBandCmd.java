package oz.client.shape.cmd;

import app.client.shape.SubReport;

/**
 * Script commands for a subreport band; both getters return an empty string when no SubReport is
 * attached.
 */
public class OZCSubReportBandCmd extends OZCBandCmd {

   public OZCSubReportBandCmd(Object comp)
   {
      super(comp);
   }

   public OZCSubReportBandCmd()
   {
      super();
   }

   public String jsFunction_GetMasterName() {

      // 현재 서브리포트 밴드에 연관된 DATASET 이름을 반환한다...

      if (m_pComp == null) {
         return "";
      }

      return ((SubReport)m_pComp).getMasterName();
   }

   public String jsFunction_GetSubReportName() {

      // 현재 SubReport 밴드에 연관된 SubReport 명칭을 반환한다...

      if (m_pComp == null) {
         return "";
      }

      return ((SubReport)m_pComp).getSubreportName();
   }

}
