// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang.refactoring;

import com.intellij.openapi.project.Project;

/** Tells a language's keywords and identifiers, e.g. for renaming. */
public interface NamesValidator {
  boolean isKeyword(String name, Project project);

  boolean isIdentifier(String name, Project project);
}
