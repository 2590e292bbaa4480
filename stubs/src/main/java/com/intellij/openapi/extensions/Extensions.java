// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.extensions;

import org.w3c.dom.Element;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The extensions that the plug-in descriptors register, by extension point name. */
public class Extensions {
  private static final Map<String, List<Object>> ourExtensions = new LinkedHashMap<>();

  private static final Map<Object, Element> ourDeclarations = new IdentityHashMap<>();

  private static final Map<String, Class<?>> ourPointTypes = new LinkedHashMap<>();

  /** Declares an extension point, so that its extensions come as an array of its interface. */
  public static void registerExtensionPoint(String extensionPoint, Class<?> type) {
    ourPointTypes.put(extensionPoint, type);
  }

  public static void registerExtension(String extensionPoint, Object extension) {
    ourExtensions.computeIfAbsent(extensionPoint, k -> new ArrayList<>()).add(extension);
  }

  public static ExtensionsArea getRootArea() {
    return new ExtensionsArea();
  }

  /** Registers an extension with the descriptor tag that declared it, whose attributes (e.g. language) qualify it. */
  public static void registerExtension(String extensionPoint, Object extension, Element declaration) {
    registerExtension(extensionPoint, extension);
    ourDeclarations.put(extension, declaration);
  }

  /** An attribute of the tag that declared the extension, or null. */
  public static String getDeclarationAttribute(Object extension, String name) {
    Element declaration = ourDeclarations.get(extension);
    return declaration == null || !declaration.hasAttribute(name) ? null : declaration.getAttribute(name);
  }

  public static Map<String, List<Object>> getAllExtensions() {
    return ourExtensions;
  }

  @SuppressWarnings("unchecked")
  public static <T> T[] getExtensions(ExtensionPointName<T> name) {
    return (T[])getExtensions(name.getName());
  }

  public static Object[] getExtensions(String name) {
    List<Object> list = ourExtensions.getOrDefault(name, List.of());
    return list.toArray((Object[])Array.newInstance(ourPointTypes.getOrDefault(name, Object.class), list.size()));
  }
}
