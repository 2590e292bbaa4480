// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.search;

/** Where a usage search looks. */
public abstract class SearchScope {
}
