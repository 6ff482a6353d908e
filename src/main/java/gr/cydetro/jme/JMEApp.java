package gr.cydetro.jme;

import com.jme.input.KeyInput;
import com.jme.input.MouseInput;
import com.jme.system.DisplaySystem;
import com.jme.util.GameTaskQueueManager;
import com.jme.system.canvas.JMECanvas;
import com.jme.system.canvas.JMECanvasImplementor;
import com.jmex.awt.input.AWTKeyInput;
import com.jmex.awt.input.AWTMouseInput;
import com.jmex.awt.lwjgl.LWJGLAWTCanvasConstructor;

import gr.cydetro.utils.storage.PrimitiveHashMap;
import gr.cydetro.utils.storage.StorageStructure;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The main class that creates a scene and runs a {@link JMELoop}. Basically 
 * this class is a container to all the initialization methods required to 
 * initialize and run a jME 2 scene. 
 * 
 */
public class JMEApp implements Externalizable {
  private static final int STORAGE_VERSION = 1;
  public static final long serialVersionUID = 1234;
  
  /** The UI canvas that displays our jME scene */
  protected Canvas canvas;

  /** The canvas width */
  protected int width = 640;

  /** The canvas height */
  protected int height = 480;
  

  /**
   * Not written by writeExternal. After deserialization it is whatever the no-arg constructor set,
   * which is null.
   */
  protected transient JMELoop loop;

  /** The JMECanvasImplementor does the actual work behind our UI canvas */
  protected transient JMECanvasImplementor implementor;

  /** A reference to the thread that renders the UI canvas */
  protected volatile transient RepaintCanvasThread repaintThread;
  
  /** The {@link DisplaySystem} used to create the UI canvas and the scene */
  private transient DisplaySystem display;
  
  /** The constructor */
  public JMEApp() {
    // Externalizable needs this public no-arg constructor. It also builds the display and canvas
    // that readExternal later reuses.
    this(null, 640, 480);
  }

