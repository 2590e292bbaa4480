// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The name of a highlighting style, with its default look. */
public final class TextAttributesKey implements Comparable<TextAttributesKey> {
  private static final Map<String, TextAttributesKey> ourRegistry = new ConcurrentHashMap<>();
  private final String myExternalName;
  private final TextAttributes myDefaultAttributes;

  private TextAttributesKey(String externalName, TextAttributes defaultAttributes) {
    myExternalName = externalName;
    myDefaultAttributes = defaultAttributes;
  }

  public static TextAttributesKey createTextAttributesKey(String externalName, TextAttributes defaultAttributes) {
    return ourRegistry.computeIfAbsent(externalName, n -> new TextAttributesKey(n, defaultAttributes));
  }

  public static TextAttributesKey createTextAttributesKey(String externalName) {
    return createTextAttributesKey(externalName, null);
  }

  /**
   * A name that was never created gives null in this stub, unlike the platform, where find creates
   * and registers a key for it.
   */
  public static TextAttributesKey find(String externalName) {
    return ourRegistry.get(externalName);
  }

  public String getExternalName() {
    return myExternalName;
  }

  public TextAttributes getDefaultAttributes() {
    return myDefaultAttributes;
  }

  public int compareTo(TextAttributesKey key) {
    return myExternalName.compareTo(key.myExternalName);
  }

  public String toString() {
    return myExternalName;
  }
}
