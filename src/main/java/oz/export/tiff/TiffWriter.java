package oz.export.tiff;

import common.io.fs.SafeFileOutputStream;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

import uk.co.mmscomputing.imageio.tiff.TIFFImageWriteParam;
import uk.co.mmscomputing.imageio.tiff.TIFFImageWriter;
import uk.co.mmscomputing.imageio.tiff.TIFFImageWriterSpi;

/**
 * Writes TIFF images, either as a single image or as a sequence of pages.
 */
public class TiffWriter 
   {
   // *****  Data members. *****
   private TIFFImageWriteParam writeParam = null;
   private TIFFImageWriter writer = null;

   private OutputStream stream;
   public String fileName;

   // *****  Public operations. *****

   // Instantiate via create().
   protected TiffWriter() 
      {
      try 
         {
         ImageWriterSpi spi = new TIFFImageWriterSpi();
         writer = (TIFFImageWriter)spi.createWriterInstance();
         } 
      catch(Throwable t) 
         {
         // The constructor declares no checked exceptions, so any failure creating the writer is
         // rethrown unchanged instead of wrapped.
         throw sneakyThrow(t);
         }
      }

   /**
    * Must be called before writing; until then writeParam is null and the pages are written with a
    * null parameter.
    */
   public void configure(int compression, int dpi) 
      {
      // Each call starts again from the writer's defaults, so settings from an earlier configure
      // call do not carry over.
      writeParam = (TIFFImageWriteParam)writer.getDefaultWriteParam();
      writeParam.setPhotometricInterpretation("WHITEISZERO");
      writeParam.setCompressionMode(TIFFImageWriteParam.
         MODE_EXPLICIT);

      // Only 3 and 4 select a compression type; any other value leaves the default type, still in
      // explicit mode.
      if (compression == 3)
         writeParam.setCompressionType("t4mr");
      else if (compression == 4)
         writeParam.setCompressionType("t6mmr");
      // The same value is used for both axes, so pixels stay square.
      writeParam.setXYResolution(dpi, dpi);
      writeParam.setCompressionQuality(1);
      }

   public void writeImage(String pathName, Hashtable safeConditions, 
      BufferedImage image) 
      {
      OutputStream out = null;
      try 
         {
         // Create the stream & image writer.
         out = new SafeFileOutputStream(pathName,
            safeConditions);

         // This is a global ImageIO setting, so it also affects every other ImageIO user in the
         // process.
         ImageIO.setUseCache(false); // Don't create a "temp" cache file.
         ImageOutputStream ios = ImageIO.createImageOutputStream(out);

         // Prepare to write the sequence of pages.
         writer.setOutput(ios);
         // A single image is still written as a one-page sequence, so single-image and multi-page
         // output share the same path.
         writer.prepareWriteSequence(null);

         // Describe the next page to write (contents and info).
         IIOImage image2 = new IIOImage(image, null, null);

         // Write the page.
         writer.writeToSequence(image2, writeParam);

         // The sequence must be ended before the flush, or the trailing TIFF data may never reach
         // the stream.
         writer.endWriteSequence();

         // Flush the image stream.
         ios.flush();
         } 
      catch(Throwable t) 
         {
         // Any failure, checked or not, passes to the caller unchanged; the finally block still
         // closes the file.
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

   /**
    * Starts a multi-page file; each addPage call appends one page and close finishes the file.
    * Only one file can be open per exporter, because the stream and the writer output are
    * overwritten.
    */
   public void open(String pathName, Hashtable safeConditions) 
      {
      try 
         {
         // Set before the stream is created, so it names the path even when opening fails.
         fileName = pathName;
         // Create the stream & image writer.
         stream = new SafeFileOutputStream(pathName,
            safeConditions);

         ImageIO.setUseCache(false); // Don't create a "temp" cache file.
         ImageOutputStream ios = ImageIO.createImageOutputStream(stream);

         // Prepare to write the sequence of pages.
         writer.setOutput(ios);
         writer.prepareWriteSequence(null);
         } 
      catch(Throwable t) 
         {
         try 
            {
            if (stream != null)
               stream.close();
            } 
         catch (Exception e1) {}
         throw new oz.viewer.error.ReportableException(t);
         } 
      }

   /**
    * pageId is not used here; pages are written in call order.
    */
   public void addPage(int pageId, BufferedImage image) 
      {
      try 
         {
         // Describe the next page to write (contents and info).
         IIOImage image2 = new IIOImage(image, null, null);

         // Write the page.
         writer.writeToSequence(image2, writeParam);
         } 
      catch(Throwable t) 
         {
         // On failure the underlying file is closed, so no later page or close call on this file
         // can succeed.
         try 
            {
            if (stream != null)
               stream.close();
            } 
         catch (Exception e1) 
            {
            }
         throw new oz.viewer.error.ReportableException(t);
         } 
      }

   public void close() 
      {
      boolean ended = false;
      try 
         {
         // Ends the sequence before flushing; the stream is closed in finally whether or not this
         // succeeds.
         writer.endWriteSequence();

         // Flush the image stream.
         ((ImageOutputStream)writer.getOutput()).flush();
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
            if (stream != null)
               stream.close();
            } 
         catch (Exception e1)
            {
            if (ended)
               throw new oz.viewer.error.ReportableException(e1);
            }
         }
      }

   // Maps a color to black or white, whichever is nearer; the last result is cached.
   private int quantize(final int rgb)
   {
      // One-entry cache: pixels in runs of the same color skip the distance work.
      if (cacheValid)
         if (cachedInput == rgb)
            return cachedOutput;

      cachedInput = rgb;
      cacheValid = true;

      // Pure black is checked on the whole value, while pure white masks off alpha first; a black
      // pixel with nonzero alpha goes on to the distance test.
      if (rgb == 0x000000)
      {
         cachedOutput = 0x000000;
         return cachedOutput;
      }
      else if ((rgb & 0x00ffffff) == 0x00ffffff)
      {
         cachedOutput = 0x00ffffff;
         return cachedOutput;
      }

      // Above the largest squared distance, 3 * 255 * 255 = 195075, so blackDiff always replaces
      // it.
      int diff = 200000;

      // Check black as a quantization target.
      final int blackDiff = ((rgb & 0xff) * (rgb & 0xff))
         + (((rgb & 0x00ffff) >>> 8 & 0xff) * ((rgb & 0x00ffff) >>> 8 & 0xff))
         + ((rgb >>> 16 & 0xff) * (rgb >>> 16 & 0xff));

      if (blackDiff < diff)
         diff = blackDiff;

      // Check white as a quantization target.
      final int whiteDiff = ((255 - (rgb & 0xff)) * (255 - (rgb & 0xff)))
         + ((255 - ((rgb & 0x00ffff) >>> 8 & 0xff)) *
            (255 - ((rgb & 0x00ffff) >>> 8 & 0xff)))
         + ((255 - (rgb >>> 16 & 0xff)) * (255 - (rgb >>> 16 & 0xff)));

      // Strictly less, so a color equally far from both, which needs odd sums and so cannot
      // happen, would map to black.
      if (whiteDiff < diff)
      {
         cachedOutput = 0x00ffffff;
         return cachedOutput;
      }

      cachedOutput = 0x000000;
      return cachedOutput;
   }

   private int cachedInput = 0;
   private int cachedOutput = 0;
   private boolean cacheValid = false;

   // Takes a color image, and returns a bi-level image made by error diffusion.
   public BufferedImage ditherImage(BufferedImage img)
   {
      // Returns a TYPE_BYTE_BINARY image of the same size, with a one-pixel white border.
      final int width = img.getWidth(); 
      final int height = img.getHeight(); 

      // This will contain all of the pixel information for the image that we are exporting.
      int pixelsInImage[] = new int[width * height];

      // This will contain all of the dithered pixels for the pixelsInImage pixels.
      // When the pixelsInImage pixels are walked, the errors from the differences between
      // the real pixels from pixelsInImage and the dithered versions of the same pixels
      // will be diffused to pixelsInImage.
      final int[] ditheredPixels = new int[width * height];

      // Fill pixelsInImage with the pixels of the image that we are exporting.
      img.getRGB(0, 0, width, height, pixelsInImage, 0, width);

      // Create a buffered image for the exported image's dithered pixels(bi-level).
      final BufferedImage bitmonoImage = new BufferedImage(width, height,
         BufferedImage.TYPE_BYTE_BINARY);

      // The X range will be from 0 to width
      final int startX = 0;
      final int endX = width;

      // The Y range will be from 0 to height
      final int startY = 0;
      final int endY = height; 

      // Working pixels lose their alpha once error is added: only the 24 RGB bits are written
      // back.
      int r_error = 0, g_error = 0, b_error = 0;
      int r_result = 0, g_result = 0, b_result = 0;
      int rgb_result = 0;

      // Run through the pixelsInImage pixels row by row, from the bottom row up, left to right.
      // Y range - y ranges from the height of the image minus 1, down to the first row.
      for (int y = endY - 1; y >= startY; --y)
      {
         // X range - x ranges from the first column up to the width of the image.
         for (int x = startX; x < endX; ++x)
         {
            // index - index is the pointer into the pixelsInImage array.
            final int index = x + (y * width);

            // Pull out the RGB color value for this pixel, and then throw it down to the corresponding
            // red, green, and blue intensity values.
            rgb_result = pixelsInImage[index];

            // Alpha is ignored; only the 8-bit red, green and blue channels are dithered.
            r_result = ((rgb_result & 0x00FF0000) >>> 16);
            g_result = ((rgb_result & 0x0000FF00) >>> 8);
            b_result = ((rgb_result & 0x000000FF));

            // Record the quantized (dithered) pixel in ditheredPixels.
            ditheredPixels[index] = quantize(rgb_result);

            // Have a look at the next pixel in the input image.
            int nextPixelAddr = index + 1;

            // The last pixel of a row passes no error on.
            if (x + 1 == endX)
               continue;

            // Calculate the error between the pixel and the dithered value.
            // Compare the dithered pixel with the orginal pixel.
            r_error = r_result - ((ditheredPixels[index] & 0x00FF0000) >>> 16);
            // Each error is the channel value minus 0 or 255, so it ranges from -255 to 255.
            g_error = g_result - ((ditheredPixels[index] & 0x0000FF00) >>> 8);
            b_error = b_result - ((ditheredPixels[index] & 0x000000FF));

            // Weight of the error (out of 16) for the right neighbor.
            int weight = 7;

            // Apply 7/16 of the error to the right neighbor.
            rgb_result = pixelsInImage[nextPixelAddr];
            // Example: red 200 quantizes to 255, error -55; 7/16 of it is -24 after integer
            // division, so the neighbor's red 200 becomes 176.
            r_result = addRedError(rgb_result, r_error, weight);

            // Each color component is clipped to the range 0..255.
            g_result = addGreenError(rgb_result, g_error, weight);
            b_result = addBlueError(rgb_result, b_error, weight);
            // Error is added to pixels not yet visited, so later quantization sees the corrected
            // value.
            pixelsInImage[nextPixelAddr] = (r_result & 0xff) << 16
               | (g_result & 0xff) << 8 | (b_result & 0xff);

            // Do not propogate errors above the top row.
            if (y != startY)
            {
               // Apply the 2/16, 4/16 and 1/16 weights to the neighbors in the row above,
               // starting at this pixel's column in the first column.
               for (int i = (x == 0) ? 0 : -1; i < 2; ++i)
               {
                  // Work with the cell our window is covering.
                  final int pos = x + i;

                  // Indexes 0..2 give weights 2, 4, 1 for columns x-1, x, x+1 of the row above;
                  // the weights total 7 + 2 + 4 + 1 = 14 of 16. i stops at 1, so the trailing 0 is
                  // never read.
                  weight = diffusionWeights[i + 1];

                  // Performing the following is essentially updating the value in the accumulator matrix by
                  // adding the previous value with the newly calculated error.
                  final int targetPos = pos + ((y - 1) * width);

                  // x+1 stays inside the row here because the last column continued earlier.
                  rgb_result = pixelsInImage[targetPos];
                  r_result = addRedError(rgb_result, r_error, weight);
                  g_result = addGreenError(rgb_result, g_error, weight);
                  b_result = addBlueError(rgb_result, b_error, weight);

                  pixelsInImage[targetPos] = (r_result & 0xff) << 16
                     | (g_result & 0xff) << 8 | (b_result & 0xff);
                  }
               }
            }
         }

      // Draw a white border around the dithered image.
      for (int y = endY - 1; y >= startY; --y)
         {
         // The border overwrites the dithered edge pixels after diffusion, so it affects no other
         // pixel.
         ditheredPixels[0 + (y * width)] = 0x00ffffff; // left
         ditheredPixels[endX - 1 + (y * width)] = 0x00ffffff; // right
         }

      int shiftedByte = 0x00000000;

      for (int x = startX; x < endX; ++x)
         {
         // Row 0 starts at index 0, so x alone indexes the top row.
         ditheredPixels[startY + (x)] = 0x00ffffff; // top
         ditheredPixels[x + ((endY - 1) * width)] = 0x00ffffff; // bottom
         }

      // Write out the dithered pixels.
      bitmonoImage.setRGB(0, 0, width, height, ditheredPixels, 0, width);

      return bitmonoImage;
   }

   // Add the specified error to the red color component of an RGB pixel.
   private static int addRedError(int pixel, int error, int weight)
      {
      // The product is divided before clipping; Java division truncates toward zero, so small
      // negative errors vanish just as small positive ones do.
      int newError = ((pixel >>> 16) & 0xff) + (error * weight / 16);

      // Clip off the extra bits - This value will never eclipse 0x000000FF.
      if (newError > 0)
         return (newError < 0xff) ? newError : 0xff;
      else
         return 0;
      }

   // Add the specified error to the green color component of an RGB pixel.
   private static int addGreenError(int pixel, int error, int weight)
      {
      int newError = (((pixel & 0x00FFFF) >>> 8) & 0xff) + (error * weight / 16);

      // Clip off the extra bits - This value will never eclipse 0x000000FF.
      if (newError > 0)
         return (newError < 0xff) ? newError : 0xff;
      else
         return 0;
      }

   // Add the specified error to the blue color component of an RGB pixel.
   private static int addBlueError(int pixel, int error, int weight)
      {
      int newError = (pixel & 0xff) + (error * weight / 16);

      // Clip off the extra bits - This value will never eclipse 0x000000FF.
      if (newError > 0)
         return (newError < 0xff) ? newError : 0xff;
      else
         return 0;
      }

   /**
    * Weights for the row above, each out of 16; see the loop that applies them.
    */
   private final static int[] diffusionWeights = new int[] { 2, 4, 1, 0 };

   /**
    * Create and return a TiffWriter. When the system property
    * oz.tiff.exporter names a class, an exporter that delegates to
    * that class is returned instead.
    */

   public static TiffWriter create() throws ClassNotFoundException,
      IllegalAccessException, InstantiationException, NoSuchMethodException 
      {
      // *****  Local variables. *****
      String name;
      TiffWriter exporter = null;

      // *****  Operations. *****
      name = System.getProperty("oz.tiff.exporter");
      // An empty property counts as unset.
      if ((name == null) || (name.length() < 1)) 
         {
         exporter = new TiffWriter();
         } 
      else 
         {
         // Class loading, method lookup or instantiation failures reach the caller as the declared
         // checked exceptions.
         exporter = new ReflectiveTiffExporter(name);
         }

      return exporter;
      }

   // Rethrows any throwable unchanged, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
      {
      // The unchecked cast is erased, so any Throwable leaves untouched; the return type only lets
      // callers write throw.
      throw (T) thrown;
      }
   }
