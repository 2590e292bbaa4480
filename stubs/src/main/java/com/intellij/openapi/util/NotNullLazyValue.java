// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.util;

/** A value computed on first use and kept. */
public abstract class NotNullLazyValue<T> {
  private T myValue;

  protected abstract T compute();

  public T getValue() {
    if (myValue == null) myValue = compute();
    return myValue;
  }
}
