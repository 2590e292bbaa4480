// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

/** Describes an element for a place of the IDE (registered as elementDescriptionProvider); null leaves it to others. */
public interface ElementDescriptionProvider {
  String getElementDescription(PsiElement element, ElementDescriptionLocation location);
}
