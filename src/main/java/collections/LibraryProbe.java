/*
 * Reports whether optional libraries are on the class path by trying to load one known class from
 * each of them; isEnabled always answers true.
 */
package collections;

public class LibraryProbe {
   public static boolean hasPoi() {
      try {
         Class.forName("org.apache.poi.hslf.usermodel.SlideShow");
         return true;
      } catch (Throwable e) {
         return false;
      }
   }

   public static boolean isEnabled() {
      return true;
   }

   public static boolean hasTiffWriter() {
      try {
         Class.forName("uk.co.mmscomputing.imageio.tiff.TIFFImageWriter");
         return true;
      } catch (Throwable e) {
         return false;
      }
   }
}
