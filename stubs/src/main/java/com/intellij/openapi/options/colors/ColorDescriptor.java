// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.options.colors;

/** A plain colour setting of a colour settings page. */
public class ColorDescriptor {
}
