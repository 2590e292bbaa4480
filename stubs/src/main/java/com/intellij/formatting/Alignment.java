// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.formatting;

/** Blocks that line up with each other; not used here. */
public class Alignment {
}
