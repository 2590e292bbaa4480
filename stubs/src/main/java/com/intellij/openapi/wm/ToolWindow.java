// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

/** A tool window: its tabs, and whether it has been brought up. */
public class ToolWindow {
  private final ContentManager myContentManager = new ContentManager();
  private boolean myVisible;

  public ContentManager getContentManager() {
    return myContentManager;
  }

  /** Shows the window; then runs the runnable, if any. */
  public void activate(Runnable runnable) {
    myVisible = true;
    if (runnable != null) runnable.run();
  }

  public boolean isVisible() {
    return myVisible;
  }
}
