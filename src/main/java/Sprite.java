import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;

/*****************************************************************************************************************************
 * 
 * Sprite Class, provides a simple abstraction for the standard DrawImage method Also provides image rotation and rotated
 * collision testing
 * 
 *****************************************************************************************************************************/

public class Sprite {

	// position ---------------------------------------------------------
	private String name = "default";

	private double positionX = 0;
	private double positionY = 0;

	// velocity ---------------------------------------------------------
	private double velocityX = 0;
	private double velocityY = 0;

	// angle facing (degrees) -----------------------------------------------
	private double angleFacing = 0;

	// images ---------------------------------------------------------
	// spriteImage is the current image to displayed (draw)
	// The HashMap contains the stored images by key name
	// default "blank" Image to used a placeholder
	private Image spriteImage;
	/**
	 * All instances share this image; it starts fully transparent. Drawing onto it changes every
	 * sprite that uses the blank image.
	 */
	public static BufferedImage blankImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
	private int imageWidth = 0;
	private int imageHeight = 0;

	// true for sprites that are not moved or animated, only placed
	private boolean isStatic = false;

	private HashMap<String, Image> imageTable;

	// use an AffineTransform to translate and rotate the sprite
	private AffineTransform spriteAT;

	// vector mutator ---------------------------------------------------------
	// maximum amount of speed the sprite will have
	private double maxSpeed = 1000;

	// damping ---------------------------------------------------------
	// damping, active, inactive, and damping percent
	private boolean dampingActive = false;
	private double dampingPercentage = 0;

	// deceleration -----------------------------------------------------
	// deceleration, active, inactive, and amount to reduce velocity per second
	private boolean decelerationActive = false;
	private double decelerationAmount = 0;

	// limit to an outer boundary (usually the application window) ------
	// x-coordinates for drawing / movement
	// xMin for left boundary, xMax for right
	private int xMin;
	private int xMax;
	// y-coordinates for drawing / movement
	// yMin for top boundary, yMax for bottom
	private int yMin;
	private int yMax;

	// default: no boundary for movement
	private boolean boundToWindowActive = false;

	// default: no wrapping around screen
	private boolean wrapToWindowActive = false;

	// collision testing ------------------------------------------------
	private Rectangle spriteOriginalBox;
	private Shape spriteBoundingShape;
	private Rectangle spriteBoundingBox;

	// default: pixel-perfect collisions active
	private boolean pixelCollisionActive = true;

	// show collision boxes and other debug details
	private boolean collisionDebug = false;

	// animation --------------------------------------------------------
	private boolean animationActive = false;
	private Animation spriteAnimation;
	private HashMap<String, Animation> animationTable;

	// destroy ----------------------------------------------------------
	// default: Sprite object is still being used
	// set to true to destroy the object and delete it
	private boolean destroy = false;
	// default: don't destroy at end of an Animation
	// Only applicable when an Animation is in use
	private boolean animationDestroyActive = false;
	// default: don't destroy at edge of window
	// Only applicable when a bounds rectangle have been set
	private boolean boundaryDestroyActive = false;

	// Object Constructors *********************************************************************************************

	/**
	 * Create a new Sprite object with the given starting location and Image for the sprite "graphic".
	 * 
	 * @param x
	 *            initial + current x-coordinate of the sprite
	 * @param y
	 *            initial + current y-coordinate of the sprite
	 * @param imageStorageName
	 *            HashMap key name to store and refer to contained image
	 * @param image
	 *            sprite "graphic" to store as Image object
	 */
	public Sprite(int x, int y, String imageStorageName, Image image) {
		positionX = x;
		positionY = y;

		// initialize HashMaps to store images and animations
		imageTable = new HashMap<String, Image>();
		animationTable = new HashMap<String, Animation>();

		// initialize a blank AffineTransform
		spriteAT = new AffineTransform();

		// save and load image
		storeImage(imageStorageName, image);
		loadImageFromStorage(imageStorageName);

	}

	/**
	 * Create a new Sprite object with the given starting location Stores the image using the key name "default"
	 * 
	 * @param x
	 *            initial + current x-coordinate of the sprite
	 * @param y
	 *            initial + current y-coordinate of the sprite
	 * @param image
	 *            default sprite "graphic" to store as an Image object
	 */
	public Sprite(int x, int y, Image image) {
		this(x, y, "default", image);
	}

	/**
	 * Create a new Sprite object with a given starting location, use default blank Image as sprite image
	 * 
	 * @param x
	 *            initial + current x-coordinate of the sprite
	 * @param y
	 *            initial + current y-coordinate of the sprite
	 */
	public Sprite(int x, int y) {
		this(x, y, blankImage);
	}

	/**
	 * Default construction. creates a Sprite object at location 0, 0 (upper left corner) and a blank transparent square
	 * for the Sprite image.
	 */
	public Sprite() {
		this(0, 0);
	}

