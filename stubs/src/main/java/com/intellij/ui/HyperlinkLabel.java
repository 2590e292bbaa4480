// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ui;

import javax.swing.JLabel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A label that looks like a link and tells its listeners when it is clicked. */
public class HyperlinkLabel extends JLabel {
  private final List<HyperlinkListener> myListeners = new CopyOnWriteArrayList<HyperlinkListener>();

  public HyperlinkLabel(String text, Color textColor, Color background, Color textEffectColor) {
    setHyperlinkText(text);
    setForeground(textColor);
    setBackground(background);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        HyperlinkEvent event = new HyperlinkEvent(HyperlinkLabel.this, HyperlinkEvent.EventType.ACTIVATED, null);
        for (HyperlinkListener l : myListeners) l.hyperlinkUpdate(event);
      }
    });
  }

  public void setHyperlinkText(String text) {
    setText(text.isEmpty() ? "" : "<html><u>" + text + "</u></html>");
  }

  public void addHyperlinkListener(HyperlinkListener listener) {
    myListeners.add(listener);
  }
}
