/*
 * A maze level in which the player steers a ball with the arrow keys past walls and black spots
 * toward a goal area. load builds every sprite once. update runs each frame with the elapsed
 * seconds dt: it applies input, slides one moving wall, tests collisions, respawns the ball at the
 * start or at a checkpoint, and counts a timer until the win region is reached. draw paints the
 * background, a marker, filled bars, the timer text, the walls, the spots and then the ball, so
 * the ball appears on top. The boolean fields carry state from one frame to the next.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Roll extends Scene {
  /**
   * Set when a collision is found and cleared again later in the same update, once the ball has
   * been repositioned.
   */
  boolean intersectsWall = false;
  boolean intersectsSpot = false;
  /**
   * Stays true from a collision until no key at all is held. While it is true, arrow input is
   * ignored, so a key still held after a respawn does not push the ball straight back out.
   */
  boolean reset = false;
  /**
   * Nothing in this class sets it back to false, so after the checkpoint region is entered every
   * respawn uses the checkpoint position.
   */
  boolean checkPoint = false;
  /**
   * Stops the timer. Nothing in this class clears it.
   */
  boolean win = false;
  /**
   * When true, the next update moves the ball to (560, 300) once and then clears the flag.
   */
  boolean testing = false;
  /**
   * Elapsed seconds. format shows two decimals, so 3.5 is drawn as "3.50".
   */
  double timer = 0;
  DecimalFormat format = new DecimalFormat("0.00");

  Sprite ball;

  Sprite background;
  Sprite blackSpot1, blackSpot2, blackSpot3, blackSpot4, blackSpot5, blackSpot6, blackSpot7, blackSpot8;
  Sprite x;

  Sprite wall1, wall2, wall3, wall4, wall5, wall6, wall7, wall8, wall9, wall10, wall11, wall12, wall13, wall14, wall15, wall16, wall17, wall18;
  /**
   * The collision loops, sprite updates and rendering all iterate these lists, so a wall or spot
   * that is not added here is neither hit nor drawn.
   */
  ArrayList<Sprite> blackSpotList, wallList;


  Font customFont;
  Color customColor;

  public static void main(String[] args) {
    GameManager.get(); // initialize the GameManager first
    GameManager.changeScene("Roll");
  }

  @Override 
  public void load() {
    // Passed to the ball only, as its window bounds.
    int[] drawBoundaries = GameManager.get().getDrawBoundaries();

    customFont = new Font("Arial", Font.BOLD, 16); //time custom font

    BufferedImage backgroundLoad = Imager.loadImage("background.png");
    backgroundLoad = Imager.scaleImage(backgroundLoad, 2);
    background = new Sprite(0, 0, "background", backgroundLoad);
    
    //Sprite's used:
    BufferedImage ballLoad = Imager.loadImage("ball.png");
    ballLoad = Imager.scaleImage(ballLoad, 0.5);
    // (19, 35) is also the respawn point used in update before the checkpoint is reached; the two
    // must be changed together.
    ball = new Sprite(19, 35, "ball", ballLoad);
    ball.setAngleFacing(270);
    ball.setMaxSpeed(150.0);
    ball.setWindowBounds(drawBoundaries);
    ball.setDecelerationActive(true);
    ball.setDecelerationAmount(65.0);

    blackSpotList = new ArrayList<Sprite>();
    // Each spot loads the same image but scales it by its own factor (0.10 to 0.21), giving every
    // spot a different size.
    BufferedImage blackSpotLoad1 = Imager.loadImage("blackSpot.png");
    blackSpotLoad1 = Imager.scaleImage(blackSpotLoad1, 0.10);
    blackSpot1 = new Sprite();
    blackSpot1.storeImage(blackSpotLoad1);
    blackSpot1.setPosition(555.0, 70.0);
    blackSpotList.add(blackSpot1);

    BufferedImage blackSpotLoad2 = Imager.loadImage("blackSpot.png");
    blackSpotLoad2 = Imager.scaleImage(blackSpotLoad2, 0.17);
    blackSpot2 = new Sprite();
    blackSpot2.storeImage(blackSpotLoad2);
    blackSpot2.setPosition(450.0, 410.0);
    blackSpotList.add(blackSpot2);

    BufferedImage blackSpotLoad3 = Imager.loadImage("blackSpot.png");
    blackSpotLoad3 = Imager.scaleImage(blackSpotLoad3, 0.14);
    blackSpot3 = new Sprite();
    blackSpot3.storeImage(blackSpotLoad3);
    blackSpot3.setPosition(385.0, 505.0);
    blackSpotList.add(blackSpot3);

    BufferedImage blackSpotLoad4 = Imager.loadImage("blackSpot.png");
    blackSpotLoad4 = Imager.scaleImage(blackSpotLoad4, 0.19);
    blackSpot4 = new Sprite();
    blackSpot4.storeImage(blackSpotLoad4);
    blackSpot4.setPosition(290.0, 425.0);
    blackSpotList.add(blackSpot4);

    BufferedImage blackSpotLoad5 = Imager.loadImage("blackSpot.png");
    blackSpotLoad5 = Imager.scaleImage(blackSpotLoad5, 0.21);
    blackSpot5 = new Sprite();
    blackSpot5.storeImage(blackSpotLoad5);
    blackSpot5.setPosition(245.0, 495.0);
    blackSpotList.add(blackSpot5);

    BufferedImage blackSpotLoad6 = Imager.loadImage("blackSpot.png");
    blackSpotLoad6 = Imager.scaleImage(blackSpotLoad6, 0.15);
    blackSpot6 = new Sprite();
    blackSpot6.storeImage(blackSpotLoad6);
    blackSpot6.setPosition(460.0, 540.0);
    blackSpotList.add(blackSpot6);

    BufferedImage blackSpotLoad7 = Imager.loadImage("blackSpot.png");
    blackSpotLoad7 = Imager.scaleImage(blackSpotLoad7, 0.20);
    blackSpot7 = new Sprite();
    blackSpot7.storeImage(blackSpotLoad7);
    blackSpot7.setPosition(185.0, 425.0);    
    blackSpotList.add(blackSpot7);

    BufferedImage blackSpotLoad8 = Imager.loadImage("blackSpot.png");
    blackSpotLoad8 = Imager.scaleImage(blackSpotLoad8, 0.12);
    blackSpot8 = new Sprite();
    blackSpot8.storeImage(blackSpotLoad8);
    blackSpot8.setPosition(177.0, 550.0);
    blackSpotList.add(blackSpot8);

    // The marker gets two single-frame animations; update picks red or green every frame depending
    // on checkPoint.
    x = new Sprite(250, 300);
    Animation xRed = new Animation();
    xRed.addFrame(Imager.loadImage("xRed.png"), 0);
    x.storeAnimation("xRed", xRed);
    Animation xGreen = new Animation();
    xGreen.addFrame(Imager.loadImage("xGreen.png"), 0);
    x.storeAnimation("xGreen", xGreen);

    // The first four walls are the border. Walls from wall12 on use their images at scale 1, not
    // 2.
    wallList = new ArrayList<Sprite>();
    BufferedImage blackRectLoad1 = Imager.loadImage("wallLeft.png");
    blackRectLoad1 = Imager.scaleImage(blackRectLoad1, 2);
    wall1 = new Sprite();
    wall1.storeImage(blackRectLoad1);
    wall1.setPosition(0, 0);    
    wallList.add(wall1);

    BufferedImage blackRectLoad2 = Imager.loadImage("wallTop.png");
    blackRectLoad2 = Imager.scaleImage(blackRectLoad2, 2);
    wall2 = new Sprite();
    wall2.storeImage(blackRectLoad2);
    wall2.setPosition(0, 21);    
    wallList.add(wall2);

    BufferedImage blackRectLoad3 = Imager.loadImage("wallRight.png");
    blackRectLoad3 = Imager.scaleImage(blackRectLoad3, 2);
    wall3 = new Sprite();
    wall3.storeImage(blackRectLoad3);
    wall3.setPosition(590, 0);    
    wallList.add(wall3);

    BufferedImage blackRectLoad4 = Imager.loadImage("wallBottom.png");
    blackRectLoad4 = Imager.scaleImage(blackRectLoad4, 2);
    wall4 = new Sprite();
    wall4.storeImage(blackRectLoad4);
    wall4.setPosition(0, 590);    
    wallList.add(wall4);

    BufferedImage blackRectLoad5 = Imager.loadImage("wall1.png");
    blackRectLoad5 = Imager.scaleImage(blackRectLoad5, 2);
    wall5 = new Sprite();
    wall5.storeImage(blackRectLoad5);
    wall5.setPosition(55, 31);
    wallList.add(wall5);

    BufferedImage blackRectLoad6 = Imager.loadImage("wall2.png");
    blackRectLoad6 = Imager.scaleImage(blackRectLoad6, 2);
    wall6 = new Sprite();
    wall6.storeImage(blackRectLoad6);
    wall6.setPosition(10, 386);
    wallList.add(wall6);

    BufferedImage blackRectLoad7 = Imager.loadImage("wall3.png");
    blackRectLoad7 = Imager.scaleImage(blackRectLoad7, 2);
    wall7 = new Sprite();
    wall7.storeImage(blackRectLoad7);
    wall7.setPosition(110, 81);
    wallList.add(wall7);

    BufferedImage blackRectLoad8 = Imager.loadImage("wall4.png");
    blackRectLoad8 = Imager.scaleImage(blackRectLoad8, 2);
    wall8 = new Sprite();
    wall8.storeImage(blackRectLoad8);
    wall8.setPosition(230, 74);
    wallList.add(wall8);

    BufferedImage blackRectLoad9 = Imager.loadImage("wall5.png");
    blackRectLoad9 = Imager.scaleImage(blackRectLoad9, 2);
    wall9 = new Sprite();
    wall9.storeImage(blackRectLoad9);
    wall9.setPosition(300, 126);
    wallList.add(wall9);

    // wall10 reuses the scaled image of wall5 and wall11 that of wall7, giving identical shapes at
    // other positions without another load.
    wall10 = new Sprite();
    wall10.storeImage(blackRectLoad5);
    wall10.setPosition(165, 31);    
    wallList.add(wall10);

    wall11 = new Sprite();
    wall11.storeImage(blackRectLoad7);
    wall11.setPosition(220, 81);    
    wallList.add(wall11);

    BufferedImage blackRectLoad12 = Imager.loadImage("wall8.png");
    blackRectLoad12 = Imager.scaleImage(blackRectLoad12, 1);
    wall12 = new Sprite();
    wall12.storeImage(blackRectLoad12);
    wall12.setPosition(535, 180);    
    wallList.add(wall12);

    BufferedImage blackRectLoad13 = Imager.loadImage("wall9.png");
    blackRectLoad13 = Imager.scaleImage(blackRectLoad13, 1);
    wall13 = new Sprite();
    wall13.storeImage(blackRectLoad13);
    wall13.setPosition(300, 126);    
    wallList.add(wall13);

    BufferedImage blackRectLoad14 = Imager.loadImage("wall11.png");
    blackRectLoad14 = Imager.scaleImage(blackRectLoad14, 1);
    wall14 = new Sprite();
    wall14.storeImage(blackRectLoad14);
    wall14.setPosition(300, 182);    
    wallList.add(wall14);

    BufferedImage blackRectLoad15 = Imager.loadImage("wall10.png");
    blackRectLoad15 = Imager.scaleImage(blackRectLoad15, 1);
    wall15 = new Sprite();
    wall15.storeImage(blackRectLoad15);
    wall15.setPosition(220, 200);    
    wallList.add(wall15);

    BufferedImage blackRectLoad16 = Imager.loadImage("wall12.png");
    blackRectLoad16 = Imager.scaleImage(blackRectLoad16, 1);
    wall16 = new Sprite();
    wall16.storeImage(blackRectLoad16);
    wall16.setPosition(480, 227);    
    wallList.add(wall16);

    BufferedImage blackRectLoad17 = Imager.loadImage("wall13.png");
    blackRectLoad17 = Imager.scaleImage(blackRectLoad17, 1);
    wall17 = new Sprite();
    wall17.storeImage(blackRectLoad17);
    wall17.setPosition(404, 175);
    wallList.add(wall17);

    BufferedImage blackRectLoad18 = Imager.loadImage("wall14.png");
    blackRectLoad18 = Imager.scaleImage(blackRectLoad18, 1);
    wall18 = new Sprite();
    wall18.storeImage(blackRectLoad18);
    // wall18 starts at x = 590, the value update snaps it back to.
    wall18.setPosition(590, 420);    
    wallList.add(wall18);

  }

  public void update(double dt) {
    // A raw list of key codes; contains compares the boxed KeyEvent constants by value.
    ArrayList activeKeys = GameManager.getActiveKeys();
    
    if (testing == true) {
      ball.setPosition(560, 300);
      testing = false;
    }

    if (reset == false) {
      if (activeKeys.contains(KeyEvent.VK_UP)) {
        // 180 * dt adds 180 units of speed per second whatever the frame rate; at dt = 0.02 that
        // is 3.6 per frame.
        ball.addVelocityLocal(180 * dt, 0);
      }
  
      if (activeKeys.contains(KeyEvent.VK_DOWN)) {
        ball.addVelocityLocal(180 * dt, 180);
      }
  
      if (activeKeys.contains(KeyEvent.VK_LEFT)) {
        ball.addVelocityLocal(180 * dt, -90);
      }
  
      if (activeKeys.contains(KeyEvent.VK_RIGHT)) {
        ball.addVelocityLocal(180 * dt, 90);
      }
    }

    // wall18 slides left at 65 units per second. The second check runs after the move, so it snaps
    // back to 590 in the same frame it reaches 150: one pass of 440 units takes about 6.8 seconds.
    if (wall18.getPositionX() > 150) {
      wall18.addPositionX(-65 * dt);
    }
    if (wall18.getPositionX() <= 150) {
      wall18.setPositionX(590);
    }
    

    // A hit only sets flags and marks the ball destroyed. The respawn further down handles a spot
    // hit and a wall hit in the same frame once.
    for (Sprite blackSpot : blackSpotList) {
      if (blackSpot.intersects(ball)) {
        ball.setDestroy(true);
        intersectsSpot = true;
        reset = true;
      }
    }

    for (Sprite wall : wallList) {
      if (ball.intersects(wall)) {
        ball.setDestroy(true);
        intersectsWall = true;
        reset = true;
      }
    }

    // These regions are tested before the respawn, using the position where the ball hit. A ball
    // that enters x > 220, y > 100 in the same frame it collides still earns the checkpoint.
    if (ball.getPositionX() > 220 && ball.getPositionY() > 100) {
      checkPoint = true;
    }
    if (ball.getPositionX() < 170 && ball.getPositionY() > 420) {
      win = true;
    }

    // Before the checkpoint, a collision sends the ball back to the start with zero velocity, and
    // setDestroy(false) restores it in the same frame.
    if (checkPoint == false) {
      x.loadAnimationFromStorage("xRed");
      if (intersectsWall || intersectsSpot) {
        ball.setVelocity(0, 0);
        ball.setPosition(19, 35);
        ball.setDestroy(false);
        intersectsWall = false;
        intersectsSpot = false;
      }
    } else {
        x.loadAnimationFromStorage("xGreen");
        if (intersectsWall || intersectsSpot) {
          ball.setVelocity(0, 0);
          // The checkpoint respawn point (250, 100).
          ball.setPosition(250, 100);
          ball.setDestroy(false);
          intersectsWall = false;
          intersectsSpot = false;
        }
      }

    // The timer is zeroed only before the checkpoint, and only once all keys are released. It
    // keeps counting while the player still holds a key after dying and is then reset. After the
    // checkpoint a death keeps the accumulated time.
    if (reset == true && activeKeys.isEmpty()) {
      if (checkPoint == false) {
      timer = 0;
      }
      reset = false;
    }

    // The timer also runs during the wait for key release, and stops for good once win is set.
    if (win != true) {
      timer += dt;
    }
    // Pressing R asks GameManager to load this scene again by name.
    if (activeKeys.contains(KeyEvent.VK_R)) {
      GameManager.changeScene("Roll");
    }
    // Sprites are updated after all the game logic, so this frame's velocity and position changes
    // are applied in this same frame.
    background.update(dt);
    x.update(dt);
    for (Sprite s : wallList) {
        s.update(dt);
    }
    for (Sprite s : blackSpotList) {
        s.update(dt);
    }
    ball.update(dt);
  }

  public void draw(Graphics2D g2d) {
    background.render(g2d);
    x.render(g2d);
    g2d.setColor(Color.black);
    // These filled bars are only painted. Collisions come from the wall sprites alone. The first
    // and third bars start at the same corners as wall9/wall13 and wall6.
    g2d.fillRect(300, 126, 300, 10);
    g2d.fillRect(220, 74, 150, 10);
    g2d.fillRect(10, 386, 535, 10);
    g2d.setFont(customFont);
    String draw;
    draw = "Time: " + format.format(timer);
    // The text is drawn twice in dark gray with small offsets and then in red on top, which gives
    // it a shadow.
    g2d.setColor(Color.DARK_GRAY);
    g2d.drawString(draw, 14, 420);
    g2d.drawString(draw, 15, 419);
    g2d.setColor(Color.red);
    g2d.drawString(draw, 14, 417);
    // The order gives layering: walls over the bars and text, spots over walls, and the ball last.
    for (Sprite s : wallList) {
      s.render(g2d);
    }
    for (Sprite s : blackSpotList) {
      s.render(g2d);
    }
    ball.render(g2d);
  }

  /**
   * Does nothing. All sprites stay referenced by this scene's fields.
   */
  @Override 
  public void unload() {

  }
}
