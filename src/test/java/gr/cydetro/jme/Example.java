package gr.cydetro.jme;

import com.jme.bounding.BoundingBox;
import com.jme.intersection.PickData;
import com.jme.math.Vector3f;
import com.jme.scene.shape.Box;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

/**
 * Shows three boxes in a window and prints the name of a box that is clicked.
 */
public class Example implements JMELoop {
  private JMEApp app;
  private List<PickData> lastPicks;

  public static void main(String[] args) {
    Example example = new Example();
    example.app = new JMEApp(example, 640, 480);
    example.app.initializeScene(null);

    Frame frame = new Frame("JMEApp example");
    frame.add(example.app.getCanvas());
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    frame.pack();
    frame.setVisible(true);
  }

  public void setup() {
    // turn the view only while a mouse button is held, so boxes can be clicked
    app.getScene().getInputHandler().setButtonPressRequired(true);
    for (int i = 0; i < 3; i++) {
      // Centres fall at x = -6, 0 and 6. Each box is 4 wide, so there is a gap of 2 between boxes.
      Box box = new Box("box" + i, new Vector3f(i * 6 - 6, 0, 0), 2, 2, 2);
      // Each box gets an updated model bound so jME's bounding-volume pick can find it.
      box.setModelBound(new BoundingBox());
      box.updateModelBound();
      box.setRandomColors();
      app.getScene().getRootNode().attachChild(box);
    }
  }

  public void update() {
    List<PickData> picks = app.getScene().getPickList();
    // The lists are compared by identity, so a name is printed once per new pick list rather than
    // on every frame.
    if (picks != lastPicks && !picks.isEmpty()) {
      System.out.println("picked " + picks.get(0).getTargetMesh().getName());
    }
    lastPicks = picks;
  }

  public void render() {
  }
}
