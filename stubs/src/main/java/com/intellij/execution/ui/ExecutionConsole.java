// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.ui;

/** What a run shows its output in. */
public interface ExecutionConsole {
}
