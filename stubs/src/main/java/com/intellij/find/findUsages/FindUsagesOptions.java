// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.find.findUsages;

/** The choices of a find-usages run; this host has none. */
public class FindUsagesOptions {
}
