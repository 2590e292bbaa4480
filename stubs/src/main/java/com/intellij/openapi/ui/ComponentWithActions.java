// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.ui;

/** A component that brings its own toolbar actions (its users here ask the component's own class for them). */
public interface ComponentWithActions {
}
