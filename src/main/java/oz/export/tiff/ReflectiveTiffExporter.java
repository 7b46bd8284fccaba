/*
 * Drives a TIFF exporter class, loaded by name, through reflection while keeping TiffWriter's
 * interface. The constructor looks up start, addpage and end once. writeImage calls all three on a
 * fresh stream to write a single page. open, addPage and close split the same calls so that
 * several pages share one stream, and they must be called in that order. Sequence failures close
 * the stream and surface as ReportableException, while writeImage rethrows the error unchanged.
 */
package oz.export.tiff;

import common.io.fs.SafeFileOutputStream;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.imageio.ImageIO;

/**
 * A version of TiffWriter that delegates to a class loaded by name
 * and called through reflection.
 */

class ReflectiveTiffExporter extends TiffWriter
   {
   // *****  Data members.  *****
   Method startMethod, addPageMethod, endMethod;
   /**
    * Instance created through the loaded class's public no-argument constructor; every reflective
    * call below is invoked on it.
    */
   Object target;

   /**
    * Opened by open and closed by close, or by open or addPage on failure; it is separate from
    * TiffWriter's private stream, whose image writer the implicit superclass constructor still
    * creates but these overrides never use.
    */
   private OutputStream stream2;
   public String fileName2;

   // *****  Public operations. *****
   protected ReflectiveTiffExporter(String name) 
      throws ClassNotFoundException, IllegalAccessException,
      InstantiationException, NoSuchMethodException 
      {
      // *****  Local variables. *****
      Class exporterClass;

      // *****  Operations.  *****
      exporterClass = Class.forName(name);
      // getMethod finds only public methods with exactly these parameter types, so a wrong class
      // name or signature fails here with an exception rather than during export.
      startMethod = exporterClass.getMethod("start", 
         new Class[]{java.io.OutputStream.class});
      addPageMethod = exporterClass.getMethod("addpage", 
         new Class[]{Integer.TYPE, java.awt.image.BufferedImage.class});
      endMethod = exporterClass.getMethod("end", new Class[]{});
      target = exporterClass.newInstance();
      }

   @Override
   public void configure(int compression, int dpi) 
      {
      }

   @Override
   public void writeImage(String pathName, Hashtable safeConditions, 
      BufferedImage image) 
      {
      OutputStream out = null;
      try 
         {
         // Create the stream & image writer.
         out = new SafeFileOutputStream(pathName,
            safeConditions);
         ImageIO.setUseCache(false);

         startMethod.invoke(target, new Object[]{out});
         // The page id is boxed because invoke takes Object arguments; addpage was looked up with
         // a primitive int, which invoke unwraps.
         addPageMethod.invoke(target, new Object[]{new Integer(0), image});
         endMethod.invoke(target, new Object[]{});
         } 
      catch(Throwable t) 
         {
         // Errors thrown by the delegate arrive wrapped in InvocationTargetException and are
         // rethrown as they are, without being declared.
         throw sneakyThrow(t);
         } 
      finally 
         {
         if (out != null) 
            {
            try 
               {
               out.close();
               } 
            catch(Exception ignore) 
               {
               }
            }
         }
      }

   @Override
   public void open(String pathName, Hashtable safeConditions) 
      {
      try 
         {
         fileName2 = pathName;
         // Create the stream & image writer.
         stream2 = new SafeFileOutputStream(pathName, safeConditions);
         // If start fails, the catch closes the stream before wrapping the error, so the file
         // handle is not left open.
         startMethod.invoke(target, new Object[]{stream2});
         } 
      catch(Throwable t) 
         {
         try 
            {
            if (stream2 != null)
               stream2.close();
            } 
         catch (Exception e1) 
            {
            }
         throw new oz.viewer.error.ReportableException(t);
         } 
      }

   @Override
   public void addPage(int pageId, BufferedImage image) 
      {
      try 
         {
         addPageMethod.invoke(target, new Object[]{new Integer(pageId), image});
         } 
      catch(Throwable t) 
         {
         try 
            {
            if (stream2 != null)
               stream2.close();
            } 
         catch (Exception e1) 
            {
            }
         throw new oz.viewer.error.ReportableException(t);
         } 
      }

   @Override
   public void close() 
      {
      boolean ended = false;
      try 
         {
         // When end throws, its error propagates and a close failure in finally is swallowed; a
         // close failure is reported only after end succeeded, so it never hides the first error.
         endMethod.invoke(target, new Object[]{});
         ended = true;
         } 
      catch(Throwable t) 
         {
         throw new oz.viewer.error.ReportableException(t);
         } 
      finally 
         {
         try 
            {
            if (stream2 != null)
               stream2.close();
            } 
         catch (Exception e1)
            {
            if (ended)
               throw new oz.viewer.error.ReportableException(e1);
            }
         }
      }

   @Override
   public BufferedImage ditherImage(BufferedImage img)
   {
      // The image goes to the delegate unchanged, unlike TiffWriter's error-diffusion version.
      return img;
   }

   // Rethrows any throwable unchanged, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
      {
      throw (T) thrown;
      }

   }
