// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.dupLocator.resultUI;

/** The fragment of a result node is no longer in the file. */
public class InvalidatedException extends Exception {
}
