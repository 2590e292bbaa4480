// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem;

/** A way to run an action from the keyboard or mouse. */
public abstract class Shortcut {
}
