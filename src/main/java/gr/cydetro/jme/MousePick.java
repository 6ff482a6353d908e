/*
 * Fires a pick ray from the mouse position into the scene graph once per left-button press, keeps
 * the meshes it hit and counts shots and hits. performAction runs on every input update: shotTime
 * grows while the button stays down, so only the first update of a press shoots, and a release
 * resets it to zero. Each shot replaces pickList with a fresh list that getPickList hands to
 * callers in this package.
 */
package gr.cydetro.jme;

import com.jme.input.MouseInput;
import com.jme.input.action.InputActionEvent;
import com.jme.input.action.MouseInputAction;
import com.jme.intersection.BoundingPickResults;
import com.jme.intersection.PickData;
import com.jme.intersection.PickResults;
import com.jme.math.Vector2f;
import com.jme.renderer.Camera;
import com.jme.scene.Node;
import com.jme.system.DisplaySystem;

import java.awt.Canvas;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MousePick extends MouseInputAction implements Serializable {
  private static final long serialVersionUID = 1234;
  
  private Camera camera;
  private Node rootNode;
  private float shotTime = 0;
  private int hits = 0;
  private int shots = 0;
  private String hitItems;
  private transient DisplaySystem display;
  private Vector2f screenCoords = new Vector2f();
  private Canvas canvas;
  List<PickData> pickList = new ArrayList<PickData>();
  private Scene scene;


  public MousePick(Scene scene, DisplaySystem display, Canvas canvas, Camera camera, Node rootNode) {
    this.scene = scene;
    this.display = display; 
    this.canvas = canvas;
    this.camera = camera;
    this.rootNode = rootNode;
  }

  public void performAction(InputActionEvent evt) {
    // Button 0 up ends the press; zeroing shotTime makes the next press count as a new shot.
    if (!MouseInput.get().isButtonDown(0)) {
      shotTime = 0;
      return;
    }
    // shotTime is how long the button is held: one shot a press
    boolean held = shotTime > 0;
    // An event time of 0 leaves shotTime at 0, so the next update while the button is still down
    // shoots again.
    shotTime += evt.getTime();
    if (held) {
      return;
    }
    shots++;
    screenCoords.set(MouseInput.get().getXAbsolute(), MouseInput.get().getYAbsolute());
    PickResults results = new BoundingPickResults();
    results.setCheckDistance(true);
    rootNode.findPick(display.getPickRay(screenCoords, true, null), results);
    // The hits go into a new list assigned at the end, so a list a caller already got from
    // getPickList is never changed while being filled.
    List<PickData> picks = new ArrayList<PickData>();
    hitItems = "";
    for (int i = 0; i < results.getNumber(); i++) {
      picks.add(results.getPickData(i));
      // Names are joined with a trailing space; two hits on meshes A and B give "A B ".
      hitItems += results.getPickData(i).getTargetMesh().getName() + " ";
    }
    // hits keeps adding across shots, so it totals all hits since creation.
    hits += picks.size();
    pickList = picks;
  }
    
    List<PickData> getPickList() {
      return pickList;
    }
}
