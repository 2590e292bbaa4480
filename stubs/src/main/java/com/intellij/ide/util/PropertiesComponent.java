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

  private static final Map<com.intellij.openapi.project.Project, PropertiesComponent> ourProjectInstances = new java.util.WeakHashMap<>();

  /** The values kept for a project. */
  public static synchronized PropertiesComponent getInstance(com.intellij.openapi.project.Project project) {
    return ourProjectInstances.computeIfAbsent(project, p -> new PropertiesComponent());
  }

  /** The value, set to the default first when there is none. */
  public String getOrInit(String name, String defaultValue) {
    return myValues.computeIfAbsent(name, k -> defaultValue);
  }

  public boolean isTrueValue(String name) {
    return Boolean.parseBoolean(myValues.get(name));
  }

  public String getValue(String name) {
    return myValues.get(name);
  }

  public void setValue(String name, String value) {
    myValues.put(name, value);
  }
}
