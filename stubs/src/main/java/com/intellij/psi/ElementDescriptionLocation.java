// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

/** A place where an element is described. */
public abstract class ElementDescriptionLocation {
}
