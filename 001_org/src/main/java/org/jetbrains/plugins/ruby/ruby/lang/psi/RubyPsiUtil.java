package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.braceMatcher.RubyPairedBraceMatcher;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names.RNameNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for walking and reading the Ruby PSI tree.
 */
public class RubyPsiUtil {
  /** Set on elements made by code (e.g. a new association call), for the formatter to lay out on insertion. */
  public static final com.intellij.openapi.util.Key<Boolean> GENERATED = com.intellij.openapi.util.Key.create("ruby.generated");

  public static void markGenerated(@NotNull PsiElement element) {
    element.putUserData(GENERATED, Boolean.TRUE);
  }

  /** What a literal stands for: a string's content ("foo" gives foo), a symbol's name (:foo gives foo); else the element's text. */
  public static String getElementText(@NotNull PsiElement element) {
    if (element instanceof RSymbol) return ((RSymbol)element).getValue();
    if (element instanceof RStringLiteral && !((RStringLiteral)element).hasExpressionSubstitutions()) return ((RStringLiteral)element).getContent();
    return element.getText();
  }

  /** The command of a call or of the call a block is passed to; null for other elements. */
  @Nullable
  public static String getCommandName(PsiElement call) {
    if (call instanceof RBlockCall) return ((RBlockCall)call).getPossibleCommand();
    if (call instanceof RPossibleCall) return ((RPossibleCall)call).getPossibleCommand();
    return null;
  }

