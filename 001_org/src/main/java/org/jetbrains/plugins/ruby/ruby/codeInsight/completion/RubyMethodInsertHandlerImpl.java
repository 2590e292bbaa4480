/*
 * Appends an argument list and an optional block to a just-completed Ruby method call, then moves
 * the caret and selects a word so the user can type over the first placeholder. handleInsert sends
 * a `new` call with a known container to that container's `initialize` method, found through the
 * symbol hierarchy; any other method uses its own declaration. Both paths do nothing unless the
 * insertArgsAndBlock application setting is on. Each insertion ends by committing the document, so
 * PSI matches the inserted text.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.completion.BasicInsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;

import java.util.regex.Matcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolCoreUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyCommentsHelper;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.settings.RApplicationSettings;

public class RubyMethodInsertHandlerImpl extends BasicInsertHandler<RubyLookupElement> implements RubyMethodInsertHandler {
  private final FileSymbolTree fileSymbolTree;
  private final Symbol containerSymbol;
  private final RMethod method;

  public RubyMethodInsertHandlerImpl(FileSymbolTree fileSymbolTree, Symbol containerSymbol, @NotNull final RMethod method) {
    this.fileSymbolTree = fileSymbolTree;
    this.containerSymbol = containerSymbol;
    this.method = method;
  }

  @Override
  public void handleInsert(InsertionContext context, RubyLookupElement item) {
    // A `new` call on a known container takes its arguments from `initialize`, not from `new`
    // itself.
    if (containerSymbol != null && "new".equals(method.getName())) {
      insertInitializeSignature(context);
      return;
    }

    handleInsertMethodSignature(context, method, item.getLookupString());
  }

  private void insertInitializeSignature(InsertionContext context) {
    if (!RApplicationSettings.getInstance().insertArgsAndBlock) return;
    // The search runs up the container's hierarchy for an instance method named `initialize`,
    // using the private instance context. If none is found, nothing is inserted.
    Symbol initSymbol =
            SymbolCoreUtil.findSymbolInHierarchy(fileSymbolTree, containerSymbol, "initialize",
                                                   Type.INSTANCE_METHOD.asSet(),
                                                   Context.INSTANCE_PRIVATE);
    if (initSymbol == null) return;

    // The last declaration is used. If it is not an RMethod, nothing is inserted.
    final PsiElement psiElement = initSymbol.getLastDeclaration(fileSymbolTree);
    if (psiElement instanceof RMethod) {
      handleInsertMethodSignature(context, (RMethod)psiElement, "new");
    }
  }

  @Override
  public void handleInsertMethodSignature(InsertionContext context, RMethod method, String lookupString) {
    if (!RApplicationSettings.getInstance().insertArgsAndBlock) return;

    StringBuilder sb = new StringBuilder();

    String firstArgName = null;
    int size = method.getArgumentInfos().size();
    // Only leading simple arguments are written, and the loop stops at the first other kind. For
    // `def f(a, b, *rest)` this gives "(a, b)". If the first argument is not simple, there are no
    // parentheses at all.
    for (int i = 0; i < size; i++) {
      ArgumentInfo argument = method.getArgumentInfos().get(i);
      if (argument.getType() != ArgumentInfo.Type.SIMPLE) {
        break;
      }
      String name = argument.getName();
      if (i == 0) {
        sb.append("(");
        firstArgName = name;
        sb.append(name);
      } else {
        sb.append(", ").append(name);
      }
    }
    // firstArgName is non-null only when at least one argument was written, so the closing
    // parenthesis always matches an opening one.
    if (firstArgName != null) {
      sb.append(")");
    }

    // The block text comes from the method's comment and is put after a single space.
    String block = RubyCommentsHelper.getBlockFromComment(method);
    if (block != null) {
      sb.append(" ").append(block);
    }

    final String signature = sb.toString();

    final Editor editor = context.getEditor();
    EditorModificationUtil.insertStringAtCaret(editor, signature);

    // After insertion the caret sits at the end of the signature. For "(a, b)", length 6, moving
    // by 1 - 6 = -5 puts it just after "(", and the word there, "a", is selected.
    if (firstArgName != null) {
      editor.getCaretModel().moveCaretRelatively(1 - signature.length(), 0, false, false, true);
      editor.getSelectionModel().selectWordAtCaret(false);
    } else if (block != null) {
      // With no arguments but a block, the caret goes to the first identifier in the block. A
      // leading `do` keyword is skipped, so for "do |x|" the target is "x".
      Matcher matcher = TextUtil.IDENTIFIER_PATTERN.matcher(block);
      boolean result = matcher.find();

      if (result && "do".equals(block.substring(matcher.start(), matcher.end()))) {
        result = matcher.find();
      }

      if (result) {
        editor.getCaretModel().moveCaretRelatively(1 + matcher.start() - block.length(), 0, false, false, true);
        editor.getSelectionModel().selectWordAtCaret(false);
      } else {
        // If the block has no identifier, the caret goes to the first occurrence of "block" in the
        // signature.
        editor.getCaretModel().moveCaretRelatively(signature.indexOf("block") - signature.length(), 0, false, false, true);
        editor.getSelectionModel().selectWordAtCaret(false);
      }
    } else {
      editor.getCaretModel().moveCaretRelatively(1 - signature.length(), 0, false, false, true);
    }

    // Committing makes the PSI reflect the text and caret changes made above.
    PsiDocumentManager.getInstance(context.getProject()).commitDocument(editor.getDocument());
  }
}
