/*
 * Runs a single-window game. A lazily created singleton frame owns a back-buffer image, a list of
 * held key codes and a string-keyed map of shared values. Changing the scene unloads the old
 * scene, loads the new one and, if no loop is running yet, starts the loop. Each pass sleeps,
 * measures elapsed seconds, lets the scene update and draw into the back buffer, then repaints,
 * which copies the buffer to the window. Holding Escape ends the loop and exits the program.
 */
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFrame;

public class GameManager extends JFrame implements KeyListener {

public static void main(String[] args){
	get();
	// The scene is found by class name, so a class with exactly this name must be on the
	// classpath.
	changeScene("Roll");
}

public static void main(String sceneName){
	get();
	changeScene(sceneName);
}

private GameManager(){
	//Create window
	setLocation(0,0);
	setSize(windowWidth, windowHeight);
	setTitle("Roll!");
    setResizable(false);
	setFocusable(true);
	setVisible(true);
	setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

	// The buffer covers the whole frame, border and title bar included, and paint copies it at
	// 0,0; getDrawBoundaries gives the part inside the insets.
	backBuffer = new BufferedImage(windowWidth, windowHeight, BufferedImage.TYPE_INT_RGB);
	g2d = backBuffer.createGraphics();

    // Change to quality over performance!
	g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
	  g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY); 

	addKeyListener(this);
	activeKeys = new ArrayList();
	globalVars = new HashMap();
	
	try {
	   // Runs the focus request on the event thread and waits for it, so that key events reach
	   // this listener; any failure is ignored.
	   EventQueue.invokeAndWait(
	   	new Runnable() { 
	   		public void run() { requestFocusInWindow(); }
	   			}); 
	   } 
	catch (Exception ex) 
	{ 
	}

	previousTime = System.currentTimeMillis();
	currentTime = System.currentTimeMillis();

}

public static GameManager get() {
	if (instance == null)
		instance = new GameManager();
	return instance;
}

/**
 * Reads instance directly, so get() must have run first. The first call starts gameLoop, which
 * ends in System.exit, so that call never returns.
 */
public static void changeScene(Scene newScene) { 

    if (instance.currentScene != null)
    	instance.currentScene.unload();

	instance.currentScene = newScene;
	instance.currentScene.load();

	// a scene changed from inside the running game loop goes on in that loop
	if (instance.loopRunning == false)
		instance.gameLoop();
}

public static void changeScene(String className) {
	Scene newScene;
	try {
		Class theClass = Class.forName(className);
		// Needs a public no-argument constructor; on any failure an error is printed and the
		// current scene stays.
		newScene = (Scene) theClass.newInstance();
		}
		catch (Exception ex) {
		System.err.println("Error loading Scene via name...");
		return;
		}
	changeScene( newScene );
}

public static boolean globalVarExists(String varName) {
	return get().globalVars.containsKey(varName);
}

public static Object getGlobalVar(String varName) {
	return get().globalVars.get(varName);
}

/**
 * Returns the value previously stored under this name, or null if there was none.
 */
public static Object setGlobalVar(String varName, Object varValue) {
	return get().globalVars.put(varName, varValue);
}



/* ------------------------------------------- */
/*           GAME WORLD                        */
/* ------------------------------------------- */
public void gameLoop() {

	loopRunning = true;
	// Only update clears this flag, when Escape is held.
	while(gameInProgress == true){
		// Pause game based on time left
		try{ Thread.sleep(sleepTimePerLoop);}

		catch(InterruptedException e){}

		// Calculate interval
		previousTime = currentTime;
		currentTime = System.currentTimeMillis();
		// Elapsed time in seconds, e.g. 33 ms between passes gives 0.033.
		dt = ((currentTime - previousTime)/1000.0);

		updateStartTime = System.currentTimeMillis();
		update(dt);

		renderStartTime = System.currentTimeMillis();
		render();
		renderEndTime = System.currentTimeMillis();

		// Aims at about 33 ms per pass: if update and render take 10 ms, the next sleep is 23 ms;
		// anything over 33 ms is clamped to 0.
		sleepTimePerLoop = 33 - (int)(renderEndTime - updateStartTime);

		if(sleepTimePerLoop < 0) {
			sleepTimePerLoop = 0; }

		if(displayTimeInfo == true)
			System.out.println(" update: " + (renderStartTime-updateStartTime) + " render: " + (renderEndTime-renderStartTime) + " new sleep: " + sleepTimePerLoop );

	}

	System.exit(0);
}

public void update(double dt){
	currentScene.update(dt);
	// The Escape check comes after the scene update, so the scene still gets this frame.
	if (activeKeys.contains(KeyEvent.VK_ESCAPE))
    	gameInProgress = false;
}

public void render(){
    currentScene.draw(g2d);
    repaint();
}

public void paint(Graphics g) {
	// Called from the JFrame window.  Rapidly take what is in the backbuffer image and
	// repaint the screen
	g.drawImage(backBuffer, 0, 0, null);
}


/* ------------------------------------------- */
/*           User Input                        */
/* ------------------------------------------- */

public void keyPressed(KeyEvent e) {
	int keyCode = e.getKeyCode();
	// The check keeps each code in the list once, so a single remove on release clears it.
	if(activeKeys.contains(keyCode) == false)
		activeKeys.add(new Integer(keyCode));
}

public void keyReleased(KeyEvent e) {
	int keyCode = e.getKeyCode();
	// Boxing picks remove(Object) instead of remove(int index), which would treat the key code as
	// a position.
	activeKeys.remove(new Integer(keyCode));
	}

public void keyTyped(KeyEvent e) {}

public static ArrayList getActiveKeys(){
	return get().activeKeys;
}
public void deactivateKey(int keyCode){
	activeKeys.remove(new Integer(keyCode)); }

   public int[] getDrawBoundaries(){

    Insets insets = getInsets();

    int xMin = (insets.left); 
    int xMax = (getWidth() - insets.right);
    int yMin = (insets.top);
    int yMax = (getHeight() - insets.bottom);

    // The order is xMin, xMax, yMin, yMax; with a left inset of 8 and width 600 and no right
    // inset, x runs 8 to 600.
    int[] boundaries = {xMin, xMax, yMin, yMax};

    return boundaries;
  }

/* -------------------------------------------- */
/*           MEMBER VARIABLES                   */
/* -------------------------------------------- */

	private static GameManager instance;
	private Scene currentScene;

	private int windowWidth = 600;
	private int windowHeight = 600;

	private final int FRAMES_PER_SECOND = 30;
	private int sleepTimePerLoop = 33; // 1000 MS / 30 FPS = 33 MS

	private long previousTime = 0;		// Time in milliseconds since jan 1 1970
	private long currentTime = 0;
	private double dt;

	private long updateStartTime;
	private long renderStartTime;
	private long renderEndTime;

	private boolean displayTimeInfo = false;

	private BufferedImage backBuffer;
	private Graphics2D g2d;

	private boolean gameInProgress = true;
	/**
	 * Tells changeScene whether the loop has already started.
	 */
	private boolean loopRunning = false;
	private ArrayList<Integer> activeKeys;
	private HashMap<String, Object> globalVars;

} // end class
