// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.config;

import com.intellij.ide.util.PropertiesComponent;

/** Values kept under a prefix among the application's properties. */
public class StorageAccessors {
  private final String myPrefix;

  private StorageAccessors(String prefix) {
    myPrefix = prefix + ".";
  }

  public static StorageAccessors createGlobal(String prefix) {
    return new StorageAccessors(prefix);
  }

  public float getFloat(String key, float defaultValue) {
    String value = PropertiesComponent.getInstance().getValue(myPrefix + key);
    return value == null ? defaultValue : Float.parseFloat(value);
  }

  public void setFloat(String key, float value) {
    PropertiesComponent.getInstance().setValue(myPrefix + key, String.valueOf(value));
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    String value = PropertiesComponent.getInstance().getValue(myPrefix + key);
    return value == null ? defaultValue : Boolean.parseBoolean(value);
  }

  public void setBoolean(String key, boolean value) {
    PropertiesComponent.getInstance().setValue(myPrefix + key, String.valueOf(value));
  }
}
