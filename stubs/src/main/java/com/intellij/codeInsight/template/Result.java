// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.template;

/** What an expression gives; its text is its toString(). */
public interface Result {
}
