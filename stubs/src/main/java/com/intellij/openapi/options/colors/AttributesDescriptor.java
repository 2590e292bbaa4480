// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.options.colors;

import com.intellij.openapi.editor.colors.TextAttributesKey;

/** A row of a colour settings page: a text attributes key with its label. */
public class AttributesDescriptor {
  private final String myDisplayName;
  private final TextAttributesKey myKey;

  public AttributesDescriptor(String displayName, TextAttributesKey key) {
    myDisplayName = displayName;
    myKey = key;
  }

  public String getDisplayName() {
    return myDisplayName;
  }

  public TextAttributesKey getKey() {
    return myKey;
  }
}
