package gr.cydetro.jme;

import com.jme.input.action.InputActionEvent;
import com.jme.input.action.MouseInputAction;
import com.jme.intersection.PickData;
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
  }
    
    List<PickData> getPickList() {
      return pickList;
    }
}
