// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInspection;

/** An action that a problem may offer as a hint. */
public interface HintAction {
}
