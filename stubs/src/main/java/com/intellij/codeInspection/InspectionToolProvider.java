// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInspection;

/** Names inspection classes for the host to make and run (extension com.intellij.inspectionToolProvider). */
public interface InspectionToolProvider {
  Class[] getInspectionClasses();
}
