/*
 * Wraps one Ruby call as the PSI interpreter sees it: the command name, the argument elements, an
 * optional code block, the callable and the parent interpreter. Accessors return arguments as text
 * and look up hash-style options by comparing key text with a name. They can also interpret the
 * attached block through a child interpreter, using either the stored callable or a supplied
 * object as self.
 */
package org.jetbrains.plugins.ruby.ruby.interpret;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;

public class RCallArguments {
  private final RubyPsiInterpreter interpreter;
  private final PsiCallable callable;
  private final PsiElement callElement;
  private final String command;
  private final List<RPsiElement> arguments;
  private final RCodeBlock codeBlock;

  public RCallArguments(final RubyPsiInterpreter parentInterpreter, final @Nullable PsiCallable callable,
                        final @NotNull PsiElement callElement,
                        final @NotNull @NonNls String command,
                        final @NotNull List<RPsiElement> arguments, final @Nullable RCodeBlock codeBlock) {
    this.interpreter = parentInterpreter;
    this.callable = callable;
    this.command = command;
    this.callElement = callElement;
    this.arguments = arguments;
    this.codeBlock = codeBlock;
  }

  public @NotNull PsiElement getCallElement(){
    return callElement;
  }

  @NotNull
  public PsiElement getRCallElement(){
    // Returns the nearest enclosing RCall and falls back to callElement itself when there is none.
    final RCall rcall = PsiTreeUtil.getParentOfType(callElement, RCall.class);
    return rcall != null ? rcall : callElement;
  }

  public @NotNull
  @NonNls String getCommand() {
    return command;
  }

  public List<RPsiElement> getArguments(){
    return arguments;
  }

  /**
   * Positions at or beyond the argument count return null instead of failing.
   */
  public @Nullable String evaluateArgument(int position){
    if (position >= arguments.size()) return null;
    return RubyPsiUtil.getElementText(arguments.get(position));
  }

  public @Nullable String evaluateSimpleStringArgument(int position){
    if (position >= arguments.size()) return null;
    RPsiElement arg0 = arguments.get(position);
    // Only string literals without substitutions are accepted. A literal like "a#{b}" or any
    // non-literal argument yields null.
    if (arg0 instanceof RStringLiteral && !((RStringLiteral) arg0).hasExpressionSubstitutions()) {
      return RubyPsiUtil.getElementText(arg0);
    }
    return null;
  }

  /**
   * Does nothing without a block. Otherwise the block runs in a child interpreter with the stored
   * callable, which may be null, and the listed local methods.
   */
  public void interpretBlock(final PsiCallable... nonAccessiblesLocalMethods){
    if (hasBlock()) {
      final RubyPsiInterpreter ip = childInterpreter();
      ip.interpretBlock(codeBlock, callable, nonAccessiblesLocalMethods);
    }
  }

  public boolean hasBlock() {
    return codeBlock != null;
  }

  /**
   * Same as interpretBlock, but the block runs with anObject instead of the stored callable.
   */
  public void interpretBlockWithGivenSelf(final PsiCallable anObject, final PsiCallable... nonAccessiblesLocalMethods){
    if (hasBlock()) {
      final RubyPsiInterpreter ip = childInterpreter();
      ip.interpretBlock(codeBlock, anObject, nonAccessiblesLocalMethods);
    }
  }

  public @Nullable String getOptionValue(final String optionName){
    return getOptionValue(optionName, null);
  }
  
  /**
   * A missing option returns defaultValue, while an explicit nil returns null even when a default
   * is given. For example, with :layout => nil and default "x", the result is null.
   */
  public @Nullable String getOptionValue(@NonNls final String optionName, final String defaultValue){
    final RPsiElement value = findAssocValue(optionName);
    if (value == null) {
      return defaultValue;
    }
    if (value instanceof RPseudoConstant && value.getText().equals("nil")) {
      return null;
    }
    return RubyPsiUtil.getElementText(value);
  }

  @Nullable
  public List<String> getOptionValues(@NonNls final String optionName) {
    final RPsiElement value = findAssocValue(optionName);
    if (value instanceof RArray) {
      final List<String> result = new ArrayList<String>();
      for (RPsiElement element : ((RArray)value).getElements()) {
        result.add(RubyPsiUtil.getElementText(element));
      }
      return result;
    }
    if (value != null) {
      return Collections.singletonList(RubyPsiUtil.getElementText(value));
    }
    return null;
  }

  @Nullable
  private RPsiElement findAssocValue(final String optionName) {
    for (RPsiElement arg : arguments) {
      if (arg instanceof RAssoc) {
        final RAssoc assoc = (RAssoc)arg;
        final RPsiElement key = assoc.getKey();
        final RPsiElement value = assoc.getValue();
        if (key != null && value != null) {
          if (RubyPsiUtil.getElementText(key).equals(optionName)) {
            return value;
          }
        }
      }
    }
    return null;
  }

  /**
   * Only a nested hash value gives results, namely the text of each key, skipping entries that are
   * not RAssoc or have no key. Any other value, or a missing option, returns an empty list.
   */
  public List<String> getOptionHashKeys(final String optionName) {
    final RPsiElement value = findAssocValue(optionName);
    if (value instanceof RAssocList) {
      final List<String> result = new ArrayList<String>();
      for (RPsiElement element : ((RAssocList)value).getElements()) {
        if (element instanceof RAssoc) {
          final RPsiElement key = ((RAssoc)element).getKey();
          if (key != null) {
            result.add(RubyPsiUtil.getElementText(key));
          }
        }
      }
      return result;
    }
    return Collections.emptyList();
    
  }

  /**
   * Delegates to the parent interpreter's child(). Both block-interpreting methods use it.
   */
  public RubyPsiInterpreter childInterpreter(){
    return interpreter.child();
  }
}
