/*
 * Checks Sprite and Animation in memory, with no window. image builds test pictures, and sprite
 * places one and runs update(0), which moves nothing, before collision checks. destroyed runs the
 * static removal pass over a one-element list to see whether a sprite is marked. Each test steps
 * update by chosen times and compares positions, speeds and sizes with values worked out by hand.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

// Sprite motion, images and animation, collisions.
public class SpriteTest {

	// a w x h image, opaque on its left opaqueWidth columns and transparent elsewhere
	static BufferedImage image(int w, int h, int opaqueWidth) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.blue);
		g.fillRect(0, 0, opaqueWidth, h);
		g.dispose();
		return image;
	}

	static Sprite sprite(int x, int y, BufferedImage image) {
		Sprite s = new Sprite(x, y, image);
		s.update(0);
		return s;
	}

	static boolean destroyed(Sprite s) {
		// Arrays.asList is fixed-size, so it is copied into an ArrayList that the removal pass can
		// shrink.
		ArrayList<Sprite> list = new ArrayList<Sprite>(Arrays.asList(s));
		Sprite.removeDestroyedSprites(list);
		return list.isEmpty();
	}

	// ---- motion ----

	@Test
	public void velocityFollowsTheAngleAndTheLocalAngleAndIsLimitedByMaxSpeed() {
		Sprite s = new Sprite();
		s.setVelocity(100, 90);
		s.update(0.5);
		assertEquals(0, s.getPositionX(), 1e-9);
		// Angle 90 points down the y axis, so 100 per second for 0.5 s gives (0, 50).
		assertEquals(50, s.getPositionY(), 1e-9);

		s.setAngleFacing(90);
		s.setVelocityLocal(100, 90);
		s.setMaxSpeed(40);
		s.update(1);
		// A local angle of 90 on top of facing 90 points straight left. The cap of 40 cuts speed
		// 100, so one second moves x from 0 to -40.
		assertEquals(-40, s.getPositionX(), 1e-9);
		assertEquals(50, s.getPositionY(), 1e-9);
	}

	@Test
	public void decelerationTakesAnAmountPerSecondAndDampingARate() {
		Sprite s = new Sprite();
		s.setDecelerationActive(true);
		s.setDecelerationAmount(30);
		s.setVelocity(100, 0);
		s.update(1);
		assertEquals(70, s.getVelocitySpeed(), 1e-9);
		s.update(5);
		// Five more seconds would take 150 off the remaining 70, but the speed stops at 0.
		assertEquals(0, s.getVelocitySpeed(), 0);

		s.setDecelerationActive(false);
		s.setDampingActive(true);
		s.setDampingPercentage(Math.log(2));
		s.setVelocity(100, 0);
		s.update(1);
		// The result 50 fits a factor of e^(-rate*dt), here e^(-ln 2) = 1/2.
		assertEquals(50, s.getVelocitySpeed(), 1e-9);
	}

	@Test
	public void theWindowBindsWrapsOrDestroysTheSprite() {
		Sprite bound = new Sprite(); // 10x10 blank image
		bound.setWindowBounds(0, 100, 0, 100);
		bound.setBoundToWindow(true);
		bound.setVelocity(200, 45);
		bound.update(1);
		// 200 at 45 degrees would reach about (141,141). A 10x10 sprite in bounds 0-100 is held at
		// 100-10 = 90 on each axis, and its speed is zeroed.
		assertEquals(90, bound.getPositionX(), 1e-9);
		assertEquals(90, bound.getPositionY(), 1e-9);
		assertEquals(0, bound.getVelocitySpeed(), 0);

		Sprite wrapped = new Sprite(95, 50);
		wrapped.setWindowBounds(0, 100, 0, 100);
		wrapped.setWrapToWindow(true);
		wrapped.setVelocity(10, 0);
		wrapped.update(1);
		// Moving to 105, past the right edge, puts it at -10, one sprite width left of the left
		// bound.
		assertEquals(-10, wrapped.getPositionX(), 1e-9);

		Sprite leaving = new Sprite(95, 50);
		leaving.setWindowBounds(0, 100, 0, 100);
		leaving.setBoundaryDestroyActive(true);
		leaving.setVelocity(10, 0);
		leaving.update(0.4);
		// After 0.4 s its left edge is at 99, still inside the bounds.
		assertFalse(destroyed(leaving));
		leaving.update(0.2);
		// After 0.2 s more it is at 101, wholly past the right bound.
		assertTrue(destroyed(leaving));
	}

	@Test
	public void staticSpritesDoNotMove() {
		Sprite s = new Sprite(30, 40);
		s.setVelocity(100, 0);
		s.setStatic(true);
		s.update(1);
		assertEquals(30, s.getPositionX(), 0);
		// The box keeps the unmoved position and the default 10x10 size.
		assertEquals(new Rectangle(30, 40, 10, 10), s.getBoundingBox());
	}

	// ---- images and animation ----

	@Test
	public void theCurrentImageAndFrameFollowTheStoredNamesAndFrameTimes() {
		Sprite s = new Sprite();
		s.storeImage("wide", image(20, 5, 20));
		s.storeImage("tall", image(5, 30, 5));
		s.loadImageFromStorage("wide");
		assertEquals(20, s.getWidth());

		BufferedImage first = image(8, 8, 8), second = image(16, 16, 16);
		Animation looping = new Animation();
		looping.addFrame(first, 100);
		looping.addFrame(second, 100);
		s.storeAnimation("walk", looping);
		s.update(0.15);
		// Storing the animation makes it drive the image. With two 100 ms frames, the 16-wide
		// second frame shows at 0.15 s.
		assertEquals(16, s.getWidth());
		Sprite copy = new Sprite(s);
		s.update(0.1);
		// At 0.25 s the loop is back on the first frame.
		assertEquals(8, s.getWidth());
		copy.update(0.01);
		// The copy made at 0.15 s keeps its own animation time, so 0.01 s later it still shows the
		// second frame.
		assertEquals(16, copy.getWidth());
	}

	@Test
	public void aOneShotAnimationStopsOnItsLastFrameAndCanDestroyTheSprite() {
		BufferedImage first = image(8, 8, 8), second = image(16, 16, 16);
		Animation once = new Animation();
		once.addFrame(first, 100);
		once.addFrame(second, 100);
		once.setAnimationLoop(false);
		Sprite s = new Sprite();
		s.storeAnimation(once);
		s.setAnimationDestroyActive(true);
		s.update(0.15);
		assertFalse(once.isAnimationFinished());
		assertFalse(destroyed(s));
		s.update(0.1);
		// At 0.25 s, past both frames, the one-shot animation has finished and holds its last
		// frame.
		assertTrue(once.isAnimationFinished());
		assertSame(second, once.getCurrentImage());
		assertTrue(destroyed(s));
	}

	// ---- collisions ----

	@Test
	public void spritesCollideOnlyWhereOpaquePixelsOverlap() {
		Sprite a = sprite(0, 0, image(10, 10, 10));
		assertTrue(a.intersects(sprite(5, 5, image(10, 10, 10))));
		assertFalse(a.intersects(sprite(20, 0, image(10, 10, 10))));

		// the boxes overlap only where the other sprite's right half is transparent
		Sprite transparentOver = sprite(-5, 0, image(10, 10, 5));
		// Spanning x -5 to 4, it is opaque only from -5 to -1, outside a's 0-9, so the pixel check
		// finds no overlap.
		assertFalse(a.intersects(transparentOver));
		// At x 5 its opaque columns 5-9 overlap a.
		assertTrue(a.intersects(sprite(5, 0, image(10, 10, 5))));
		a.setPixelCollisionActive(false);
		// With pixel checks off on a, overlapping boxes alone count.
		assertTrue(a.intersects(transparentOver));

		// a 40x10 bar turned upright about its center covers x 115-125, y 85-125
		Sprite bar = new Sprite(100, 100, image(40, 10, 40));
		bar.setAngleFacing(90);
		bar.update(0);
		Sprite above = sprite(118, 88, image(4, 4, 4));
		// The 4x4 square lies outside the unturned bar's y 100-110, so a hit both ways shows the
		// turned shape is used.
		assertTrue(bar.intersects(above));
		assertTrue(above.intersects(bar));
	}

	@Test
	public void moveOffBounceOffAndAlignToCenter() {
		Sprite other = sprite(0, 0, image(10, 10, 10));
		Sprite s = sprite(6, 0, image(10, 10, 10));
		s.moveOff(other);
		assertFalse(s.intersects(other));
		// Overlapping by 4 along x only, s is pushed out to the right with y unchanged.
		assertTrue(s.getPositionX() >= 10);
		assertEquals(0, s.getPositionY(), 1e-9);

		Sprite same = sprite(0, 0, image(10, 10, 10));
		same.moveOff(other);
		// Exactly matching positions give no direction to push along; the result must still be a
		// number and clear of the other.
		assertFalse(Double.isNaN(same.getPositionX()));
		assertFalse(same.intersects(other));

		// coming down onto the other sprite at 45 degrees: the vertical part turns, the horizontal part stays
		Sprite ball = sprite(0, -10, image(10, 10, 10));
		ball.setVelocity(100, 45);
		ball.bounceOff(other);
		// The downward y part of the 45 degree velocity is reversed, giving -45 at the same speed.
		assertEquals(-45, ball.getVelocityAngle(), 1e-9);
		assertEquals(100, ball.getVelocitySpeed(), 1e-9);

		Sprite small = new Sprite(); // 10x10
		small.alignToCenter(sprite(0, 0, image(30, 30, 30)));
		// The 30x30 centre is (15,15), so a centred 10x10 sprite has its corner at (10,10).
		assertEquals(10, small.getPositionX(), 1e-9);
		assertEquals(10, small.getPositionY(), 1e-9);
	}

	@Test
	public void destroyedSpritesLeaveTheirListsNestedListsToo() {
		Sprite kept = new Sprite(), gone = new Sprite(), nestedKept = new Sprite(), nestedGone = new Sprite();
		Sprite gone2 = new Sprite();
		gone.setDestroy(true);
		gone2.setDestroy(true);
		nestedGone.setDestroy(true);
		ArrayList<Sprite> nested = new ArrayList<Sprite>(Arrays.asList(nestedGone, nestedKept));
		ArrayList<Object> master = new ArrayList<Object>(Arrays.asList(gone, kept, nested, gone2));
		Sprite.removeDestroyedSpritesFromLists(master);
		assertEquals(Arrays.asList(kept, nested), master);
		// Destroyed sprites leave both the outer list and the nested one, while the nested list
		// itself stays in place.
		assertEquals(Arrays.asList(nestedKept), nested);
	}
}
