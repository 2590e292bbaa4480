// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide;

import java.awt.Desktop;
import java.net.URI;

/** Opens a link in the desktop's browser, where the desktop has one. */
public class BrowserUtil {
  public static void launchBrowser(String url) {
    try {
      if (Desktop.isDesktopSupported()) Desktop.getDesktop().browse(new URI(url));
    }
    catch (Exception e) {
      System.err.println("cannot open " + url + ": " + e);
    }
  }
}