	/**
	 * Copy Constructor. Create a copy of the provided Sprite's settings
	 * 
	 * @param s
	 *            Sprite object to create copy object from
	 */
	public Sprite(Sprite s) {

		// destroy and collisionDebug are not copied, so the copy starts with their defaults.
		name = s.name;
		// position and velocity
		positionX = s.positionX;
		positionY = s.positionY;
		velocityX = s.velocityX;
		velocityY = s.velocityY;
		angleFacing = s.angleFacing;

		// images - don't make a new copy, just reference existing loaded image
		spriteImage = s.spriteImage;
		// Can do a shallow copy of the HashMap to copy keys-value pairs
		imageWidth = s.imageWidth;
		imageHeight = s.imageHeight;
		imageTable = new HashMap<String, Image>(s.imageTable);

		// copy of the current AffineTransform
		spriteAT = new AffineTransform(s.spriteAT);

		// The transform is a fresh copy, so updating either sprite leaves the other's placement
		// alone.
		isStatic = s.isStatic;
		maxSpeed = s.maxSpeed;
		dampingActive = s.dampingActive;
		dampingPercentage = s.dampingPercentage;
		decelerationActive = s.decelerationActive;
		decelerationAmount = s.decelerationAmount;
		xMin = s.xMin;
		xMax = s.xMax;
		yMin = s.yMin;
		yMax = s.yMax;
		boundToWindowActive = s.boundToWindowActive;
		wrapToWindowActive = s.wrapToWindowActive;
		// collision shapes have copy constructors
		spriteOriginalBox = new Rectangle(s.spriteOriginalBox);
		spriteBoundingShape = new Path2D.Double(s.spriteBoundingShape);
		spriteBoundingBox = new Rectangle(s.spriteBoundingBox);

		// just do a shallow copy of the HashMap to copy
		// key-value pairs not any actual Animation objects
		animationActive = s.animationActive;
		// The current Animation is copied while the table keeps shared Animation objects. The
		// copy's current animation is therefore separate from the one under its key.
		spriteAnimation = new Animation(s.spriteAnimation);
		animationTable = new HashMap<String, Animation>(s.animationTable);

		animationDestroyActive = s.animationDestroyActive;
		boundaryDestroyActive = s.boundaryDestroyActive;

	}

	// Image and Animation Methods *******************************************************************************************
	/**
	 * Set the name of this particular Sprite
	 * 
	 * @param s
	 *            String containing the chosen name
	 */
	public void setName(String s) {
		this.name = s;
	}

	/**
	 * Return this particular Sprite's name
	 * 
	 * @return name of this Sprite object
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Store an image into HashMap and immediately load it as the current image.
	 * 
	 * @param storageName
	 *            HashMap key name to store and refer to contained image
	 * @param storageImage
	 *            Image to store for later retrieval
	 */
	public void storeImage(String storageName, Image storageImage) {

		imageTable.put(storageName, storageImage);
		loadImageFromStorage(storageName);
	}

	/**
	 * Store an image into the HashMap using the default key name
	 * 
	 * @param storeImage
	 *            Image to store for later retrieval
	 */
	public void storeImage(Image storeImage) {
		storeImage("default", storeImage);
	}

	/**
	 * Store an image into the HashMap. Image is loaded from the file whose name is given by
	 * <code>imageFileName</code>
	 * 
	 * @param storageName
	 *            HashMap key name to store and refer to contained image
	 * @param imageFileName
	 *            name and extension of image file to load
	 */
	public void storeImage(String storageName, String imageFileName) {
		storeImage(storageName, loadImage(imageFileName));
	}

	/**
	 * Half the loading process for storage - sets the current Image (spriteImage) to use the stored Image object with the
	 * given key. The <code>storeImage</code> functions do this for you. For normal use, see <code>storeImage(...)</code>
	 * to load image from a file.
	 * 
	 * 
	 * @param storageName
	 *            key name to the Image object in the HashMap
	 */
	public void loadImageFromStorage(String storageName) {
		// HashMap.get returns null for an unknown key, which fails in setCurrentImage.
		setCurrentImage(imageTable.get(storageName));
	}

	/**
	 * Set the current to the given Image - used to set to Image store in HashMap
	 * 
	 * @param newImage
	 *            current Image to display (render)
	 */
	public void setCurrentImage(Image newImage) {

		// A null image throws a NullPointerException on the next line. This happens, for example,
		// when loadImageFromStorage is given a key that is not stored.
		spriteImage = newImage;
		imageWidth = spriteImage.getWidth(null);
		imageHeight = spriteImage.getHeight(null);
		// set up source rectangle for collision detection testing
		spriteOriginalBox = new Rectangle(0, 0, imageWidth, imageHeight);

		// The shapes reset to the untransformed image at (0,0). Collision tests see that placement
		// until the next update, moveOff or static update.
		spriteBoundingShape = new Rectangle(0, 0, imageWidth, imageHeight);
		spriteBoundingBox = new Rectangle(0, 0, imageWidth, imageHeight);
	}

	/**
	 * Return the width (in pixels) of the current image
	 * 
	 * @return width of spriteImage (in px)
	 */
	public int getWidth() {
		return imageWidth;
	}

	/**
	 * Return the height (in pixels) of the current image
	 * 
	 * @return height of spriteImage (in px)
	 */
	public int getHeight() {
		return imageHeight;
	}

	// Animation Methods ---------------------------------------------------------------------------------------------------

	public void setAnimationActive(boolean b) {
		this.animationActive = b;
	}

	/**
	 * Store an animation into the animationTable HashMap
	 * 
	 * @param storageName
	 *            HashMap key name to store and refer to contained animation
	 * @param storageAnimation
	 *            Animation to store and later retrieve
	 */
	public void storeAnimation(String storageName, Animation storageAnimation) {
		animationTable.put(storageName, storageAnimation);
		loadAnimationFromStorage(storageName);
	}

	/**
	 * Store an animation into the animationTable HashMap
	 * 
	 * @param storageAnimation
	 *            Animation to store and later retrieve
	 */
	public void storeAnimation(Animation storageAnimation) {
		String storageName = "default";
		animationTable.put(storageName, storageAnimation);
		loadAnimationFromStorage(storageName);
	}

	/**
	 * Make the stored Animation with the given key the current one and activate animation
	 */
	public void loadAnimationFromStorage(String animationName) {
		// The key must be stored, since loadImageFromAnimation uses the result right away.
		spriteAnimation = animationTable.get(animationName);
		loadImageFromAnimation();
		setAnimationActive(true);
	}

