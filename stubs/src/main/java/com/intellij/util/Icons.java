// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

/** The platform's common icons: the marks of private, protected and public members (blank here). */
public interface Icons {
  Icon PRIVATE_ICON = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  Icon PROTECTED_ICON = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  Icon PUBLIC_ICON = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
}
