// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide;

/** Deletes what is selected in a view (this host has no delete action, so nothing asks it to). */
public interface DeleteProvider {
}
