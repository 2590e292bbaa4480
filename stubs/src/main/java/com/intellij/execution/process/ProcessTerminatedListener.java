// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.process;

/** Writes a process's exit code to its output when it ends. */
public class ProcessTerminatedListener extends ProcessAdapter {
  public static void attach(ProcessHandler processHandler) {
    processHandler.addProcessListener(new ProcessTerminatedListener());
  }

  public void processTerminated(ProcessEvent event) {
    event.getProcessHandler().notifyTextAvailable("\nProcess finished with exit code " + event.getExitCode() + "\n",
                                                  ProcessOutputTypes.SYSTEM);
  }
}
