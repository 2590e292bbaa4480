// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.application;

public abstract class ApplicationAdapter implements ApplicationListener {
  @Override
  public void applicationExiting() {
  }
}
