// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.components;

/** A component whose state the host saves (getState) and gives back at start (loadState). */
public interface PersistentStateComponent<T> {
  T getState();

  void loadState(T state);
}
