// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.project;

/** Marks a part that works while indexes are being built. */
public interface DumbAware {
}