	public void loadImageFromAnimation() {
		setCurrentImage(spriteAnimation.getCurrentImage());
	}

	// Sprite Position Methods ---------------------------------------------------------------------------------------------

	/**
	 * Set the position of the sprite - this does not check movement bounds, only forces the sprite to be at the given x,
	 * y position
	 * 
	 * @param x
	 *            starting x-coordinate
	 * @param y
	 *            starting y-coordinate
	 */
	public void setPosition(double x, double y) {
		this.positionX = x;
		this.positionY = y;
	}

	/**
	 * Set the x-coordinate position of the sprite - this does not check movement bounds, only forces the sprite to be at
	 * the given x coordinate
	 * 
	 * @param x
	 *            final+current x-coordinate of sprite
	 */
	public void setPositionX(double x) {
		this.positionX = x;
	}

	/**
	 * Set the y-coordinate position of the sprite - this does not check movement bounds, only forces the sprite to be at
	 * the given y coordinate
	 * 
	 * @param y
	 *            final+current y-coordinate of sprite
	 */
	public void setPositionY(double y) {
		this.positionY = y;
	}

	/**
	 * Set current angle for the sprite - this does not check movement bounds, only forces the sprite to be at the given
	 * angle facing
	 * 
	 * @param a
	 *            direction to "face" (positive x-axis is 0 degrees, goes clockwise on screen)
	 */
	public void setAngleFacing(double a) {
		this.angleFacing = a;
	}

	/**
	 * Return the current x-coordinate
	 * 
	 * @return current x-coordinate for the sprite
	 */
	public double getPositionX() {
		return this.positionX;
	}

	/**
	 * Return the current y-coordinate
	 * 
	 * @return current y-coordinate for the sprite
	 */
	public double getPositionY() {
		return this.positionY;
	}

	/**
	 * Return the current angle facing
	 * 
	 * @return current angle facing for the sprite
	 */
	public double getAngleFacing() {
		return this.angleFacing;
	}

	/**
	 * Return the center x-position of the sprite image
	 * 
	 * @return center x position
	 */
	public double getImageCenterX() {
		// Division by 2.0 keeps the half pixel. For example, width 33 gives +16.5.
		return this.positionX + (imageWidth / 2.0);
	}

	/**
	 * Return the center y-position of the sprite image
	 * 
	 * @return center y position
	 */
	public double getImageCenterY() {
		return this.positionY + (imageHeight / 2.0);
	}

	/**
	 * Modify the position of the sprite by changing the x value by the given delta - this does not check movement bounds,
	 * only modifies the x-coordinate by the given delta
	 * 
	 * @param x
	 *            change in x-coordinate of the object
	 */
	public void addPositionX(double x) {
		this.positionX += x;
	}

	/**
	 * Modify the position of the sprite by changing the y value by the given delta - this does not check movement bounds,
	 * only modifies the y-coordinate by the given delta
	 * 
	 * @param y
	 *            change in y-coordinate of the object
	 */
	public void addPositionY(double y) {
		this.positionY += y;
	}

	/**
	 * Modify the current angle facing by the supplied number: this does not check movement bounds, only modifies the angle
	 * facing by the giving amount
	 * 
	 * @param a
	 *            amount to change angle facing by
	 */
	public void addAngleFacing(double a) {
		this.angleFacing += a;
	}

	/**
	 * This method moves the current sprite to the center of the other given sprite. It does not check to see if the sprite
	 * will be moved to a boundary outside the window
	 * 
	 * @param otherSprite
	 *            Sprite to use as the center reference
	 */
	public void alignToCenter(Sprite otherSprite) {
		// subtract this sprite's half size to account for difference in top-left reference point
		// between sprites when calculating their position's new location
		this.positionX = otherSprite.getImageCenterX() - this.getWidth() / 2;
		// getWidth()/2 is integer division. An odd width such as 33 subtracts 16, leaving the
		// alignment half a pixel off.
		this.positionY = otherSprite.getImageCenterY() - this.getHeight() / 2;
	}

	// Sprite Velocity Methods ---------------------------------------------------------------------------------------------

	/**
	 * Set the current velocity in both (x,y vector) directions
	 * 
	 * @param speed
	 *            amount effect the X and Y vectors equally
	 * @param angle
	 *            angle in degrees where 0 = right, 90 = down, 180 = left, 270 = up "Math" angles have 0 = right, 90 = up,
	 *            180 = left, 270 = down
	 * 
	 */
	public void setVelocity(double speed, double angle) {
		// Screen y points down, so 90 degrees moves down. Example: speed 10 at 90 gives about (0,
		// 10).
		this.velocityX = speed * Math.cos(Math.toRadians(angle));
		this.velocityY = speed * Math.sin(Math.toRadians(angle));
	}

	/**
	 * Set the current velocity in both (x,y vector) directions, with the angle relative to the angle facing
	 * 
	 * @param speed
	 *            amount effect the X and Y vectors equally
	 * @param angle
	 *            angle in degrees relative to the current angle facing
	 * 
	 */
	public void setVelocityLocal(double speed, double angle) {
		// The local angle is added to the facing. For example, facing 45 with a local angle of 90
		// moves at 135.
		setVelocity(speed, angle + angleFacing);
	}

	/**
	 * Set the current speed of the velocity in both (x,y vector) directions
	 * 
	 * @param speed
	 *            amount to change the speed of the vector to
	 */
	public void setVelocitySpeed(double speed) {
		// At zero speed the angle reads as 0, so a new speed then points right.
		setVelocity(speed, getVelocityAngle());
	}

