/*
 * Builds the formatting model for Ruby files. createModel always starts from the root node of the
 * whole file tree, even when a smaller element is passed in. It wraps that root in a RubyBlock and
 * pairs it with a document model of the containing file. getRangeAffectingIndent limits indent
 * recalculation to the nearest enclosing RContainer.
 */
package org.jetbrains.plugins.ruby.ruby.lang.formatter;

import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.Indent;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.FormattingDocumentModelImpl;
import com.intellij.psi.impl.source.SourceTreeToPsiMap;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class RubyFormattingModelBuilder implements FormattingModelBuilder {
    @NotNull
    public FormattingModel createModel(PsiElement element, CodeStyleSettings settings) {
        // Climbs from the given element up to the file's root tree node, so the block tree covers
        // the entire file rather than only the element being reformatted.
        final FileElement fileElement = TreeUtil.getFileElement((TreeElement)SourceTreeToPsiMap.psiElementToTree(element));
        // The root block gets an absolute none indent, so top-level code is placed at column zero
        // and nested blocks compute their indents relative to it.
        final RubyBlock rootBlock = new RubyBlock(
                fileElement,
                Indent.getAbsoluteNoneIndent(),
                null,
                settings
        );
        final PsiFile containingFile = element.getContainingFile();
        // The document model is built on the same file that the root block's tree came from,
        // keeping the block offsets and the document text consistent.
        final FormattingDocumentModel documentModel = FormattingDocumentModelImpl.createOn(containingFile);
        return new RubyFormattingModel(containingFile, rootBlock, documentModel);
    }

  @Nullable
    public TextRange getRangeAffectingIndent(PsiFile file, int offset, ASTNode elementAtOffset) {
        final RContainer containerBlock = PsiTreeUtil.getParentOfType(elementAtOffset.getPsi(), RContainer.class);
        // When the element at the offset has no RContainer ancestor, null is returned instead of a
        // range.
        return containerBlock != null ? containerBlock.getTextRange() : null;
    }
}
