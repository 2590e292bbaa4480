// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.facet;

/** The settings of a facet. */
public interface FacetConfiguration {
}
