// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.template;

import java.util.ArrayList;
import java.util.List;

/** A live template: text segments and variables in order; each variable is filled from its default value or its expression. */
public class Template {
  private final List<Object> mySegments = new ArrayList<Object>();

  public void addTextSegment(String text) {
    mySegments.add(text);
  }

  /** Adds the variable and its place at the end of the template. */
  public void addVariable(String name, Expression expression, Expression defaultValueExpression, boolean isAlwaysStopAt) {
    mySegments.add(defaultValueExpression != null ? defaultValueExpression : expression);
  }

  /** The segments: strings for text, expressions for variables. */
  List<Object> getSegments() {
    return mySegments;
  }
}
