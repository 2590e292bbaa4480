// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.ui;

/** Paints over a component (not shown here: see IdeGlassPaneUtil); it knows whether what it paints changed since. */
public abstract class AbstractPainter {
  private boolean myNeedsRepaint;

  public boolean needsRepaint() {
    return myNeedsRepaint;
  }

  /** The new value, noting a repaint when it differs from the old. */
  protected <T> T setNeedsRepaint(T oldValue, T newValue) {
    if (oldValue == null ? newValue != null : !oldValue.equals(newValue)) myNeedsRepaint = true;
    return newValue;
  }
}
