/*
 * BoxView that lays its children out along the major axis as usual and then shifts all of them by
 * half of the unused span, which centres the block of children.
 */
package oz.client.shape.input;

import javax.swing.text.BoxView;
import javax.swing.text.Element;

class CenteredBoxView extends BoxView{
	   public CenteredBoxView(Element elem, int axis){
	      super(elem, axis);
	   }

	   @Override
	   protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets,
	                                  int[] spans){
	      super.layoutMajorAxis(targetSpan, axis, offsets, spans);
	      int textBlockHeight = 0;
	      int offset = 0;

	      for (int i = 0; i < spans.length; i++){
	         textBlockHeight += spans[i];
	      }

	      // Example: a targetSpan of 100 with spans 20 and 30 gives (100 - 50) / 2 = 25. When the
	      // spans exceed targetSpan the offset is negative and the block moves up.
	      offset = (targetSpan - textBlockHeight) / 2;

	      for (int i = 0; i < offsets.length; i++){
	         offsets[i] += offset;
	      }
	   }
	   
	}
