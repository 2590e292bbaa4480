// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.completion;

/** What completion offers in a language; the variants come from the references at the caret. */
public class CompletionData {
}
