// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.runners;

/** A runner that starts the profile's state and shows it in a console. */
public abstract class DefaultProgramRunner implements ProgramRunner {
}
