// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.structureView;

/** Makes the structure view of a file. */
public interface StructureViewBuilder {
}
