// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.process;

public class ProcessEvent {
  private final ProcessHandler mySource;
  private final String myText;
  private final int myExitCode;

  public ProcessEvent(ProcessHandler source, String text, int exitCode) {
    mySource = source;
    myText = text;
    myExitCode = exitCode;
  }

  public ProcessHandler getProcessHandler() {
    return mySource;
  }

  public String getText() {
    return myText;
  }

  public int getExitCode() {
    return myExitCode;
  }
}
