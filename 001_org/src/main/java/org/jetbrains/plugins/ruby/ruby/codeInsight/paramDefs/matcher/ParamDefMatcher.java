/*
 * Finds which param def applies to an element inside a call's arguments. It locates the enclosing
 * call and resolves the called method to a symbol. It then looks up the param-def expression
 * registered under that symbol's full path and matches it starting from the first argument.
 * createParamDefReference wraps the result's alternatives and context in a reference, unless param
 * defs have been switched off through the static flag.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefManager;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.LinkSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RConstantImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public class ParamDefMatcher {
  private ParamDefMatcher() {
  }

  /**
   * Global switch shared by all callers; when false, createParamDefReference returns null without
   * matching.
   */
  private static boolean paramDefsEnabled = true;
  public static void setParamDefsEnabled(boolean mode) {
    paramDefsEnabled = mode;
  }

  @Nullable
  public static MatchResult match(@NotNull PsiElement target) {
    // The parent search stops at a binary expression, so an element inside one yields null unless
    // a call lies between them.
    RCall call = PsiTreeUtil.getParentOfType(target, RCall.class, false, RBinaryExpression.class);
    if (call == null) return null;
    // When the command itself is a dummy identifier, the call enclosing the leaf just before it is
    // used instead.
    if (RConstantImpl.isDummyIdentifier(call.getPsiCommand())) {
      call = PsiTreeUtil.getParentOfType(PsiTreeUtil.prevLeaf(call.getPsiCommand()), RCall.class);
      if (call == null) return null;
    }
    String symbolName = null;
    Symbol symbol = ResolveUtil.resolveToSymbolWithCaching(call.getFileSymbolTree(), call.getPsiCommand().getReference());
    if (symbol instanceof LinkSymbol) {
      LinkSymbol linkSymbol = (LinkSymbol)symbol;
      // Aliases are followed to their linked symbol, so the aliased method's param defs apply.
      if (linkSymbol.getType() == Type.ALIAS) {
        symbol = linkSymbol.getLinkedSymbol();
      }
    }
    if (symbol != null) {
      symbolName = SymbolUtil.getSymbolFullPath(symbol);
    }
    // In unit test mode, an unresolved command falls back to its raw text as the lookup name.
    if (symbolName == null && ApplicationManager.getApplication().isUnitTestMode()) {
      symbolName = call.getPsiCommand().getText();
    }
    ParamDefExpression expression = ParamDefManager.getInstance().getParamDefExpression(symbolName);
    if (expression == null) return null;
    // Matching starts at the first call argument with an empty nesting stack.
    return expression.match(new MatchContext(target, call, call.getCallArguments().getElement(0)));
  }

  @Nullable
  public static ParamDefReference createParamDefReference(@NotNull RPsiElement element, @Nullable PsiReference originalReference) {
    if (!paramDefsEnabled) return null;

    MatchResult result = match(element);
    if (result != null) {
      return new ParamDefReference(element, result.getAlternatives(), result.getContext(), originalReference);
    } else {
      return null;
    }
  }
}
