// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public interface ProcessListener {
  void startNotified(ProcessEvent event);

  void processTerminated(ProcessEvent event);

  void processWillTerminate(ProcessEvent event, boolean willBeDestroyed);

  void onTextAvailable(ProcessEvent event, Key outputType);
}