  /**
   * The constructor
   * 
   * @param loop
   * the loop to run the logic and input checking every frame
   * @param width
   * the width of the UI canvas
   * @param height
   * the height of the UI canvas
   */
  public JMEApp(JMELoop loop, int width, int height) {
    this.width = width;
    this.height = height;
    this.loop = loop;
    
    // turn off jME logging
    Logger.getLogger("com.jme").setLevel(Level.OFF);

    // get the LWJGL display system and set the stencil buffer bits
    display = DisplaySystem.getDisplaySystem("lwjgl");
    // At least 4 stencil bits are requested before the canvas is created.
    display.setMinStencilBits(4);
    display.setVSyncEnabled(false);

    // register a new UI canvas where we are going to render jME into
    display.registerCanvasConstructor("AWT", LWJGLAWTCanvasConstructor.class);
    // Must follow the registration of the "AWT" constructor above.
    canvas = (Canvas) display.createCanvas(width, height);

    // set the background color of the canvas
    setCanvasBackgroundColor(Color.gray);

    // add a listener... if window is resized, we can do something about it.
    canvas.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent ce) {
        doResize();
      }
    });

    // add a listener so we can catch user input to this canvas... pass input 
    // keys on to the keyboard
    if (!KeyInput.isInited()) {
      KeyInput.setProvider("AWT");
    }
    // These casts assume the AWT providers. If KeyInput or MouseInput was set up earlier with
    // another provider, they throw ClassCastException.
    canvas.addKeyListener((KeyListener) KeyInput.get());

    // Make sure the keyboard is allowed to work...
    ((AWTKeyInput) KeyInput.get()).setEnabled(true);

    // now we choose to handle mouse input as well
    if (!MouseInput.isInited()) {
      MouseInput.setProvider("AWT");
    }
    ((AWTMouseInput) MouseInput.get()).setDragOnly(false);
    canvas.addMouseListener((MouseListener) MouseInput.get());
    canvas.addMouseWheelListener((MouseWheelListener) MouseInput.get());
    canvas.addMouseMotionListener((MouseMotionListener) MouseInput.get());
  }

  /**
   * Initializes a jME scene
   * 
   * @param sc
   * an already existing jME scene. Pass null to create a new one.
   */
  public void initializeScene(Scene sc) {
    // Null means a new Scene sized from the current width and height, driven by loop.
    implementor = sc;
    if (sc == null) {
      implementor = new Scene(display, canvas, loop, width, height);
    }

    // The canvas must implement JMECanvas, as the one from createCanvas does. A canvas passed to
    // setCanvas must too.
    JMECanvas jmeCanvas = (JMECanvas) canvas;
    jmeCanvas.setImplementor(implementor);
    jmeCanvas.setUpdateInput(true);
    jmeCanvas.isUpdateInput();

    // Bounds are set before doResize so the implementor gets the stored size, not the canvas's
    // current one.
    canvas.setBounds(0, 0, width, height);

    doResize();

    // start a thread that keeps repainting the canvas
    repaintThread = new RepaintCanvasThread(canvas);
    // Each call starts a new thread. The one it replaces in repaintThread stops on its own.
    repaintThread.start();
  }

  public Scene getScene() {
	  return (Scene) implementor;
  }
  
  /** Returns the UI canvas that displays our  jME scene */
  public Canvas getCanvas() {
    return canvas;
  }
  
  /**
   * A thread that repaints the UI canvas
   */
  public class RepaintCanvasThread extends Thread {

    RepaintCanvasThread thisThread = this;

    Canvas c;

    public RepaintCanvasThread(Canvas c) {
      this.c = c;
    }

    public void run() {
      // The thread runs only while it is the current repaintThread. Setting the field to null or
      // to another thread ends it, and volatile makes that change visible here. An interrupt also
      // ends it.
      while (repaintThread == thisThread) {
        try {
          Thread.sleep(1);
        } catch (InterruptedException ie) {
          return;
        }
        // Checked again after the sleep so a thread stopped during it doesn't repaint once more.
        if (repaintThread == thisThread) {
          c.repaint();
        }
        Thread.yield();
      }
    }
  }

  /**
   * Requires implementor to be set, which initializeScene does. The resize listener calls this
   * too.
   */
  void doResize() {
    implementor.resizeCanvas(canvas.getWidth(), canvas.getHeight());
  }

  public JMECanvasImplementor getImplementor() {
    return implementor;
  }

  /**
   * The thread exits after at most one more sleep; it is not interrupted.
   */
  public void stopCanvasUpdateThread() {
    repaintThread = null;
  }

  /**
   * Only the field changes; the canvas keeps its old implementor.
   */
  public void setImplementor(JMECanvasImplementor implementor) {
    this.implementor = implementor;
  }

  public RepaintCanvasThread getRepaintThread() {
    return repaintThread;
  }

  public void setRepaintThread(RepaintCanvasThread repaintThread) {
    this.repaintThread = repaintThread;
  }
  
  public void setCanvasBackgroundColor(final Color color) {
    Callable<?> call = new Callable<Object>() {
      public Object call() throws Exception {
          canvas.setBackground(color);
          return null;
      }
    };
    // Queued to run during rendering, not at once, so the color shows only once frames render.
    GameTaskQueueManager.getManager().render(call);
  }
  

  /**
   * Replaces the UI canvas.
   * 
   * @param canvas
   * the new UI canvas
   */
  public void setCanvas(Canvas canvas) {
    // Listeners and the implementor stay on the old canvas; only the field changes.
    this.canvas = canvas;
  }

  @Override
  synchronized public void writeExternal(ObjectOutput out) throws IOException {
    PrimitiveHashMap state =
        new PrimitiveHashMap(STORAGE_VERSION);
    
    state.put("width", width);
    state.put("height", height);
    // getScene casts the implementor, so anything other than a Scene throws ClassCastException
    // here.
    state.put("scene", getScene());
    out.writeObject(state);
  }

  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    System.out.println("Scene readExternal");
    System.out.flush();
    StorageStructure state = (StorageStructure)in.readObject();
    int dataVersion = state.getDataVersionID();
    System.out.println("Scene readExternal dataversion=" + dataVersion);

    // Width and height must be restored before initializeScene, which sizes the canvas and any new
    // Scene from them.
    width = (int) state.get("width", width);
    height = (int) state.get("height", height);
    Scene scene = (Scene) state.get("scene");
    
    // Binds the scene to this instance's canvas and starts a repaint thread.
    initializeScene(scene);
  }
}
