// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.template;

/** Where a template is being filled in. */
public interface ExpressionContext {
}
