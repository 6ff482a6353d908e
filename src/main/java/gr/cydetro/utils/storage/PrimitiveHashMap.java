package gr.cydetro.utils.storage;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A {@link StorageStructure} that keeps primitive and object values by name.
 */
public class PrimitiveHashMap implements StorageStructure, Serializable {
  private static final long serialVersionUID = 1234;

  private int dataVersion;
  /**
   * HashMap takes null values, so get cannot tell a missing key from a stored null.
   */
  private HashMap<String, Object> values = new HashMap<String, Object>();

  /**
   * The constructor
   * 
   * @param dataVersion
   * the version of the data to be stored
   */
  public PrimitiveHashMap(int dataVersion) {
    this.dataVersion = dataVersion;
  }

  /** Stores a value, primitives boxed, under the key */
  public void put(String key, Object value) {
    values.put(key, value);
  }

  public int getDataVersionID() {
    return dataVersion;
  }

  public Object get(String key) {
    return values.get(key);
  }

  public double get(String key, double defaultValue) {
    Object value = values.get(key);
    // A stored null gives the default; a stored Integer 45 gives 45.0; a value that is not a
    // Number throws ClassCastException.
    return value == null ? defaultValue : ((Number) value).doubleValue();
  }
}
