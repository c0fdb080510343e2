/*
 * Plays beep.wav on a loop and walks it through pause, resume and end, polling isPlaying for the
 * states that take effect later. It then counts open source lines to check that repeated play
 * calls reuse one clip.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;

import org.junit.Test;

// Playing a sound, on machines without a sound card through stubs/asound.conf.
public class SoundTest {

	static boolean within(BooleanSupplier condition) throws InterruptedException {
		// Waits up to 30 s: 300 polls, 100 ms apart.
		for (int i = 0; i < 300; i++) {
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(100);
		}
		return false;
	}

	@Test
	public void aLoopedSoundPlaysPausesResumesAndEnds() throws Exception {
		Sound sound = new Sound("beep.wav");
		sound.setLoop(true);
		sound.play();
		assertTrue(within(sound::isPlaying));
		sound.pause();
		assertFalse(sound.isPlaying());
		sound.rewind();
		sound.resume();
		assertTrue(within(sound::isPlaying));
		sound.end();
		assertFalse(sound.isPlaying());

		// playing it again twice leaves one clip open, not two
		sound.play();
		sound.play();
		int openLines = 0;
		// Sums the source lines over every mixer, so the count holds whichever mixer the clip
		// opened on.
		for (Mixer.Info info : AudioSystem.getMixerInfo())
			openLines += AudioSystem.getMixer(info).getSourceLines().length;
		assertEquals(1, openLines);
		sound.end();
	}
}
