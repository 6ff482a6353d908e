package gr.cydetro.utils.storage;

/**
 * A saved state: named values and the version of the data that holds them.
 */
public interface StorageStructure {

  /** Returns the version of the data this state was saved with */
  public int getDataVersionID();

  /** Returns the value stored under the key, or null */
  public Object get(String key);

  /** Returns the number stored under the key, or the default when it is missing */
  public double get(String key, double defaultValue);
}
