/*
 * PSI element for a step. It reads the keyword, name, table and PYSTRING from its child nodes. For
 * scenario outlines it finds the <name> parameters in the step name and fills them in from the
 * first examples row. Both the parameter list and the substitution read the same step name text,
 * so they agree on which parameters exist.
 */
package org.jetbrains.plugins.ruby.cucumber.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinElementTypes;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinStep;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinStepsHolder;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinTable;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinTableRow;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinTokenTypes;

public class GherkinStepImpl extends ASTWrapperPsiElement implements GherkinStep {
  /**
   * A scenario outline parameter in a step name, e.g. "&lt;count&gt;".
   */
  private static final Pattern PARAMETER = Pattern.compile("<([^<>\n]+)>");

  public GherkinStepImpl(@NotNull final ASTNode node) {
    super(node);
  }

  public ASTNode getKeyword() {
    // Null when the step has no STEP_KEYWORD child.
    return getNode().findChildByType(GherkinTokenTypes.STEP_KEYWORD);
  }

  public String getStepName() {
    final ASTNode name = getNode().findChildByType(GherkinTokenTypes.TEXT);
    return name == null ? "" : name.getText();
  }

  @Nullable
  public GherkinTable getTable() {
    final ASTNode table = getNode().findChildByType(GherkinElementTypes.TABLE);
    return table == null ? null : (GherkinTable)table.getPsi();
  }

  @Nullable
  public PsiElement getPystring() {
    final ASTNode pystring = getNode().findChildByType(GherkinTokenTypes.PYSTRING);
    return pystring == null ? null : pystring.getPsi();
  }

  public GherkinStepsHolder getStepHolder() {
    // Precondition: the parent is a steps holder such as a scenario, background or outline; any
    // other parent makes the cast throw ClassCastException.
    return (GherkinStepsHolder)getParent();
  }

  /**
   * The names of the outline parameters in the step name, in order.
   */
  public List<String> getParamsSubstitutions() {
    final List<String> names = new ArrayList<String>();
    final Matcher matcher = PARAMETER.matcher(getStepName());
    while (matcher.find()) {
      names.add(matcher.group(1));
    }
    return names;
  }

  /**
   * The step name with each outline parameter replaced by its value in the first row of the
   * outline's first examples table; null outside an outline or without such a row.
   */
  @Nullable
  public String getSubstitutedName() {
    // Only the step's direct parent is searched, so the examples block must be a sibling of the
    // step; findChildByType returns the first examples block.
    final ASTNode examples = getNode().getTreeParent().findChildByType(GherkinElementTypes.EXAMPLES_BLOCK);
    final ASTNode tableNode = examples == null ? null : examples.findChildByType(GherkinElementTypes.TABLE);
    if (tableNode == null) return null;
    final GherkinTableImpl table = (GherkinTableImpl)tableNode.getPsi();
    final GherkinTableRow header = table.getHeaderRow();
    final List<GherkinTableRow> rows = table.getDataRows();
    // A table with a header but no data rows leaves nothing to fill in, so the result is null
    // rather than the raw name.
    if (header == null || rows.isEmpty()) return null;

    String name = getStepName();
    final PsiElement[] names = header.getCells();
    final PsiElement[] values = rows.get(0).getCells();
    for (int i = 0; i < names.length && i < values.length; i++) {
      // String.replace changes every occurrence, so a parameter used twice is filled in at both
      // places.
      name = name.replace("<" + names[i].getText() + ">", values[i].getText());
    }
    return name;
  }

  public String toString() {
    return "GherkinStep:" + getStepName();
  }
}
