/*
 * Groups two camera controls on one camera under a single input handler: a mouse-look handler at
 * speed 1.0 and a keyboard-look handler with move speed 0.5 and turn speed 0.01, both attached as
 * child handlers.
 */
package gr.cydetro.jme;

import com.jme.input.InputHandler;
import com.jme.input.KeyboardLookHandler;
import com.jme.renderer.Camera;

import java.io.Serializable;

public class SceneInputHandler extends InputHandler implements Serializable {
  
  private MouseSceneHandler mouseSceneHandler;
  private KeyboardLookHandler keyboardLookHandler;
  
  public SceneInputHandler(Camera cam) {
    
    mouseSceneHandler = new MouseSceneHandler(cam, 1.0f);
    addToAttachedHandlers(mouseSceneHandler);
    keyboardLookHandler = new KeyboardLookHandler(cam, 0.5f, 0.01f);// move speed, turn speed
    addToAttachedHandlers(keyboardLookHandler);
    
  }

  public KeyboardLookHandler getKeyboardLookHandler() {
    return keyboardLookHandler;
  }

  public MouseSceneHandler getMouseLookHandler() {
    return mouseSceneHandler;
  }
  
  /**
   * Only the mouse-look handler takes this setting; the keyboard handler is left as it is.
   */
  public void setButtonPressRequired(boolean value) {
    mouseSceneHandler.requireButtonPress(value);
  }

  
}
