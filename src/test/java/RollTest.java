/*
 * Drives the Roll level in two ways. In-process, each test gets a freshly loaded Roll, feeds key
 * events straight to GameManager and steps update in fixed 0.05 s frames, then reads position,
 * speed, timer and pixels of an off-screen render. In a child JVM started on a real main class, a
 * shared Robot watches single screen pixels and sends real keys. GameManagerTest reuses start,
 * assertLevelShows and quit, and start must come first because it creates the robot. Held keys
 * live in GameManager, so letGo clears them after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// The Roll level as GameManager runs it, a frame at a time,
// and R and Esc in the real game loop of a child JVM. Needs a display (xvfb-run).
public class RollTest {

	/**
	 * These are compared with the results of pixel and screen, which both mask off the alpha byte.
	 */
	static final int RED = 0xff0000, GREEN = 0x00c000, BLUE = 0x0000ff, BLACK = 0x000000, GREY = 0xd3d3d3;

	Roll roll;

	@Before
	public void load() {
		GameManager.get();
		roll = new Roll();
		roll.load();
		roll.update(0.05); // the first frame, as the game loop runs it
	}

	@After
	public void letGo() {
		// Keys held in one test would stay in GameManager's shared set and move the next test's
		// ball.
		GameManager.getActiveKeys().clear();
	}

	void key(int keyCode, boolean down) {
		// Calls GameManager's keyPressed or keyReleased directly, so Roll sees the key without
		// window focus or a real keyboard.
		KeyEvent e = new KeyEvent(GameManager.get(), down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED, 0, 0, keyCode,
				KeyEvent.CHAR_UNDEFINED);
		if (down)
			GameManager.get().keyPressed(e);
		else
			GameManager.get().keyReleased(e);
	}

	void run(double seconds) {
		// Steps whole 0.05 s frames; for example, 0.45 s rounds to 9 frames and 1.5 s to 30.
		for (int i = 0; i < Math.round(seconds / 0.05); i++)
			roll.update(0.05);
	}

	void runUntilCrash() {
		// The cap of 200 frames, 10 s of game time, makes a ball that never crashes fail the
		// assert instead of looping forever.
		for (int i = 0; i < 200 && !roll.reset; i++)
			roll.update(0.05);
		assertTrue(roll.reset);
	}

	int pixel(int x, int y) {
		// Renders the current state into a fresh image of the 600x600 window size.
		BufferedImage screen = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
		roll.draw(screen.createGraphics());
		return screen.getRGB(x, y) & 0xffffff;
	}

	void assertBallAt(double x, double y) {
		assertEquals(x, roll.ball.getPositionX(), 1e-6);
		assertEquals(y, roll.ball.getPositionY(), 1e-6);
	}

	@Test
	public void playShowsTheLevelAndCountsTheTime() {
		assertEquals("Roll!", GameManager.get().getTitle());
		assertEquals(600, GameManager.get().getWidth());
		assertEquals(600, GameManager.get().getHeight());
		run(0.45);
		assertBallAt(19, 35);
		// Ten frames have been counted: the one run in load plus the nine of run(0.45).
		assertEquals(0.5, roll.timer, 1e-6);
		assertEquals(8, roll.blackSpotList.size());
		assertEquals(BLUE, pixel(26, 42));
		assertEquals(RED, pixel(260, 310));
		assertEquals(BLACK, pixel(565, 80));
		assertEquals(BLACK, pixel(60, 200));
		assertEquals(GREY, pixel(35, 200));
	}

	@Test
	public void arrowKeysSpeedTheBallUpToItsMaximumAndItSlowsWhenLetGo() {
		key(KeyEvent.VK_DOWN, true);
		run(1.5);
		// Held for 30 frames, the speed stops at the cap of 150. Angle 90 is straight down, so x
		// stays at the start value of 19.
		assertEquals(150, roll.ball.getVelocitySpeed(), 1e-6);
		assertEquals(90, roll.ball.getVelocityAngle(), 1e-6);
		assertEquals(19, roll.ball.getPositionX(), 1e-6);
		key(KeyEvent.VK_DOWN, false);
		run(1);
		// Released for one second, the speed falls by 65, so the slowdown is 65 per second.
		assertEquals(150 - 65, roll.ball.getVelocitySpeed(), 1e-6);
	}

	@Test
	public void aCrashPutsTheBallBackAndTheTimerRestartsOnceNoKeyIsHeld() {
		run(1);
		key(KeyEvent.VK_RIGHT, true);
		runUntilCrash();
		run(0.5);
		assertBallAt(19, 35);
		// The crash has put the ball back at the start with no speed, but the timer has kept
		// running while RIGHT stays held.
		assertEquals(0, roll.ball.getVelocitySpeed(), 0);
		assertTrue(roll.timer > 1);
		key(KeyEvent.VK_RIGHT, false);
		roll.update(0.05);
		// The first frame after release restarts the timer from zero and counts that frame.
		assertEquals(0.05, roll.timer, 1e-9);
	}

	@Test
	public void pastTheCheckpointTheXIsGreenAndCrashesKeepTheTimer() {
		roll.ball.setPosition(250, 110);
		run(1);
		// One second of frames from (250,110) passes the checkpoint and turns the X at (260,310)
		// from red to green.
		assertEquals(GREEN, pixel(260, 310));
		key(KeyEvent.VK_LEFT, true);
		runUntilCrash();
		// The crash now returns the ball to the checkpoint rather than the start, and on release
		// the timer only advances by the frame.
		assertBallAt(250, 100);
		double timer = roll.timer;
		key(KeyEvent.VK_LEFT, false);
		roll.update(0.05);
		assertEquals(timer + 0.05, roll.timer, 1e-9);
	}

	@Test
	public void reachingTheGoalStopsTheTimer() {
		roll.ball.setPosition(100, 450);
		// One frame on the goal registers it; the timer then stays frozen for the next 20 frames.
		roll.update(0.05);
		double timer = roll.timer;
		run(1);
		assertEquals(timer, roll.timer, 0);
	}

	@Test
	public void theLastWallSlidesLeftAndStartsAgainAt590() {
		roll.update(1);
		// The wall moves left at 65 per second from 590. The extra 0.05 comes from the first frame
		// run in load.
		assertEquals(590 - 65 * 1.05, roll.wall18.getPositionX(), 1e-9);
		for (int i = 0; i < 5; i++)
			roll.update(1);
		assertEquals(590 - 65 * 6.05, roll.wall18.getPositionX(), 1e-9);
		roll.update(1);
		// Another second would take it to 131.75; instead it is back at 590.
		assertEquals(590, roll.wall18.getPositionX(), 0);
	}

	// ---- the game in a child JVM, played with real keys ----

	static Robot robot;

	/**
	 * Creates the robot that every helper below uses. Launches the class from target/classes with
	 * the test JVM's own java, and inheritIO passes the child's output through.
	 */
	static Process start(String mainClass) throws Exception {
		robot = new Robot();
		String java = System.getProperty("java.home") + "/bin/java";
		return new ProcessBuilder(java, "-cp", "target/classes", mainClass).inheritIO().start();
	}

	// the level is on the screen, and a click has given its window the keys
	static void assertLevelShows() {
		// Checks the same two points that the in-process test reads with pixel.
		assertTrue("the level shows", within(() -> screen(26, 42) == BLUE && screen(260, 310) == RED));
		robot.mouseMove(300, 200);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Gives focus time to settle before any key is sent.
		robot.delay(300);
	}

	static void press(int keyCode, int millis) {
		robot.keyPress(keyCode);
		robot.delay(millis);
		robot.keyRelease(keyCode);
	}

	static int screen(int x, int y) {
		return robot.createScreenCapture(new java.awt.Rectangle(x, y, 1, 1)).getRGB(0, 0) & 0xffffff;
	}

	static boolean within(BooleanSupplier condition) {
		// Polls 600 times, 100 ms apart, so it waits up to 60 s before returning false.
		for (int i = 0; i < 600; i++) {
			if (condition.getAsBoolean())
				return true;
			robot.delay(100);
		}
		return false;
	}

	static void quit(Process game) throws Exception {
		try {
			press(KeyEvent.VK_ESCAPE, 150);
			// The child must exit within 60 s with code 0. destroyForcibly in finally kills it
			// anyway, so a failed assert leaves no game running.
			assertTrue("Esc ends the game", game.waitFor(60, java.util.concurrent.TimeUnit.SECONDS));
			assertEquals(0, game.exitValue());
		} finally {
			game.destroyForcibly();
		}
	}

	@Test
	public void rLoadsANewRollAndEscQuits() throws Exception {
		Process game = start("Roll");
		try {
			assertLevelShows();
			press(KeyEvent.VK_DOWN, 500);
			// Holding DOWN moves the ball off its start square, so the blue pixel there changes.
			assertTrue("the ball moves", within(() -> screen(26, 42) != BLUE));
			press(KeyEvent.VK_R, 500);
			assertTrue("the ball is back at its start", within(() -> screen(26, 42) == BLUE));
			Process jcmd = new ProcessBuilder(System.getProperty("java.home") + "/bin/jcmd", "" + game.pid(), "Thread.print").start();
			String threads = new String(jcmd.getInputStream().readAllBytes());
			// jcmd Thread.print dumps the child's stacks. The number of pieces split on
			// GameManager.gameLoop, minus one, is how many frames of that method there are; it
			// must stay one after the reload.
			assertEquals("R reloads in the one game loop", 1, threads.split("GameManager.gameLoop").length - 1);
		} finally {
			quit(game);
		}
	}
}
