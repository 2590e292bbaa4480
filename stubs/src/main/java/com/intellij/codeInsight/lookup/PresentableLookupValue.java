// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.lookup;

/** A completion variant with its own text. */
public interface PresentableLookupValue {
  String getPresentation();
}
