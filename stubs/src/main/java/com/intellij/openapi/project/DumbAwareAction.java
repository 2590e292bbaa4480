// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.AnAction;

/** An action that may run while indexes are being built. */
public abstract class DumbAwareAction extends AnAction implements DumbAware {
}
