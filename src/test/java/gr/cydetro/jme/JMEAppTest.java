/*
 * Every test except the last shares one app that showApp builds around a CountingLoop, and the
 * loop's update count serves as the frame clock for waitFrames. The helpers work together: show
 * puts a canvas in a frame, waitFor polls a condition, send delivers synthetic key and mouse
 * events to the canvas, and written round-trips an object through Java serialization. The tests
 * drive the scene through these helpers and assert on the camera, the pick list, the renderer and
 * restored copies.
 */
package gr.cydetro.jme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jme.bounding.BoundingBox;
import com.jme.math.Vector3f;
import com.jme.renderer.Camera;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Controller;
import com.jme.scene.shape.Box;
import com.jme.util.GameTaskQueueManager;

import gr.cydetro.utils.storage.PrimitiveHashMap;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The display's renderer, which picking uses, is the last new canvas's: the
 * tests that make other apps run after the picking test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JMEAppTest {

  /** A loop that counts its calls; it is saved with its app */
  static class CountingLoop implements JMELoop, Serializable {
    /**
     * Volatile so that the test thread sees the counts that the scene's loop writes on the
     * rendering side.
     */
    volatile int setups, updates, renders;

    public void setup() { setups++; }

    public void update() { updates++; }

    public void render() { renders++; }
  }

  /**
   * Static, so the counts build up across every test that uses the shared app.
   */
  static CountingLoop loop = new CountingLoop();
  static JMEApp app;

  @BeforeClass
  public static void showApp() throws InterruptedException {
    app = new JMEApp(loop, 320, 240);
    app.initializeScene(null);
    show(app.getCanvas());
    // Tests may use the camera, input handler and pick list only after this, since the scene
    // creates them in its setup.
    waitFor(() -> app.getScene().isSetup());
  }

  static Frame show(Canvas canvas) {
    Frame frame = new Frame();
    frame.add(canvas);
    frame.pack();
    frame.setVisible(true);
    return frame;
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // The test fails if the condition is still false 60 seconds after the wait begins, and it is
    // polled every 20 ms until then.
    long end = System.currentTimeMillis() + 60000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(20);
    }
  }

  static void waitFrames(int frames) throws InterruptedException {
    // It waits for strictly more than updates plus frames, so if there were 10 updates,
    // waitFrames(2) returns at 13.
    int updates = loop.updates;
    waitFor(() -> loop.updates > updates + frames);
  }

  static void send(int id, int code, int x, int y) throws Exception {
    Canvas c = app.getCanvas();
    long now = System.currentTimeMillis();
    // AWT key event ids lie below MOUSE_FIRST. For mouse events, code is the modifier mask, and 0
    // means no button, otherwise BUTTON1. invokeAndWait dispatches on the event thread before
    // returning.
    EventQueue.invokeAndWait(() -> c.dispatchEvent(id < MouseEvent.MOUSE_FIRST
        ? new KeyEvent(c, id, now, 0, code, KeyEvent.CHAR_UNDEFINED)
        : new MouseEvent(c, id, now, code, x, y, 1, false, code == 0 ? 0 : MouseEvent.BUTTON1)));
  }

  static ObjectInputStream written(Object o) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(o);
    }
    return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
  }

  @Test
  public void runsTheLoopOnceSetUpAndAnEmptyScene() throws Exception {
    // Several frames have run, yet setup has been called exactly once.
    waitFrames(3);
    assertTrue(loop.renders > 3);
    assertEquals(1, loop.setups);

    // An app with no loop must still run frames, so they are counted by a controller on its root
    // node.
    JMEApp empty = new JMEApp();
    empty.initializeScene(null);
    Frame frame = show(empty.getCanvas());
    waitFor(() -> empty.getScene().isSetup());
    AtomicInteger frames = new AtomicInteger();
    // Queued so that the controller is attached on the thread that updates the scene.
    GameTaskQueueManager.getManager().update(() -> {
      empty.getScene().getRootNode().addController(new Controller() {
        public void update(float time) { frames.incrementAndGet(); }
      });
      return null;
    });
    waitFor(() -> frames.get() > 3);

    // stopping the repaints ends their thread
    Thread repaints = empty.getRepaintThread();
    empty.stopCanvasUpdateThread();
    repaints.join(60000);
    assertFalse(repaints.isAlive());
    frame.dispose();
  }

  @Test
  public void keysAndMouseMoveTheCamera() throws Exception {
    Camera cam = app.getScene().getCamera();
    // With no button required, a plain mouse move turns the camera.
    app.getScene().getInputHandler().setButtonPressRequired(false);
    Vector3f from = new Vector3f(cam.getLocation());
    Vector3f dir = new Vector3f(cam.getDirection());
    send(KeyEvent.KEY_PRESSED, KeyEvent.VK_W, 0, 0);
    waitFor(() -> cam.getLocation().distance(from) > 0.1f);
    send(KeyEvent.KEY_RELEASED, KeyEvent.VK_W, 0, 0);
    // A dot product of 1 between the unit displacement and the old view direction means W moved
    // the camera straight ahead.
    assertEquals(1, cam.getLocation().subtract(from).normalizeLocal().dot(dir), 1e-3);

    send(MouseEvent.MOUSE_MOVED, 0, 100, 100);
    send(MouseEvent.MOUSE_MOVED, 0, 140, 100);
    waitFor(() -> !cam.getDirection().equals(dir));

    // with a button required, a move alone does not turn it
    app.getScene().getInputHandler().setButtonPressRequired(true);
    // Lets the earlier moves be consumed before the direction is sampled.
    waitFrames(2);
    Vector3f still = new Vector3f(cam.getDirection());
    send(MouseEvent.MOUSE_MOVED, 0, 60, 100);
    waitFrames(5);
    assertEquals(still, cam.getDirection());
  }

  @Test
  public void clickPicksTheBoxUnderTheMouse() throws Exception {
    Scene scene = app.getScene();
    scene.getInputHandler().setButtonPressRequired(true);
    Vector3f screen = GameTaskQueueManager.getManager().update(() -> {
      Camera cam = scene.getCamera();
      // A point 20 units along the view direction, so a 2-unit box there sits at the screen
      // centre.
      Vector3f center = cam.getLocation().add(cam.getDirection().mult(20));
      Box box = new Box("target", center, 1, 1, 1);
      box.setModelBound(new BoundingBox());
      box.updateModelBound();
      scene.getRootNode().attachChild(box);
      scene.getRootNode().updateGeometricState(0, true);
      return cam.getScreenCoordinates(center);
    }).get(60, TimeUnit.SECONDS);
    // jME counts screen y upward from the bottom, and AWT counts it down from the top. With a
    // height of 240 and screen.y of 200, the mouse goes to y 40.
    int x = (int) screen.x, y = app.getCanvas().getHeight() - (int) screen.y;

    send(MouseEvent.MOUSE_MOVED, 0, x, y);
    waitFrames(2); // the move is spent before the button goes down
    send(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1_DOWN_MASK, x, y);
    waitFor(() -> scene.getPickList().size() == 1
        && scene.getPickList().get(0).getTargetMesh().getName().equals("target"));
    send(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1_DOWN_MASK, x, y);

    // The corner lies far from the only box, which is at the centre, so the click there should hit
    // nothing.
    send(MouseEvent.MOUSE_MOVED, 0, 2, 2);
    waitFrames(2); // the move is spent before the button goes down
    send(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1_DOWN_MASK, 2, 2);
    waitFor(() -> scene.getPickList().isEmpty());
    send(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1_DOWN_MASK, 2, 2);
  }

  @Test
  public void backgroundColorReachesTheRenderer() throws Exception {
    app.setCanvasBackgroundColor(Color.red);
    // Polled because the colour reaches the renderer only on a later frame.
    waitFor(() -> ColorRGBA.red.equals(app.getScene().getRenderer().getBackgroundColor()));
  }

  @Test
  public void resizeReachesTheRenderer() throws Exception {
    // Resized on the event thread, like other AWT component changes.
    EventQueue.invokeAndWait(() -> app.getCanvas().setSize(300, 200));
    waitFor(() -> app.getScene().getRenderer().getWidth() == 300
        && app.getScene().getRenderer().getHeight() == 200);
  }

  @Test
  public void savedAppRunsItsLoopAgain() throws Exception {
    // The restored scene holds a deserialized copy of the loop, not the static loop, so its counts
    // change separately.
    JMEApp restored = (JMEApp) written(app).readObject();
    CountingLoop saved = (CountingLoop) restored.getScene().loop;
    assertEquals(320, restored.getCanvas().getWidth());
    assertEquals(240, restored.getCanvas().getHeight());
    int setups = saved.setups;
    Frame frame = show(restored.getCanvas());
    // Showing the restored canvas sets its scene up again, which calls setup once more on the
    // saved copy.
    waitFor(() -> saved.setups == setups + 1);
    frame.dispose();
  }

  @Test
  public void azimuthHeightKeepsItsAngles() throws Exception {
    AzimuthHeight angles = new AzimuthHeight();
    angles.setAngles(30, 45);
    // Deserialization builds a new AzimuthHeight, which must carry both angles.
    AzimuthHeight read = (AzimuthHeight) written(angles).readObject();
    assertEquals(30, read.getAzimuth(), 0);
    assertEquals(45, read.getHeight(), 0);

    // a state without the keys keeps the values
    read.readExternal(written(new PrimitiveHashMap(1)));
    assertEquals(30, read.getAzimuth(), 0);
    assertEquals(45, read.getHeight(), 0);
  }
}
