/*
 * Script wrapper around a MaskShape: setters pass a pattern, prompt character and enabled flag to
 * the component, getters read them back, and GetFilteredText runs text through the mask's format.
 * Each setter has no effect when no component is held or Environment.s_beForm is false.
 */
package oz.client.shape.cmd;

import collections.IntHolder;
import oz.cframework.cp.io.Environment;
import oz.client.shape.format.MaskShape;

public class OZCStringFilterCmd extends OZCCompCmd {

   public OZCStringFilterCmd(Object pZone)
   {
      super(pZone);
   }

   public OZCStringFilterCmd()
   {
      super();
   }

   public void SetEmptyAllowed(boolean nums) {

      boolean a_skip_prompt_char = nums;

      if(m_pComp==null) return;

      // Outside form mode the call is ignored, so the flag keeps its previous value.
      if(!Environment.s_beForm){

         return;

      }

      ((MaskShape)m_pComp).setEnabled(a_skip_prompt_char);

   }

   public boolean IsEmptyAllowed() {

      // With no component attached, empty input is reported as allowed.
      if(m_pComp==null) return true;

      return ((MaskShape)m_pComp).isEnabled();

   }

   public void SetPattern(String pattern) {

      String a_pattern = pattern;

      if(m_pComp==null) return;

      if(!Environment.s_beForm){

         return;

      }

      ((MaskShape)m_pComp).setPattern(a_pattern);

   }

   public String GetPattern() {

      if(m_pComp==null) return "";

      return ((MaskShape)m_pComp).getPattern();

   }

   public void SetPromptChar(String refresh) {

      String a_prompt_char = refresh;

      if(m_pComp==null) return;

      if(!Environment.s_beForm){

         return;

      }

      // Only a one-character string is applied; empty or longer strings leave the placeholder
      // unchanged.
      if(a_prompt_char.length()==1){

         ((MaskShape)m_pComp).setPlaceholder(a_prompt_char.charAt(0));

      }

   }

   public String GetPromptChar() {

      if(m_pComp==null) return "";

      return  String.valueOf(((MaskShape)m_pComp).getPlaceholder());

   }

   public String GetFilteredText(String text) {

      String a_text= text;

      if(m_pComp==null) return "";

      // The position holder starts at 0 and its final value is discarded; only the formatted
      // string is returned.
      IntHolder pt = new IntHolder(0);

      return ((MaskShape)m_pComp).format(a_text, pt);

   }

}