	/**
	 * Set the current angle direction that the sprite is velocity is pointed, speed remains unaltered
	 * 
	 * @param angle
	 *            amount to set the direction to
	 */
	public void setVelocityAngle(double angle) {
		setVelocity(getVelocitySpeed(), angle);
	}

	/**
	 * Set the current angle direction that the sprite is velocity is pointed, relative to the angle facing; speed remains
	 * unaltered
	 * 
	 * @param angle
	 *            amount to set the direction to
	 */
	public void setVelocityAngleLocal(double angle) {
		// convert the local angle to a global angle by adding the angle facing
		setVelocity(getVelocitySpeed(), angle + angleFacing);
	}

	/**
	 * Retrieve the current speed of the velocity in both (x,y vector) directions
	 * 
	 * @return current speed
	 */
	public double getVelocitySpeed() {
		return Math.sqrt((velocityX * velocityX) + (velocityY * velocityY));
	}

	/**
	 * return the current direction of the velocity
	 * 
	 * @return velocity angle in degrees
	 */
	public double getVelocityAngle() {
		// The result is in the range −180..180 degrees. For example, velocity (0, −5) gives −90,
		// moving up.
		return Math.toDegrees(Math.atan2(velocityY, velocityX));
	}

	/**
	 * Modify the current velocity in both the (x,y vector) directions by the given amount
	 * 
	 * @param speed
	 *            amount to active effect the X and Y vectors equally
	 * @param angle
	 *            direction of the added velocity
	 */
	public void addVelocity(double speed, double angle) {
		this.velocityX += speed * Math.cos(Math.toRadians(angle)); // * cosine of the angle in radians
		this.velocityY += speed * Math.sin(Math.toRadians(angle)); // * sine of the angle in radians
	}

	/**
	 * Modify the current velocity in both the (x,y vector) directions by the given amount, with the angle relative to the
	 * angle facing
	 * 
	 * @param speed
	 *            amount to active effect the X and Y vectors equally
	 * @param angle
	 *            direction of the added velocity relative to the angle facing
	 */
	public void addVelocityLocal(double speed, double angle) {
		addVelocity(speed, angle + angleFacing);
	}

	/**
	 * Default: damping inactive
	 * 
	 * @param b
	 *            true to activate damping false to inactivate damping
	 */
	public void setDampingActive(boolean b) {
		this.dampingActive = b;
	}

	/**
	 * Set the amount of damping to be used on velocity movements.
	 * 
	 * @param p
	 *            damping rate applied to the velocity per second
	 */
	public void setDampingPercentage(double p) {
		this.dampingPercentage = p;
	}

	/**
	 * Default: deceleration inactive
	 * 
	 * @param b
	 *            true to activate deceleration false to inactivate deceleration
	 */
	public void setDecelerationActive(boolean b) {
		decelerationActive = b;
	}

	/**
	 * Set the amount of deceleration to be used on velocity movements.
	 * 
	 * @param s
	 *            speed subtracted from the velocity per second
	 */
	public void setDecelerationAmount(double s) {
		decelerationAmount = s;
	}

	/**
	 * Default: max speed 1000
	 * 
	 * @param s
	 *            maximum speed of the velocity
	 */
	public void setMaxSpeed(double s) {
		maxSpeed = s;
	}

	/**************************************************************************************************************
	 * 
	 * Methods for Setting and Activating/Deactivating Movement Boundary Windows
	 * 
	 **************************************************************************************************************/

	/**
	 * Set the boundary rectangle for the 'allowed' window
	 * 
	 * @param xMin
	 *            left boundary x-coordinate
	 * @param xMax
	 *            right boundary x-coordinate
	 * @param yMin
	 *            top boundary y-coordinate
	 * @param yMax
	 *            bottom boundary y-coordinate
	 */
	public void setWindowBounds(int xMin, int xMax, int yMin, int yMax) {
		this.xMin = xMin;
		this.xMax = xMax;
		this.yMin = yMin;
		this.yMax = yMax;
	}

	/**
	 * Set the boundary rectangle for the 'allowed' window
	 * 
	 * @param bounds
	 *            int array of 4 elements in (xMin, xMax, yMin, yMax) order
	 */
	public void setWindowBounds(int[] bounds) {
		// The order is xMin, xMax, yMin, yMax, not x, y, width, height. An array shorter than 4
		// throws ArrayIndexOutOfBoundsException.
		setWindowBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
	}

	/**
	 * Activate the boundary window for 'allowed' movement
	 * 
	 * @param b
	 *            true to activate boundary window - sprite will stop at the edge of window
	 */
	public void setBoundToWindow(boolean b) {
		// The bounds default to 0 on every side, so set them with setWindowBounds before
		// activating this.
		boundToWindowActive = b;
	}

	/**
	 * Bind the sprite's position to the movement boundary window - sprite will stop at the edge of window and lose its
	 * velocity in that direction. Only called when <code>boundToWindowActive</code> has been set to true.
	 */
	private void boundToWindow() {
		// The sprite is clamped against its full image size, and only the velocity component on
		// the hit axis is zeroed.
		if (positionX < xMin) {
			positionX = xMin;
			velocityX = 0;
		}
		// An image wider than the window triggers both tests. The right edge wins, leaving
		// positionX below xMin.
		if (positionX + imageWidth > xMax) {
			positionX = xMax - imageWidth;
			velocityX = 0;
		}

		if (positionY < yMin) {
			positionY = yMin;
			velocityY = 0;
		}
		if (positionY + imageHeight > yMax) {
			positionY = yMax - imageHeight;
			velocityY = 0;
		}
	}

	/**
	 * Activate the wrapping the movement inside the boundary window for 'allowed' movement
	 * 
	 * @param b
	 *            true to activate wrapping - sprite and appear on the opposite side of the box when it reaches the edge
	 *            false to leave wrapping inactive
	 */
	public void setWrapToWindow(boolean b) {
		wrapToWindowActive = b;
	}

