package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.util.io.StringRef;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;

import java.util.ArrayList;
import java.util.List;

/** The parameters of a method: a, b = 1, *c, &d (with or without parentheses). */
public class RCommandArgumentListImpl extends RPsiElementBase implements RArgumentList {
  public RCommandArgumentListImpl(ASTNode node) {
    super(node);
  }

  public List<RArgument> getArguments() {
    final List<RArgument> arguments = new ArrayList<RArgument>();
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof RArgument) arguments.add((RArgument)child);
    }
    return arguments;
  }

  public List<ArgumentInfo> getArgumentInfos() {
    final List<ArgumentInfo> infos = new ArrayList<ArgumentInfo>();
    for (RArgument argument : getArguments()) {
      infos.add(new ArgumentInfo(StringRef.fromString(argument.getName()), argument.getType()));
    }
    return infos;
  }

  /** With types the parameters as written (b = 1), else as getPresentableName(infos) gives them. */
  public String getPresentableName(boolean withTypes) {
    if (!withTypes) return getPresentableName(getArgumentInfos());
    final StringBuilder result = new StringBuilder();
    for (RArgument argument : getArguments()) {
      if (result.length() > 0) result.append(", ");
      result.append(argument.getText());
    }
    return result.toString();
  }

  /** The parameters as a list such as "a, b, *c, &d". */
  public static String getPresentableName(List<ArgumentInfo> infos) {
    final StringBuilder result = new StringBuilder();
    for (ArgumentInfo info : infos) {
      if (result.length() > 0) result.append(", ");
      if (info.getType() == ArgumentInfo.Type.ARRAY) result.append('*');
      if (info.getType() == ArgumentInfo.Type.BLOCK) result.append('&');
      result.append(info.getPresentableName());
    }
    return result.toString();
  }
}
