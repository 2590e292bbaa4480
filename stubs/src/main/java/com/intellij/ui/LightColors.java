// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import java.awt.Color;

public interface LightColors {
  Color YELLOW = new Color(255, 255, 204);
}
