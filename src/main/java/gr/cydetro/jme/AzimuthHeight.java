/*
 * Holds an azimuth and a height angle as two doubles and saves them through Java externalization:
 * writeExternal packs both into a key-value map tagged with STORAGE_VERSION and writes it as one
 * object, and readExternal reads that map back and restores each field by its key.
 */
package gr.cydetro.jme;

import gr.cydetro.utils.storage.PrimitiveHashMap;
import gr.cydetro.utils.storage.StorageStructure;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class AzimuthHeight implements Externalizable {
  private static final int STORAGE_VERSION = 1;
  public static final long serialVersionUID = 1234;

  private double azimuth;
  private double height;
  
  public double getAzimuth() {
    return azimuth;
  }

  public double getHeight() {
    return height;
  }

  public void setAzimuth(double azimuth) {
    this.azimuth = azimuth;
  }

  public void setHeight(double height) {
    this.height = height;
  }

  
  
  public void setAngles(double azim, double height) {
    this.azimuth = azim;
    this.height = height;
  }
  
  

  @Override
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    StorageStructure state = (StorageStructure)in.readObject();
    int dataVersion = state.getDataVersionID();


    // The keys must match those written in writeExternal; the field's current value is passed with
    // each key as the default to return if that key is absent.
    azimuth = state.get("azimuth", azimuth);
    height = state.get("height", height);
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    PrimitiveHashMap state =
        new PrimitiveHashMap(STORAGE_VERSION);
    
    state.put("azimuth", azimuth);
    state.put("height", height);
    out.writeObject(state);
  }
}
