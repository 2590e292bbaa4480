// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.net.URL;

/** Icons from the class path; null for a path that names no resource. */
public class IconLoader {
  public static Icon getIcon(String path) {
    URL url = IconLoader.class.getResource(path);
    return url == null ? null : new ImageIcon(url);
  }
}
