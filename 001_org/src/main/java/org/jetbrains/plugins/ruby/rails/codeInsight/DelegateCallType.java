/*
 * Defines symbols for a delegate call, where each plain argument names a method and hash-style
 * arguments carry the :to target and an optional :prefix. Arguments arrive as evaluated strings,
 * and each key => value pair is split as text. The resulting prefix is put before each method
 * name, and each name is passed to buildSymbolsForArgument.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.BuildContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RAbstractCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubySymbolDefiningCallType;

public class DelegateCallType extends RubySymbolDefiningCallType {

  public DelegateCallType(@NonNls String methodName) {
    super(methodName);
  }

  public void buildSymbols(FileSymbolTree fileSymbolTree,
                           Symbol parentSymbol,
                           RAbstractCall call,
                           BuildContext context) {
    String toValue = null;
    String prefixValue = null;
    List<String> methodNames = new ArrayList<String>();
    for (final String arg : call.getEvaluatedCallArguments()) {
      int assocIndex = arg.indexOf("=>");
      if (assocIndex >= 0) {
        final String name = arg.substring(0, assocIndex).trim();
        final String value = arg.substring(assocIndex + 2).trim();
        if (name.equals(":to")) {
          toValue = value;
          continue;
        }
        if (name.equals(":prefix")) {
          prefixValue = value;
        }
      }
      else {
        methodNames.add(arg);
      }
    }

    String methodNamePrefix = "";

    // A prefix of true takes the :to name: delegate :title, :to => :author, :prefix => true gives
    // author_title. A symbol prefix such as :writer gives writer_title, and a quoted string is
    // unquoted before the underscore is added.
    if ("true".equals(prefixValue) && toValue != null) {
      methodNamePrefix = StringUtil.trimStart(toValue, ":") + "_";
    }
    else if (prefixValue != null) {
      if (prefixValue.startsWith(":")) {
        methodNamePrefix = StringUtil.trimStart(prefixValue, ":") + "_";
      }
      else {
        methodNamePrefix = StringUtil.unquoteString(prefixValue) + "_";
      }
    }

    for (String methodName : methodNames) {
      buildSymbolsForArgument(fileSymbolTree, parentSymbol, call, methodNamePrefix + methodName);
    }
  }
}
