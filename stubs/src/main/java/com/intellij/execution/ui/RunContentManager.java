// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.ui;

import com.intellij.execution.Executor;

import java.util.ArrayList;
import java.util.List;

/** The run tabs of a project. */
public class RunContentManager {
  private final List<RunContentDescriptor> myDescriptors = new ArrayList<>();

  public synchronized void showRunContent(Executor executor, RunContentDescriptor descriptor) {
    myDescriptors.add(descriptor);
  }

  public synchronized List<RunContentDescriptor> getAllDescriptors() {
    return new ArrayList<>(myDescriptors);
  }
}
