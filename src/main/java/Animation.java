import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class Animation {

    private int totalFrameCount;
    private int currentFrameIndex;
    private boolean recentFrameChange; 

    private int internalTimer; // amount of time from the beginning of the current animation cycle
    //i.e. if the total duration of the animation is 1000 and the internalTimer is 1,100,
    //then after the 100 is calculated, there is 100 time left on the timer on the second animation loop
    private int totalDuration;

    private boolean animationLoop;
    private boolean animationFinished;

    private ArrayList<Image> frameImages;
    private ArrayList<Integer> frameEndTimes; // cumulative end time of each frame
	 
    public Animation(){
        totalFrameCount = 0;
        currentFrameIndex = 0;
        recentFrameChange = true;

        internalTimer = 0;
        totalDuration = 0;

        animationLoop = true;
        animationFinished = false;

        frameImages = new ArrayList<Image>();
        frameEndTimes = new ArrayList<Integer>();
    }

    /**
     * A null source leaves every field at its Java default, including null lists.
     */
    public Animation(Animation animation){
    	//copy constructor
    	if (animation == null){
    		//prevent coping from a null animation
    		return; 
    	}

    	this.totalFrameCount = animation.totalFrameCount;
        this.currentFrameIndex = animation.currentFrameIndex;
        this.recentFrameChange = animation.recentFrameChange;

        this.internalTimer = animation.internalTimer;
        this.totalDuration = animation.totalDuration;

        this.animationLoop = animation.animationLoop;
        this.animationFinished = animation.animationFinished;

        // The frame lists are shared by reference with the source, not copied.
        this.frameImages = animation.frameImages;
        this.frameEndTimes = animation.frameEndTimes;

    }

    public void addFrame(Image newImage, int imageDuration){
        totalFrameCount++;
        totalDuration += imageDuration;

        frameImages.add(newImage);
        frameEndTimes.add(totalDuration);
    }
 
    public void addFrame(String imageFileName, int imageDuration){    	
    	addFrame(loadImage(imageFileName), imageDuration);
    }

    public void setAnimationLoop(boolean b){
        animationLoop = b;
    }

    public boolean isAnimationFinished(){

        if (animationLoop != true && animationFinished == true){
            return true;
        }

        return false;
    }

    public boolean frameChanged(){
        return recentFrameChange;
    }

    public void update(int elapsedTime){

        // Zero or one frame never advances. A finished non-looping animation keeps whatever frame
        // it last showed.
        if (totalFrameCount <= 1 || isAnimationFinished() == true){
            return;
        }

        // Cleared on every call, so frameChanged reports only changes made by the latest update.
        recentFrameChange = false;
        internalTimer += elapsedTime; // elapsedTime increments the internal timer

        if (internalTimer >= totalDuration){
            if (animationLoop != true){
                animationFinished = true;
                return;
            }

            // Carries the overflow into the next cycle. With a total of 300, a timer of 320
            // becomes 20 and play restarts at frame 0.
            internalTimer %= totalDuration; //will give us the "extra" time beyond end
            currentFrameIndex = 0;
            recentFrameChange = true;
        }

        // Strictly greater, so a timer equal to a frame's end time still shows that frame. With
        // durations 100 and 200 the end times are [100, 300], and a timer of 150 lands on index 1.
        while (internalTimer > frameEndTimes.get(currentFrameIndex)){
        	// Register Frame change
            currentFrameIndex++;
            recentFrameChange = true;
        }
    }

	 public Image getCurrentImage(){ // returns current fram

        if (totalFrameCount == 0){
            return null;
            }
        
        return frameImages.get(currentFrameIndex);
        }

    /**
     * Returns null on failure, and addFrame still adds the null frame with its duration.
     */
    private Image loadImage(String filename) {
    	Image image;
    	try{
			// Load image as Stream resource and turn to image object
			URL fileLocation = this.getClass().getClassLoader().getResource(filename);
			image = ImageIO.read(fileLocation);
		} catch(Exception e){
			image = null;
			System.out.println("Could not load file: " + filename);
		}
    	return image;
    }
}
