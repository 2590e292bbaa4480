// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor;

/** Scrolls an editor's view. */
public interface ScrollingModel {
  void scrollToCaret(ScrollType scrollType);
}
