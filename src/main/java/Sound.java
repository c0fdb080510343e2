import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Plays one classpath sound file, building a new clip each time play is called.
 */
public class Sound {

  /** The filename of this sound file */
  private String myFileName;

  /** The stream that holds the sound data */
  private AudioInputStream myStream;

  /** The music clip that holds the sound */
  private Clip myClip;

  /** The given loop variable */
  private boolean soundLoop = false;

  /**
   * This method stores the file path of a sound file; the stream and clip are created when the
   * sound is played.
   * 
   * @param fileName the filepath of the sound
   */
  public Sound(String fileName) {
    myFileName = fileName;
  }

  /**
   * This method gets the sound from the given fileName and assigns it to the global clip.
   */
  public void play() {
    // Any failure while finding, reading or opening the file is dropped, and the sound stays
    // silent; nothing reaches the caller.
    try {
      //A clip from an earlier play is closed before the new one is opened
      if (myClip != null) {
        myClip.close();
        myStream.close();
      }

      //This gets the sound file and gets the resource
      URL fileLocation = getClass().getClassLoader().getResource(myFileName);

      //The stream is the new audio input stream with the given file location
      myStream = AudioSystem.getAudioInputStream(fileLocation);

      //The clip is obtained from the sound system
      myClip = AudioSystem.getClip();

      //This takes the stream that has the sound in it and opens the clip with it
      myClip.open(myStream);

      //If the loop is supposed to be active, the clip be looped continuously
      if (soundLoop == true) {
        myClip.loop(Clip.LOOP_CONTINUOUSLY);
      }

      //At this point the clip is opened and plays normally
      myClip.start();
    } catch (Exception e) {
    }
  }

  /**
   * This method sets the soundLoop variable to the specified true or false value
   * 
   * @param b true or false value for the loop
   */
  public void setLoop(boolean b) {
    // Only read by play and resume, so a clip that is already running keeps its looping until one
    // of those is called.
    soundLoop = b;
  }

  /**
   * This method simply stops the music clip.
   */
  public void pause() {
    // Requires play to have been called first, since myClip is null until then; rewind and end
    // have the same need.
    myClip.stop();
  }

  /**
   * This method simply restarts the music clip.
   */
  public void resume() {
    //A stopped clip stops looping, so a looped sound is looped again
    if (soundLoop == true) {
      myClip.loop(Clip.LOOP_CONTINUOUSLY);
    }
    myClip.start();
  }

  /**
   * This method sets the frame position of the clip to 0 which rewinds the music.
   */
  public void rewind() {
    // Moves the position only; playback state is unchanged.
    myClip.setFramePosition(0);
  }

  /**
   * This method checks if the music is playing or not so that it is true or false when used in an
   * if statement.
   */
  public boolean isPlaying() {
    //If no clip has been created then false will be returned
    if (myClip == null) {
      return false;
    }

    //Otherwise, true is returned if the clip is running
    return myClip.isRunning();
  }

  /**
   * This method stops the music clip and flushes the music leftover, then closes the clip.
   */
  public void end() {
    // The stream stays open here; a later play closes the old clip and stream and opens new ones.
    myClip.stop();
    myClip.flush();
    myClip.close();
  }
}
