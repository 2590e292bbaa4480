/*
 * Renders a FileSymbolTree as indented plain text, one line per symbol, recursing from the root
 * through getChildren with four spaces per depth level. Each line gives the symbol's type and
 * name. A link symbol adds its target's type and full path. Any other symbol adds the presentable
 * texts of its declarations.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.data.Declarations;

public class FileSymbolDumpUtil {
  private FileSymbolDumpUtil() {
  }

  public static String dump (FileSymbolTree fst) {
    StringBuilder builder = new StringBuilder();
    dump(fst, fst.getRootSymbol(), builder, 0);
    return builder.toString();
  }

  /**
   * Appends this symbol and, recursively, its children to splitter. Level 0 gets no indent and
   * level 2 gets eight spaces.
   */
  public static void dump (FileSymbolTree fst, @NotNull Symbol symbol, @NotNull StringBuilder splitter, int level) {
    splitter.append(StringUtil.repeatSymbol(' ', 4 * level));
    splitter.append(describeSymbolWithDeclarations(fst, symbol));

    splitter.append("\n");
    for (Symbol child : fst.getChildren(symbol).getAll()) {
      dump(fst, child, splitter, level + 1);
    }
  }

  private static String describeSymbolWithDeclarations(FileSymbolTree fst, Symbol symbol) {
    StringBuilder res = new StringBuilder();
    res.append(symbolTypeAndName(symbol));
    // Link symbols are described by their target rather than by declarations.
    if (symbol instanceof LinkSymbol) {
      Symbol linkedSymbol = symbol.getLinkedSymbol();
      res.append(" ").append(linkedSymbol.getType()).append(" ").append(SymbolUtil.getSymbolFullPath(linkedSymbol));
    }
    else {
      // The cast requires the tree to be a FileSymbolTreeImpl.
      final Declarations declarations = ((FileSymbolTreeImpl)fst).getDeclarations(symbol);
      // FILE symbols never list declarations.
      if (symbol.getType() != Type.FILE && declarations.hasElements()) {
        Collection<PsiElement> decls = declarations.getAll();
        res.append(" declarations: ");
        for (PsiElement declaration : decls) {
          if (declaration instanceof NavigationItem) {
            ItemPresentation itemPresentation = ((NavigationItem)declaration).getPresentation();
            // With assertions disabled, a declaration without a presentation reaches
            // getPresentableText on null.
            assert itemPresentation != null : "No presentation for item " + declaration;
            res.append(" ").append(itemPresentation.getPresentableText());
          }
          else {
            // With assertions disabled, a declaration that is not a NavigationItem is skipped
            // without output.
            assert false : "wrong prototype" + declaration;
          }
        }
      }
    }
    return res.toString();
  }

  private static String symbolTypeAndName(Symbol symbol) {
    StringBuilder builder = new StringBuilder();
    builder.append(symbol.getType());
    // When the name is null, only the type is printed.
    if (symbol.getName() != null) {
      builder.append(" ");
      builder.append(symbol.getName());
    }
    return builder.toString();
  }
}
