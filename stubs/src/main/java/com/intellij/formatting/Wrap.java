// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.formatting;

/** Where long lines may be wrapped; no wrapping is done here. */
public class Wrap {
}
