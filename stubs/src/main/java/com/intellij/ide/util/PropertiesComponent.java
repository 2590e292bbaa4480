// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Named string values the IDE keeps for the application; the stand-in keeps them while it runs. */
public class PropertiesComponent {
  private static final PropertiesComponent ourInstance = new PropertiesComponent();
  private final Map<String, String> myValues = new ConcurrentHashMap<String, String>();

  public static PropertiesComponent getInstance() {
    return ourInstance;
  }

  public String getValue(String name) {
    return myValues.get(name);
  }

  public void setValue(String name, String value) {
    myValues.put(name, value);
  }
}
