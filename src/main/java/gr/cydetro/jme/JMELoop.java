package gr.cydetro.jme;

/** 
 * 
 * Called on every frame to do logic and input checking.
 * 
 */
public interface JMELoop {
  
  /** This is called as soon as a new jME canvas is created */
  public void setup();
  
  /** Called on every frame of rendering */
  public void update();
  
  public void render();
}
