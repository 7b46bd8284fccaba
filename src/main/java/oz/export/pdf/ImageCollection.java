/*
 * Keeps the document's images in insertion order and names each one "Im" plus its index. Each add
 * method builds a PdfImage bound to the document, drops it if it is invalid, and appends it
 * otherwise.
 */
package oz.export.pdf;

import java.awt.image.BufferedImage;

import collections.OZByteArray;
import collections.ObjectArray;

public class ImageCollection {
	
	private PdfDocument document;
	public ImageCollection(PdfDocument document) {
		this.document = document;
	}
	
	private ObjectArray /*<PdfImage>*/ images = new ObjectArray(PdfImage.class);
	
	public void clear() {
		images.clear();
	}
	
	public int size() {
		return images.getSize();
	}
	
	public PdfImage get(int index) {
		// An index at or past the end gives null rather than an exception.
		if (index<images.getSize()) return (PdfImage)images.get(index);
		return null;
	}
	
	public int indexOf(PdfImage img) {
		for (int i=0; i<images.getSize(); i++) {
			Object obj = images.get(i);
			// Matches by identity, not by equals.
			if (obj==img) return i;
		}
		return -1;
	}
	
	public PdfImage addImage(BufferedImage img, int compression_level) {
		PdfImage newImage = new PdfImage();
		
		newImage.loadImage(img, compression_level, document);
		if (!newImage.isValid()) return null;
						
		images.add(newImage);	
		
		// The name is taken after appending, so the third stored image becomes "Im2". Rejected
		// images never take a number, which keeps names in step with indexes.
		newImage.name = "Im"+(size()-1);
		
		return newImage;
	}
	
	public PdfImage addImageFromPath(String path, int compression_level) {
		
		PdfImage newImage = new PdfImage(path, compression_level, document);
		if (!newImage.isValid()) return null;
						
		images.add(newImage);		
		
		newImage.name = "Im"+(size()-1);
		
		return newImage;
	}
	
	public PdfImage addImageFromBytes(OZByteArray imgBytes, int compLevl) {
		
		PdfImage newImage = new PdfImage(imgBytes, compLevl, document);
		if (!newImage.isValid()) return null;
						
		images.add(newImage);		
		
		newImage.name = "Im"+(size()-1);
		
		return newImage;
	}
	
}
