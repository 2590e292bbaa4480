// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.navigation;

import com.intellij.openapi.editor.colors.TextAttributesKey;

import javax.swing.Icon;

public interface ItemPresentation {
  String getPresentableText();

  String getLocationString();

  Icon getIcon(boolean open);

  /** The colours of the text; none by default. */
  default TextAttributesKey getTextAttributesKey() {
    return null;
  }
}
