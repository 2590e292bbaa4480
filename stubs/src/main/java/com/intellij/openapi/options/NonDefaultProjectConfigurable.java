// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.options;

/** Marks a project settings page that the settings of the default project (new projects' template) leave out. */
public interface NonDefaultProjectConfigurable {
}
