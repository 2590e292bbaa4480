// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.extensions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The extensions that the plug-in descriptors register, by extension point name. */
public class Extensions {
  private static final Map<String, List<Object>> ourExtensions = new LinkedHashMap<>();

  public static void registerExtension(String extensionPoint, Object extension) {
    ourExtensions.computeIfAbsent(extensionPoint, k -> new ArrayList<>()).add(extension);
  }

  public static Map<String, List<Object>> getAllExtensions() {
    return ourExtensions;
  }

  @SuppressWarnings("unchecked")
  public static <T> T[] getExtensions(ExtensionPointName<T> name) {
    return (T[])getExtensions(name.getName());
  }

  public static Object[] getExtensions(String name) {
    return ourExtensions.getOrDefault(name, List.of()).toArray();
  }
}
