/*
 * Turns hyperlink events from a Swing component into actions: an activated link opens its URL in
 * the browser through BrowserUtil, while entering or leaving a link switches the given component's
 * cursor between the hand and the default one.
 */
package org.jetbrains.plugins.ruby.utils;

import com.intellij.ide.BrowserUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jetbrains.annotations.NotNull;

public class OpenLinkInBrowserHyperlinkListener implements HyperlinkListener {

  private final Component component;

  public OpenLinkInBrowserHyperlinkListener(@NotNull Component component) {
    this.component = component;
  }

  public void hyperlinkUpdate(HyperlinkEvent e) {
    HyperlinkEvent.EventType et = e.getEventType();

    // Event types other than these three have no effect.
    if (et.equals(HyperlinkEvent.EventType.ACTIVATED)) {
      URL url = e.getURL();
      BrowserUtil.launchBrowser(url.toExternalForm());
    } else if (et.equals(HyperlinkEvent.EventType.ENTERED)) {
      component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    } else if (et.equals(HyperlinkEvent.EventType.EXITED)) {
      component.setCursor(Cursor.getDefaultCursor());
    }
  }

}
