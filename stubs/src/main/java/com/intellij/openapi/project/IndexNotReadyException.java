// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.project;

/** Thrown when an index is asked for while indexes are being built. */
public class IndexNotReadyException extends RuntimeException {
}
