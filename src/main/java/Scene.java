import java.awt.Graphics2D;

/**
 * Base for each scene: loading, per-frame update, drawing and teardown.
 */
abstract class Scene {
	

	// Load will contain assets, information and data specific to this scene,
	// like Sprites in the scene.
  abstract void load();
  

	// Update will do all of the game loop stuff, like controlling the
	// positions of Sprites.
  abstract void update(double dt);
  
  
	// Draw will... draw.
  abstract void draw(Graphics2D g2d);
  
  
	// Unload handles uninitializing a Scene.
  abstract void unload();
}
