package gr.cydetro.jme;

import com.jme.input.InputHandler;
import com.jme.input.RelativeMouse;
import com.jme.input.action.MouseLook;
import com.jme.math.Vector3f;
import com.jme.renderer.Camera;

import java.io.Serializable;

/**
 * 
 * <code>MouseSceneHandler</code> defines an InputHandler that allows a user to
 * rotate the camera (FPS) view of the world by moving the mouse.
 */
public class MouseSceneHandler extends InputHandler implements Serializable {
  /**
   * Set in the constructor, so never null.
   */
  private MouseLook mouseLook;

  /**
   * Creates a new MouseSceneHandler. The handler will control the given
   * camera at the given speed.
   * 
   * @param cam
   * the camera to control.
   * @param speed
   * the speed at which the camera moves.
   */
  public MouseSceneHandler(Camera cam, float speed) {
    // setup relative mouse
    final RelativeMouse mouse = new RelativeMouse("Mouse Input");

    // register the mouse with this input handler
    mouse.registerWithInputHandler(this);

    // create the mouse look action
    mouseLook = new MouseLook(mouse, cam, speed);
    // A copy of the camera's up vector at construction, so later changes to the camera's up vector
    // don't move the lock axis.
    mouseLook.setLockAxis(new Vector3f(cam.getUp()));

    // add the action to this input handler
    this.addAction(mouseLook);
  }

  /**
   * Changes whether or not this handler requires that a mouse button be held
   * down to register movements.
   * 
   * @param value
   * true for a button to be pressed, false otherwise.
   */
  public void requireButtonPress(boolean value) {
    // With true, mouse movement turns the camera only while a button is down.
    mouseLook.setButtonPressRequired(value);
  }

  /**
   * Changes the axis along which the camera can move for a mouse look event.
   * 
   * @param lock
   * the axis along which the camera can move. This is a copy of the value
   * passed in.
   */
  public void setLockAxis(Vector3f lock) {
    // Copied so the caller can keep changing its own vector.
    mouseLook.setLockAxis(new Vector3f(lock));
  }
  
  public MouseLook getMouseLook() {
    return mouseLook;
  }
}