	/**
	 * Wrap the sprite's position inside the movement boundary window - sprite will reappear on the opposite side of the
	 * box when it fully leaves it. Only called when <code>wrapToWindowActive</code> has been set to true.
	 */
	private void wrapToWindow() {
		// if any sprite image exceeds the visible x range,
		// reset its x position to the left or right side of the screen
		if (positionX + imageWidth < xMin) {
			// The sprite must fully leave (strict <) before jumping, and it reappears just outside
			// the opposite edge. Example: width 32, window 0..640, x = −33 becomes 640, and x =
			// 641 becomes −32.
			positionX = xMax;
		}
		if (positionX > xMax) {
			positionX = xMin - imageWidth;
		}
		// if any sprite image exceeds the visible y range,
		// reset its y position above the top or bottom of the screen
		if (positionY + imageHeight < yMin) {
			positionY = yMax;
		}
		if (positionY > yMax) {
			positionY = yMin - imageHeight;
		}
	}

	/**
	 * Determine if a sprite has completely exited the window's dimensions.
	 * 
	 * @return true if completely off-screen or false if on any part of the window.
	 */
	private boolean isOutsideWindow() {
		// if any sprite image exceeds the visible x range,
		// return true
		if (positionX + imageWidth < xMin || positionX > xMax) {
			return true;
		}

		// if any sprite image exceeds the visible y range,
		// return true
		if (positionY + imageHeight < yMin || positionY > yMax) {
			return true;
		}

		// sprite position is completely within window's dimensions
		return false;
	}

	/**************************************************************************************************************
	 * 
	 * START Update and Render Methods
	 * 
	 **************************************************************************************************************/

	/**
	 * Update the sprite with a delta time of 0. (See <code>update(double)</code>.)
	 */
	public void update() {
		// With dt = 0 there is no movement and the damping factor is 1, but the transform and
		// collision shapes are still rebuilt from the current position and angle.
		update(0);
	}

	/**
	 * Set whether or not the sprite will be updated. Static sprites are only placed at their position by <code>update</code>.
	 * 
	 * @param newStatic
	 *            flag for setting the sprite static
	 */
	public void setStatic(boolean newStatic) {
		this.isStatic = newStatic;
	}

	/**
	 * Update the current sprite variables by adding in the current velocity vector. Applies damping and deceleration.
	 * Enforces speed maximum and boundary movement limits. If static, does not move.
	 * 
	 * @param dt
	 *            delta time in seconds
	 */
	public void update(double dt) {

		// if sprite is marked to be destroyed, immediately return
		// without updating its position
		if (destroy) {
			return;
		}

		// if this sprite is marked as static, store its place and immediately return
		if (isStatic) {
			// Static sprites only refresh their transform and collision shapes. Velocity,
			// animation, bounds and destroy criteria are all skipped.
			spriteAT.setToIdentity();
			spriteAT.translate(positionX, positionY);
			spriteAT.rotate(Math.toRadians(angleFacing), imageWidth / 2, imageHeight / 2);
			spriteBoundingShape = spriteAT.createTransformedShape(spriteOriginalBox);
			spriteBoundingBox = spriteBoundingShape.getBounds();
			return;
		}

		// Animation time is whole milliseconds, and any fraction is dropped. For example, dt =
		// 0.0166 passes 16.
		if (animationActive) {
			// Animation works in milliseconds
			spriteAnimation.update((int)(1000 * dt));

			// The image is reloaded only when the frame changes. setCurrentImage also resets the
			// collision shapes, and those are rebuilt at the end of this method.
			if (spriteAnimation.frameChanged()) {
				loadImageFromAnimation();
			}

			// if animations have finished and are marked to be destroyed upon completion -
			// set destroy flag
			if (animationDestroyActive && spriteAnimation.isAnimationFinished()) {
				destroy = true;
			}
		}

		// apply damping
		if (dampingActive) {
			// Exponential damping makes the result independent of how dt is split. For example, a
			// percentage of 2 with dt = 0.5 gives e^−1 ≈ 0.37, the same as two steps of dt = 0.25.
			double dampingFactor = Math.exp(-dampingPercentage * dt);
			velocityX *= dampingFactor;
			velocityY *= dampingFactor;
		}

		// apply deceleration
		if (decelerationActive) {

			double speed = getVelocitySpeed();
			// The speed is clamped so deceleration never reverses direction. Example: speed 100,
			// amount 30, dt 0.5 gives 85. Once speed reaches 0, getVelocityAngle() returns 0, so
			// the old direction is lost.
			if (decelerationAmount * dt > speed) {
				setVelocitySpeed(0);
			} else {
				setVelocitySpeed(speed - (decelerationAmount * dt));
			}
		}

		// check max speed
		if (getVelocitySpeed() > maxSpeed) {
			// The speed is capped at maxSpeed while the direction is kept. For example, speed 1200
			// at 30 degrees becomes 1000 at 30 degrees.
			setVelocity(maxSpeed, getVelocityAngle());
		}

		// update position
		positionX += velocityX * dt;
		positionY += velocityY * dt;

		// adjust sprite to bind or wrap inside the boundary window
		if (boundToWindowActive) {
			boundToWindow();
		}

		// Wrapping runs after binding. With binding active and an image that fits the window, the
		// sprite never leaves far enough to wrap.
		if (wrapToWindowActive) {
			wrapToWindow();
		}

		// check if sprite should be destroyed
		// sprite's position outside the window's dimensions
		if (boundaryDestroyActive && isOutsideWindow()) {
			// This test runs after bind and wrap. Wrapping leaves the sprite exactly on an edge,
			// which isOutsideWindow() counts as inside, so a wrapping sprite is not destroyed
			// here.
			destroy = true;
		}

		// store new position within AffineTransform
		spriteAT.setToIdentity();
		// render() draws with this transform. Until the first update the transform is the
		// identity, so the sprite draws at (0,0) whatever its position.
		spriteAT.translate(positionX, positionY);
		// The pivot is the image center in local coordinates, using integer division. For example,
		// a width of 33 pivots at 16, not 16.5.
		spriteAT.rotate(Math.toRadians(angleFacing), imageWidth / 2, imageHeight / 2);

		// store rectangle encompassing the rotated sprite image for possible collision testing
		spriteBoundingShape = spriteAT.createTransformedShape(spriteOriginalBox);
		spriteBoundingBox = spriteBoundingShape.getBounds();
	}

