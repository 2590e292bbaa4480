// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang.cacheBuilder;

/** Splits a file's text into the words that the word search indexes. */
public interface WordsScanner {
}
