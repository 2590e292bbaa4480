// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import java.awt.Desktop;

/** Opens a clicked link in the browser, where the machine has one. */
public class BrowserHyperlinkListener implements HyperlinkListener {
  public void hyperlinkUpdate(HyperlinkEvent e) {
    if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED || e.getURL() == null) return;
    if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) return;
    try {
      Desktop.getDesktop().browse(e.getURL().toURI());
    }
    catch (Exception ignored) {
      // no browser to open the link in
    }
  }
}
