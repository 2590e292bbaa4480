// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem;

/** Gives the data of a component (the selection, a builder ...) by data id, or null. */
public interface DataProvider {
  Object getData(String dataId);
}
