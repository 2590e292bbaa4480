// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.application;

/** The result of a command. */
public class Result<T> {
  protected T myResult;

  public void setResult(T result) {
    myResult = result;
  }

  public T getResultObject() {
    return myResult;
  }
}
