// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.util.treeView.AbstractTreeStructure;

/** The structure of a project view pane. */
public abstract class ProjectAbstractTreeStructureBase extends AbstractTreeStructure {
}
