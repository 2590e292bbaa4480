// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.refactoring.rename;

/** The rename handler of PSI elements, for subclasses that rename some elements their own way. */
public abstract class PsiElementRenameHandler implements RenameHandler {
}