	/**
	 * Render the sprite in its current state.
	 * 
	 * @param g2d
	 *            graphics object to use
	 */
	public void render(Graphics2D g2d) {
		// A destroyed sprite stays in any list until removeDestroyedSprites runs, and it draws
		// nothing meanwhile.
		if (destroy) {
			return;
		}
		// draw the current image associated with the state of the sprite
		// using the current location and angle stored in the sprite AT
		g2d.drawImage(spriteImage, spriteAT, null);

		// draw extra debug information used with collision testing
		if (collisionDebug) {

			// draw the rotated sprite shape for collision testing
			g2d.setColor(Color.red);
			g2d.draw(spriteBoundingShape);

			// draw the rectangle encompassing the the rotated sprite shape
			g2d.setColor(Color.yellow);
			g2d.draw(spriteBoundingBox);

			// draw point at sprite x and y
			g2d.setColor(Color.green);
			g2d.fillRect((int) (positionX - 2), (int) (positionY - 2), 5, 5);
			// draw rectangle at sprite image center
			g2d.fillRect((int) getImageCenterX() - 2, (int) getImageCenterY() - 2, 5, 5);
		}
	}

	/**************************************************************************************************************
	 * 
	 * Code for Destroying Sprites, Settings to Destroy Criteria
	 * 
	 **************************************************************************************************************/

	/**
	 * Mark the sprite to be destroyed. A destroyed sprite is no longer updated or rendered and is removed from lists by
	 * <code>removeDestroyedSprites</code>.
	 * 
	 * @param b
	 *            set true to destroy sprite, false to keep in sprite in active use.
	 */
	public void setDestroy(boolean b) {
		destroy = b;
	}

	/**
	 * Mark the sprite to be destroyed once its animation has finished. Only functions with a valid animation has been
	 * loaded.
	 * 
	 * @param b
	 *            set true to destroy sprite after its animation has finished, false to keep in sprite in active use.
	 */
	public void setAnimationDestroyActive(boolean b) {
		animationDestroyActive= b;
	}

	/**
	 * 
	 * Mark the sprite to be destroyed when it moves completely outside the window. Only functions with valid movement
	 * boundary set.
	 * 
	 * @param b
	 *            set true to destroy sprite on next update after completely outside the window, false to keep in sprite in
	 *            active use.
	 */
	public void setBoundaryDestroyActive(boolean b) {
		boundaryDestroyActive= b;
	}

