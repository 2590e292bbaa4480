// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.application.options;

/** The settings page part that edits a file type's indent options; no page is shown here. */
public class IndentOptionsEditor {
}