  @Nullable
  public static RPsiElement getCoveringRPsiElement(PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, RPsiElement.class, false);
  }

  @Nullable
  public static RExpression getCoveringExpression(PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, RExpression.class, false);
  }

  /** The index-th child of the given class, or null. */
  @Nullable
  public static <T> T getChildByFilter(@NotNull PsiElement parent, Class<T> filter, int index) {
    final List<T> children = getChildrenByFilter(parent, filter);
    return index < children.size() ? children.get(index) : null;
  }

  /** The index-th child whose node type is in the set, or null. */
  @Nullable
  public static PsiElement getChildByFilter(@NotNull PsiElement parent, TokenSet filter, int index) {
    int i = 0;
    for (PsiElement child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
      final ASTNode node = child.getNode();
      if (node != null && filter.contains(node.getElementType()) && i++ == index) return child;
    }
    return null;
  }

  @NotNull
  public static <T> List<T> getChildrenByFilter(PsiElement parent, Class<T> filter) {
    final List<T> result = new ArrayList<T>();
    if (parent == null) return result;
    for (PsiElement child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (filter.isInstance(child)) result.add(filter.cast(child));
    }
    return result;
  }

  /** Whether the element is the left part of an assignment, which declares it. */
  public static boolean isDeclaration(PsiElement element) {
    return RAssignmentExpressionNavigator.getAssignmentByLeftPart(element) != null;
  }

  /** Gives the element the new name (after the prefix, such as "$"), as a new element in its place. */
  public static PsiElement setElementName(@NotNull PsiElement element, @NotNull String newName, @Nullable String prefix) {
    final String text = prefix == null ? newName : prefix + newName;
    return element.replace(RubyElementFactory.createExpressionFromText(element.getProject(), text));
  }

  /** The element whose scope resolves names here: in a code fragment, the fragment's context. */
  @Nullable
  public static RPsiElement getRealContext(@NotNull PsiElement element) {
    final PsiFile file = element.getContainingFile();
    if (file instanceof RubyExpressionCodeFragment) {
      final PsiElement context = file.getContext();
      return context != null ? getCoveringRPsiElement(context) : null;
    }
    return getCoveringRPsiElement(element);
  }

  @Nullable
  public static RClass getContainingRClass(PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, RClass.class);
  }

  /** The first class among the containers around the given one. */
  @Nullable
  public static RClass getContainingRClassByContainer(@NotNull RContainer container) {
    for (RContainer c = container.getParentContainer(); c != null; c = c.getParentContainer()) {
      if (c instanceof RClass) return (RClass)c;
    }
    return null;
  }

  /** The outermost class among the container and those around it. */
  @Nullable
  public static RClass getContainingUpperRClass(@NotNull RContainer container) {
    RClass result = null;
    for (RContainer c = container; c != null; c = c.getParentContainer()) {
      if (c instanceof RClass) result = (RClass)c;
    }
    return result;
  }

  @Nullable
  public static RMethod getContainingRMethod(PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, RMethod.class);
  }

  @Nullable
  public static RContainer getContainingRClassOrModule(PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, RClass.class, RModule.class);
  }

  @Nullable
  public static RContainer getParentContainer(PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, RContainer.class);
  }

  @Nullable
  public static RContainer getParentContainerOrSelf(PsiElement element) {
    return element instanceof RContainer ? (RContainer)element : getParentContainer(element);
  }

  @Nullable
  public static RFile getRFile(PsiElement element) {
    final PsiFile file = element != null ? element.getContainingFile() : null;
    return file instanceof RFile ? (RFile)file : null;
  }

  public static LanguageLevel getLanguageLevel(PsiElement element) {
    final RFile file = getRFile(element);
    return file != null ? file.getLanguageLevel() : LanguageLevel.DEFAULT;
  }

  public static void removeElements(PsiElement... elements) {
    for (PsiElement element : elements) {
      element.delete();
    }
  }

  /** Whether the class may be changed: its file can be written. */
  public static boolean prepareClassForWrite(@NotNull RClass rClass) {
    final com.intellij.openapi.vfs.VirtualFile file = rClass.getContainingFile().getVirtualFile();
    return file != null && file.isWritable();
  }

  /** Adds the element at the end of the class body, on a line of its own. */
  public static void addToEnd(@NotNull RClass rClass, @NotNull PsiElement element, @NotNull PsiElement lineBreak) {
    final RCompoundStatement body = rClass.getCompoundStatement();
    if (!body.getText().endsWith("\n")) body.add(lineBreak.copy()); // class A; end
    body.add(element);
    body.add(lineBreak); // before end
  }

  /** Adds the element before the anchor, with a line break between them. */
  public static void addBeforeInParent(@NotNull PsiElement anchor, @NotNull PsiElement element, @NotNull PsiElement lineBreak) {
    final PsiElement parent = anchor.getParent();
    parent.addBefore(element, anchor);
    parent.addBefore(lineBreak, anchor);
  }

  public static void replaceInParent(@NotNull PsiElement oldElement, @NotNull PsiElement newElement) {
    oldElement.getParent().getNode().replaceChild(oldElement.getNode(), newElement.getNode());
  }

  /** Whether the element names a class, module or method where it is declared. */
  public static boolean isClassModuleOrMethodName(PsiElement element) {
    return RNameNavigator.getRName(element) != null;
  }

  /** Whether the element is called as a method: the command of a call, or the right part of a.b. */
  public static boolean isExplicitCall(PsiElement element) {
    return RCallNavigator.getByCommand(element) != null || RReferenceNavigator.getReferenceByRightPart(element) != null;
  }

  public static boolean isBefore(@NotNull PsiElement first, @NotNull PsiElement second) {
    return first.getTextRange().getStartOffset() < second.getTextRange().getStartOffset();
  }

  /** The statement of a compound statement that holds the element. */
  @Nullable
  public static RPsiElement getStatement(PsiElement element) {
    for (PsiElement e = element; e != null && !(e instanceof PsiFile); e = e.getParent()) {
      if (e.getParent() instanceof RCompoundStatement && e instanceof RPsiElement) return (RPsiElement)e;
    }
    return null;
  }

  /** Where the element's text starts (its text offset may point at its name inside). */
  public static int getOriginalTextOffset(@NotNull PsiElement element) {
    return element.getTextRange().getStartOffset();
  }

  /**
   * Whether a line break after the Ruby token at the iterator needs one more indent: the Ruby
   * tokens of its line, up to it, open more blocks (keywords that an end closes, '{') than they
   * close. The iterator is left where it was.
   */
  public static boolean isIndentRequired(@NotNull HighlighterIterator iterator) {
    int balance = 0;
    int steps = 0;
    while (!iterator.atEnd() && iterator.getTokenType().getLanguage() == RubyLanguage.INSTANCE && iterator.getTokenType() != RubyTokenTypes.tEOL) {
      final IElementType type = iterator.getTokenType();
      if (RubyPairedBraceMatcher.kEND_BRACE_TOKENS.contains(type) || type == RubyTokenTypes.tLBRACE) balance++;
      if (type == RubyTokenTypes.kEND || type == RubyTokenTypes.tRBRACE) balance--;
      iterator.retreat();
      steps++;
    }
    for (int i = 0; i < steps; i++) iterator.advance();
    return balance > 0;
  }
}