	/**
	 * Given a list of Sprites, remove all instances of any Sprite objects marked to be destroyed. Any Sprite that has the
	 * <code>destroy</code> flag set will be removed from the list. Sprites can call their own update methods and mark
	 * themselves for destruction, this method removes those sprites from the list ready for further use.
	 * 
	 * @param spriteList
	 *            ArrayList of active Sprites
	 */
	public static void removeDestroyedSprites(ArrayList<Sprite> spriteList) {
		// keep track of which indexes to remove
		ArrayList<Integer> toRemove= new ArrayList<Integer>();

		// look through the sprite list and record any
		// sprite object's index marked to be destroyed
		for (Sprite s: spriteList) {
			if (s.destroy) {
				// indexOf finds the first matching entry. The indexes are collected in ascending
				// order, and the loop below walks them backwards.
				toRemove.add(spriteList.indexOf(s));
			}
		}

		// use the remove list indexes to remove from the sprite list,
		// highest index first so earlier removals don't shift later ones;
		// stop the removals if any errors occur
		try {
			for (int j= toRemove.size() - 1; j >= 0; j--) {
				// Unboxing to int selects List.remove(int index). Passing the Integer would call
				// remove(Object) and look for an equal element instead.
				int i= toRemove.get(j);
				spriteList.remove(i);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Given a list of Sprites AND other ArrayLists, remove all instances of any Sprite objects marked to be destroyed. Any
	 * Sprite in any ArrayList that has the <code>destroy</code> flag set will be removed from its current list. Sprites can
	 * call their own update methods and mark themselves for destruction, this method removes those sprites from the list
	 * ready for further use.
	 * 
	 * @param masterList
	 *            ArrayList of active Sprites and lists of Sprites
	 */
	public static void removeDestroyedSpritesFromLists(ArrayList<Object> masterList) {
		// keep track of which indexes to remove
		ArrayList<Integer> toRemove= new ArrayList<Integer>();

		// look through the sprite list and record any
		// sprite object's index marked to be destroyed
		for (Object o: masterList) {
			if (o instanceof Sprite) {
				Sprite s= (Sprite) o;
				if (s.destroy) {
					toRemove.add(masterList.indexOf(s));
				}
			}

			// Only one level of nesting is cleaned. Each nested list must hold only Sprites, and
			// the nested list itself stays in masterList even when it becomes empty.
			if (o instanceof ArrayList<?>) {
				// nested lists are treated as lists of Sprites
				@SuppressWarnings("unchecked")
				ArrayList<Sprite> al= (ArrayList<Sprite>) o;
				removeDestroyedSprites(al);
			}
		}

		// use the remove list indexes to remove from the sprite list,
		// highest index first so earlier removals don't shift later ones;
		// stop the removals if any errors occur
		try {
			for (int j= toRemove.size() - 1; j >= 0; j--) {
				int i= toRemove.get(j);
				masterList.remove(i);
			}
		} catch (Exception e) {
		}
	}

	/**************************************************************************************************************
	 * 
	 * Methods for Loading Images for Sprite "Graphics" as Java Image Objects
	 * 
	 **************************************************************************************************************/

	// ---------------------------------------------------------------------
	/**
	 * Load an image from a class path resource to use as a sprite.
	 * 
	 * @param filename
	 *            the name + extension of the image file, relative to the class path
	 * @return the loaded image, or null if it could not be loaded
	 */
	public Image loadImage(String filename) {
		BufferedImage image;

		try {
			// The name is resolved from the class path root, with no leading slash.
			URL fileLocation= getClass().getClassLoader().getResource(filename);
			// getResource returns null for a missing file, ImageIO.read then throws, and the
			// method returns null. A null result passed to storeImage fails in setCurrentImage.
			image= ImageIO.read(fileLocation);
		} catch (Exception e) {
			image= null;
			System.out.println("Could not load file: " + filename);
		}

		return image;
	}

	/**************************************************************************************************************
	 * 
	 * Code for Collision Detection and Resolution
	 * 
	 **************************************************************************************************************/

	/**
	 * Return the calculated collision shape around the sprite
	 * 
	 * @return Shape object
	 */
	public Shape getBoundingShape() {
		return spriteBoundingShape;
	}

	/**
	 * Return the bounding box encompassing the collision shape around the sprite
	 * 
	 * @return Rectangle object
	 */
	public Rectangle getBoundingBox() {
		// This returns the stored Rectangle itself. update() assigns a new one, so a caller's
		// reference stops tracking the sprite after the next update.
		return spriteBoundingBox;
	}

	/**
	 * Default: pixel-perfect collisions active
	 * 
	 * @param b
	 *            whether to allow pixel-perfect collisions or not
	 */
	public void setPixelCollisionActive(boolean b) {
		pixelCollisionActive= b;
	}

	/**
	 * Test collision between this sprite and the given sprite object.
	 * 
	 * @return true if this sprite's collision shape overlaps the other sprite's bounding box and, when pixel-perfect
	 *         collisions are active, their visible pixels overlap
	 */
	public boolean intersects(Sprite otherSprite) {

		// use collision boxes to test for any collisions
		boolean isBoxCollision = spriteBoundingShape.intersects(otherSprite.getBoundingBox());

		// no collision box collision, return false
		if (!isBoxCollision) {
			// The test is one-sided: this sprite's rotated shape is checked against the other
			// sprite's axis-aligned box. a.intersects(b) and b.intersects(a) can differ for
			// rotated sprites.
			return false;
		}

		// boxes intersected but pixel-perfect collisions not active
		if (!pixelCollisionActive) {
			return true;
		}

		// use pixel perfect calculations
		return pixelPerfectCollision(otherSprite);

	}

	/**
	 * Move the sprite away from the other sprite until they no longer intersect (otherwise, sprites may move through each
	 * other). Gives up after 100 small steps.
	 * 
	 * @param otherSprite
	 *            sprite to move away from
	 */
	public void moveOff(Sprite otherSprite) {
		// direction from the other sprite's center to this sprite's center
		double awayVectorX= getImageCenterX() - otherSprite.getImageCenterX();
		double awayVectorY= getImageCenterY() - otherSprite.getImageCenterY();

		// normalize the vector to be a unit length vector
		double vecLength= Math.sqrt((awayVectorX * awayVectorX) + (awayVectorY * awayVectorY));
		awayVectorX= awayVectorX / vecLength;
		awayVectorY= awayVectorY / vecLength;

		// the same centers give no direction, so move off along angle 0
		if (vecLength == 0) {
			// With equal centers the division above produced NaN. This replaces it with the
			// direction of angle 0 (to the right).
			awayVectorX= 1;
			awayVectorY= 0;
		}

		// 'move away' this many times before we give up
		int moveAttempt= 0;

		// loop until we got away far enough to no longer be colliding
		while (intersects(otherSprite)) {
			// move away by half pixel
			positionX+= 0.5 * awayVectorX;
			// Each step moves 0.5 px along the unit vector. The loop stops after 101 steps, so the
			// sprite moves at most about 50.5 px.
			positionY+= 0.5 * awayVectorY;

			// update the location for the new position

			// store new position within AffineTransform
			spriteAT.setToIdentity();
			// The transform and shapes are rebuilt here instead of calling update(), which would
			// also apply velocity and damping. intersects() needs the fresh shape on the next
			// pass.
			spriteAT.translate(positionX, positionY);
			spriteAT.rotate(Math.toRadians(angleFacing), imageWidth / 2, imageHeight / 2);

			// store rectangle encompassing the rotated sprite image for collision testing
			spriteBoundingShape= spriteAT.createTransformedShape(spriteOriginalBox);
			spriteBoundingBox= spriteBoundingShape.getBounds();

			// increase move attempt count and after 100, give up
			moveAttempt++;
			if (moveAttempt > 100)
				break;

		}

	}

	/**
	 * Bounce off the other sprite by reflecting this sprite's velocity direction about the line of centers between the
	 * two sprites
	 * 
	 * @param otherSprite
	 *            sprite to bounce off of
	 */
	public void bounceOff(Sprite otherSprite) {
		// get the vector from the other sprite to this sprite
		double awayVectorX= getImageCenterX() - otherSprite.getImageCenterX();
		double awayVectorY= getImageCenterY() - otherSprite.getImageCenterY();

		// angle of the reflecting surface in screen coordinates (y-axis points down)
		double alpha= Math.atan2(awayVectorX, -awayVectorY);
		// Reflecting a direction θ about a line at angle α gives 2α − θ, and speed is kept.
		// Example: this sprite directly above the other gives an away vector (0, −10), so α = 0 (a
		// horizontal surface). A velocity angle of 90 (down) becomes −90 (up).
		setVelocityAngle(Math.toDegrees(2 * alpha) - getVelocityAngle());
	}

	/**
	 * return the BufferedImage of the current sprite image rotated by the current angle facing. Used for collision testing
	 * using bounding boxes and in-box collisions of non-transparent pixels.
	 * 
	 * @return Image with the current image rotated by the current angle facing
	 */
	public Image getCurrentImageRotated() {
		// make new buffered image that will the size of the rotated image
		BufferedImage tempBuffer= new BufferedImage(spriteBoundingBox.width, spriteBoundingBox.height,
				BufferedImage.TYPE_INT_ARGB);

		// new graphics object to paint onto the buffered image
		Graphics2D tempGraphics= tempBuffer.createGraphics();

		// move the sprite's position to its place in the bounding box, then apply the rotation to the graphics object
		tempGraphics.translate((int) positionX - spriteBoundingBox.x, (int) positionY - spriteBoundingBox.y);
		// This must use the same pivot as update(), or the rotated pixels would not line up with
		// the bounding box they are tested against.
		tempGraphics.rotate(Math.toRadians(angleFacing), imageWidth / 2, imageHeight / 2);

		// paint the rotated sprite onto the transparent buffer
		tempGraphics.drawImage(spriteImage, 0, 0, null);

		// return buffered image for use with PixelGrabber
		return tempBuffer;
	}

	/**
	 * Perform an overlap test between two sprites. This makes use of the <code>PixelGrabber</code> class to actually check
	 * each pixel of the sprite. This check is made after a standard collision box test. It is only performed when the
	 * collision boxes intersect.
	 *
	 * @param otherSprite
	 *            Sprite to test collision against
	 * @return <code>true</code> if two ore more sprite's pixels overlap (excluding transparent pixels) <code>false</code> if
	 *         sprites are only overlapping with transparent pixels
	 */
	public boolean pixelPerfectCollision(Sprite otherSprite)
	{

		// grab the bounding boxes of both sprites
		Rectangle r1= getBoundingBox();
		Rectangle r2= otherSprite.getBoundingBox();

		// find the overlapping area of the two bounding boxes
		int cornerTopX= -1, cornerTopY= -1;
		int cornerBottomX= 1, cornerBottomY= 1;

		// The overlap is the larger of the two left/top edges and the smaller of the two
		// right/bottom edges.
		if (r1.x > r2.x) {
			cornerTopX= r1.x;
		} else {
			cornerTopX= r2.x;
		}
		if (r1.x + r1.width < r2.x + r2.width) {
			cornerBottomX= r1.x + r1.width;
		} else {
			cornerBottomX= r2.x + r2.width;
		}
		if (r1.y > r2.y) {
			cornerTopY= r1.y;
		} else {
			cornerTopY= r2.y;
		}
		if (r1.y + r1.height < r2.y + r2.height) {
			cornerBottomY= r1.y + r1.height;
		} else {
			cornerBottomY= r2.y + r2.height;
		}

		// This relies on the two boxes overlapping, which intersects() ensures before calling
		// here. Boxes that only touch give a width or height of 0, empty arrays and false. Boxes
		// apart would give a negative size. Example: r1 (0,0,40,40) and r2 (30,10,40,40) overlap
		// over x 30..40 and y 10..40, giving 10 x 30 = 300 pixels.
		int width= cornerBottomX - cornerTopX;
		int height= cornerBottomY - cornerTopY;

		// int arrays to hold the overlapping pixels
		int pixelArray1[]= new int[width * height];
		int pixelArray2[]= new int[width * height];

		// grab the overlapping area from each rotated sprite image
		PixelGrabber pg1= new PixelGrabber(getCurrentImageRotated(), cornerTopX - r1.x,
				cornerTopY - r1.y, width, height, pixelArray1, 0, width);

		// Offsets are relative to each sprite's own rotated image, whose origin is its bounding
		// box corner. In the example above the grab starts at (30,10) in the first image and (0,0)
		// in the second.
		PixelGrabber pg2= new PixelGrabber(otherSprite.getCurrentImageRotated(),
				cornerTopX - r2.x, cornerTopY - r2.y, width, height,
				pixelArray2, 0, width);

		try
		{
			// If the grab is interrupted, the unfilled entries stay 0. Alpha 0 counts as
			// transparent, so an interrupted grab reports fewer hits, not more.
			pg1.grabPixels();
			pg2.grabPixels();
		}
		catch (InterruptedException e)
		{
		}

		// now see if any of the visible pixels overlap
		for (int i= 0; i < pixelArray1.length; i++)
		{

			// PixelGrabber stores pixels in the default ARGB layout, so the top byte is alpha. The
			// unsigned shift keeps it in 0..255; for example 0x80FF0000 gives 128.
			int a1= (pixelArray1[i] >>> 24) & 0xff;
			int a2= (pixelArray2[i] >>> 24) & 0xff;

			// Both pixels must have alpha above 50 out of 255. Faint, nearly transparent edge
			// pixels from rotation smoothing therefore never count as a hit.
			if (a1 > 50 && a2 > 50)
			{
				return true;
			}
		}

		return false;
	}

}
