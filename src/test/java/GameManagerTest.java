/*
 * Checks GameManager as the entry point and as a shared value store. A child JVM started on
 * GameManager with no arguments must show the Roll level. main loads a scene by its class name,
 * and values set through GameManager's static methods read back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

// Starting scenes and global values. Needs a display (xvfb-run).
public class GameManagerTest {

	/**
	 * Swaps System.err for an in-memory buffer only while the call runs. The finally restores it
	 * even when the call throws, so later output never lands in this buffer.
	 */
	static String errorsOf(Runnable call) {
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		System.setErr(new PrintStream(err, true));
		try {
			call.run();
		} finally {
			System.setErr(old);
		}
		return err.toString();
	}

	@Test
	public void theDefaultStartRunsRoll() throws Exception {
		Process game = RollTest.start("GameManager");
		try {
			RollTest.assertLevelShows();
		} finally {
			RollTest.quit(game);
		}
	}

	/**
	 * Its load throws, so main finds this class by its binary name with $ but fails inside it.
	 */
	public static class BrokenScene extends Scene {
		void load() { throw new IllegalStateException("broken load"); }
		void update(double dt) {}
		void draw(Graphics2D g2d) {}
		void unload() {}
	}

	@Test
	public void anUnknownSceneNameIsReportedAndASceneErrorIsNotTakenForOne() {
		assertTrue(errorsOf(() -> GameManager.main("NoSuchScene")).contains("Error loading Scene via name..."));
		// The scene's own exception must leave main, and it must not be reported as an unknown
		// name.
		String errors = errorsOf(() -> assertThrows(IllegalStateException.class, () -> GameManager.main("GameManagerTest$BrokenScene")));
		assertFalse(errors.contains("Error loading Scene via name..."));
	}

	@Test
	public void globalValuesSetInOneSceneAreReadInAnother() {
		GameManager.setGlobalVar("bestTime", 12.5);
		assertTrue(GameManager.globalVarExists("bestTime"));
		assertEquals(12.5, GameManager.getGlobalVar("bestTime"));
		assertFalse(GameManager.globalVarExists("neverSet"));
	}
}
