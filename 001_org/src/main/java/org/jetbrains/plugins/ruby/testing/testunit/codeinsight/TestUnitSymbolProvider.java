/*
 * Supplies an access context for symbol lookup inside test code and adds no symbols of its own.
 * getAccessContext narrows the element step by step: covering Ruby element, enclosing class,
 * test-file check, covering test closure, then whether the element's class counts as a unit test
 * case. Any failed step returns null, and only an element that passes every check gets
 * INSTANCE_PRIVATE.
 */
package org.jetbrains.plugins.ruby.testing.testunit.codeinsight;

import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProviderBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.testing.testunit.RTestUnitUtil;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

public class TestUnitSymbolProvider extends RubySymbolProviderBase {
  @Override
  public Context getAccessContext(@Nullable FileSymbolTree fileSymbolTree, @NotNull PsiElement element) {
    final RPsiElement rPsiElement = RubyPsiUtil.getCoveringRPsiElement(element);
    if (rPsiElement == null) return null;

    final RClass containingRClass = RubyPsiUtil.getContainingRClass(rPsiElement);
    if (containingRClass == null) return null;

    final VirtualFile virtualFile = rPsiElement.getContainingFile().getVirtualFile();
    // A null tree gives no context, since both the file check and the test-case check below need
    // it.
    if (fileSymbolTree == null || !TestUnitUtil.isTestUnitFile(virtualFile, fileSymbolTree)) return null;

    final PsiElement testUnitNodeElement = TestUnitUtil.getSimpleCoveringTestClosure(element);
    if (testUnitNodeElement == null) return null;

    // The class is looked up again from the raw element rather than from rPsiElement; the earlier
    // lookup only serves as a guard.
    final RClass containingRClassNew = RubyPsiUtil.getContainingRClass(element);
    final Ref<FileSymbolTree> fileStructureRef = new Ref<FileSymbolTree>(fileSymbolTree);
    if (containingRClassNew != null && RTestUnitUtil.isClassUnitTestCase(containingRClassNew, fileStructureRef)) {
        return Context.INSTANCE_PRIVATE;
    }

    return null;
  }

    @Override
    public void addSymbolsToTree(FileSymbolTree fileSymbolTree, Symbol rootSymbol, RPsiElement rootRPsiElement) {
        // do nothing
    }
}
