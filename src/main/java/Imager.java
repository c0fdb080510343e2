import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

public class Imager {
	
	// LOAD AN IMAGE INTO BUFFEREDIMAGE
	public static BufferedImage loadImage(String filename){
		
		BufferedImage image;
    	
		try{
			// Load image as Stream resource and turn to image object
			URL fileLocation = Imager.class.getClassLoader().getResource(filename);
			image = ImageIO.read(fileLocation);
		} catch(Exception e){
			image = null;
			System.err.println("ERROR: Could not load file: " + filename);
		}
    	
    	return image;
	}	
	
	// ROTATE A BUFFERED IMAGE 
	public static BufferedImage rotateImage(BufferedImage originalImage, double rotateAngle){

		// Ensure positive sine and cosine values (angle still negative)
		double sinAngle = Math.abs(Math.sin(Math.toRadians(rotateAngle)));
		double cosAngle = Math.abs(Math.cos(Math.toRadians(rotateAngle)));

        int originalWidth = originalImage.getWidth();
        int originalHeight = originalImage.getHeight();
        int newWidth = (int) Math.floor(originalWidth * cosAngle + originalHeight * sinAngle);
        int newHeight = (int) Math.floor(originalHeight * cosAngle + originalWidth * sinAngle);
        // Create default image and attached graphics object
        BufferedImage newImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D newGraphics = newImage.createGraphics();

        // Transform graphics object
        newGraphics.translate((newWidth - originalWidth) / 2, (newHeight - originalHeight) / 2);
        newGraphics.rotate(Math.toRadians(rotateAngle), originalWidth / 2, originalHeight / 2);
        newGraphics.drawRenderedImage(originalImage, null);
        newGraphics.dispose();

        return newImage;
    }
	
	// SCALE A BUFFERED IMAGE
	public static BufferedImage scaleImage(BufferedImage originalImage, double scaleFactor){
		
        int originalWidth   = originalImage.getWidth();
        int originalHeight  = originalImage.getHeight();

        // Truncates, so 0.5 on a width of 101 gives 50. A size of 0 makes the BufferedImage
        // constructor throw.
        int newWidth        = (int)(scaleFactor   * originalWidth);
        int newHeight       = (int)(scaleFactor   * originalHeight);
        
        // Create default image and attached graphics object
        BufferedImage newImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D newGraphics  = newImage.createGraphics();
        
        // Transform graphics object
        newGraphics.scale(scaleFactor, scaleFactor);
        newGraphics.drawRenderedImage(originalImage, null);
        newGraphics.dispose();

        return newImage;
    }
}
