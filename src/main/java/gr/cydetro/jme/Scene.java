package gr.cydetro.jme;

import com.jme.intersection.PickData;
import com.jme.system.DisplaySystem;
import com.jme.system.canvas.SimpleCanvasImpl;

import gr.cydetro.utils.storage.PrimitiveHashMap;
import gr.cydetro.utils.storage.StorageStructure;

import java.awt.Canvas;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

/**
 * The jME scene behind a {@link JMEApp}'s canvas. It moves the camera from
 * the user's input, picks with the mouse and runs the {@link JMELoop}.
 */
public class Scene extends SimpleCanvasImpl implements Externalizable {
  /**
   * Written into each saved state as its data version.
   */
  private static final int STORAGE_VERSION = 1;
  public static final long serialVersionUID = 1234;

  /** The loop to run, or null */
  protected JMELoop loop;

  /** Moves the camera from the keyboard and the mouse */
  protected SceneInputHandler inputHandler;

  /** Picks the geometry under the mouse */
  protected MousePick mousePick;

  private DisplaySystem display;

  private Canvas canvas;

  /** The constructor used when a saved scene is read back */
  public Scene() {
    // Serialization needs this public no-argument constructor; readExternal then sets the loop.
    // The scene has no canvas and is 640 by 480.
    this(DisplaySystem.getDisplaySystem(), null, null, 640, 480);
  }

  /**
   * The constructor
   * 
   * @param display
   * the display system that renders the scene
   * @param canvas
   * the UI canvas that shows the scene
   * @param loop
   * the loop to run every frame, or null
   * @param width
   * the width of the scene
   * @param height
   * the height of the scene
   */
  public Scene(DisplaySystem display, Canvas canvas, JMELoop loop, int width, int height) {
    super(width, height);
    this.display = display;
    this.canvas = canvas;
    this.loop = loop;
  }

  public void simpleSetup() {
    // Built here rather than in the constructor because they need the camera and root node, which
    // exist only once the canvas is set up.
    inputHandler = new SceneInputHandler(cam);
    mousePick = new MousePick(this, display, canvas, cam, rootNode);
    // Added as an action, the pick runs inside the input handler's update on each frame.
    inputHandler.addAction(mousePick);
    if (loop != null) {
      // The loop is set up last, so it can already use getInputHandler and the root node.
      loop.setup();
    }
  }

  public void simpleUpdate() {
    // Input goes first, so the loop's update sees this frame's camera and picks.
    inputHandler.update(tpf);
    if (loop != null) {
      loop.update();
    }
  }

  public void simpleRender() {
    if (loop != null) {
      loop.render();
    }
  }

  public SceneInputHandler getInputHandler() {
    return inputHandler;
  }

  /** Returns what the last mouse click hit, nearest first */
  public List<PickData> getPickList() {
    // Only valid after simpleSetup; before it mousePick is null.
    return mousePick.getPickList();
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    PrimitiveHashMap state =
        new PrimitiveHashMap(STORAGE_VERSION);

    // Only the loop is saved, so it must be serializable; a null loop is read back as null.
    state.put("loop", loop);
    out.writeObject(state);
  }

  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    StorageStructure state = (StorageStructure)in.readObject();

    // A state without a "loop" key gives a null loop, and the scene then runs without one.
    loop = (JMELoop) state.get("loop");
  }
}
