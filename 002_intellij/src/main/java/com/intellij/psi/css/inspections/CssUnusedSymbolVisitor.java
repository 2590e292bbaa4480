/*
 * Reports CSS class and id selectors that nothing in the project refers to. visitFile lets
 * registered exclusions skip the file, then walks its tree. For each selector it looks the name up
 * in the id/class index across all scope and groups matching entries per file. It then resolves a
 * reference at each entry's offset and flags the selector, with a removal quick fix, if none
 * resolves to it.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.Language;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.css.index.CssIdClassIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.containers.FactoryMap;
import com.intellij.util.indexing.FileBasedIndex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CssUnusedSymbolVisitor extends PsiElementVisitor {
  /**
   * Receives every problem found while the file is walked.
   */
  private ProblemsHolder myHolder;
  private boolean myOnTheFly;

  public CssUnusedSymbolVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    myHolder = holder;
    myOnTheFly = isOnTheFly;
  }

  @Override
  public void visitFile(PsiFile file) {
    final FileViewProvider viewProvider = file.getViewProvider();
    final Language language = viewProvider.getBaseLanguage();
    final PsiFile psi = viewProvider.getPsi(language);
    // A file with several PSI trees is checked once, through the tree of its base language; visits
    // of the other trees return without reporting.
    if (psi == file) {
      final UnusedCssSymbolInspectionExclusion[] exclusions = Extensions.getRootArea().getExtensionPoint(
        UnusedCssSymbolInspectionExclusion.EXTENSION_POINT_NAME).getExtensions();
      for (UnusedCssSymbolInspectionExclusion exclusion : exclusions) {
        // One exclusion returning true is enough to suppress the whole file.
        if (exclusion.ignoreFile(file)) return;
      }

      file.accept(new PsiRecursiveElementVisitor(true) {
        public void visitElement(PsiElement element) {
          // Calling super first visits the children before this element is examined.
          super.visitElement(element);
          if (element instanceof CssClass || element instanceof CssIdSelector) {
            final PsiElement grandParent = element.getParent().getParent();
            final PsiElement greatGrandParent = grandParent.getParent();
            if (greatGrandParent.getLastChild() == grandParent) { // only the last child of the enclosing element is checked
              final String text = element.getText();
              // Empty text is skipped because substring(1) below drops the leading '#' or '.'; for
              // example "#header" gives the key "header" with id set to true.
              if (text.length() > 0) {
                final boolean id = text.charAt(0) == '#';
                PsiFile cssFile = element.getContainingFile();
                // FactoryMap creates an empty set on first get, so the processor can add without
                // checks, and keys end up being only files holding at least one entry of the right
                // kind.
                final Map<VirtualFile, Set<CssIdClassIndex.Entry>> entries = new FactoryMap<VirtualFile, Set<CssIdClassIndex.Entry>>() {
                  protected Set<CssIdClassIndex.Entry> create(VirtualFile key) {
                    return new HashSet<CssIdClassIndex.Entry>();
                  }
                };
                FileBasedIndex.getInstance().processValues(CssIdClassIndex.CSS_ID_INDEX, element.getText().substring(1), null,
                                                           new FileBasedIndex.ValueProcessor<List<CssIdClassIndex.Entry>>() {
                                                             public boolean process(VirtualFile file, List<CssIdClassIndex.Entry> value) {
                                                               for (CssIdClassIndex.Entry entry : value) {
                                                                 // Classes and ids share index keys, so ".foo" and
                                                                 // "#foo" both look up "foo"; the kind flag keeps
                                                                 // only entries matching this selector.
                                                                 if (entry.id == id) {
                                                                   entries.get(file).add(entry);
                                                                 }
                                                               }
                                                               // Returning true keeps the index scan going over
                                                               // every file.
                                                               return true;
                                                             }
                                                           }, GlobalSearchScope.allScope(cssFile.getProject()));
                boolean used = false;
                final PsiManager psiManager = PsiManager.getInstance(cssFile.getProject());
                for (VirtualFile virtualFile : entries.keySet()) {
                  // Files that have no PSI are skipped and cannot make the selector count as used.
                  PsiFile psiFile = psiManager.findFile(virtualFile);
                  if (psiFile != null) {
                    final Set<CssIdClassIndex.Entry> refs = entries.get(virtualFile);
                    Iterator<CssIdClassIndex.Entry> iterator = refs.iterator();
                    while (iterator.hasNext()) {
                      final CssIdClassIndex.Entry ref = iterator.next();
                      // The entry's offset locates a possible reference; it counts only if it
                      // resolves to this exact element, so a same-named selector elsewhere does
                      // not mark this one used.
                      PsiReference reference = psiFile.findReferenceAt(ref.declOffset);
                      if (reference != null && reference.isReferenceTo(element)) {
                        used = true;
                        break;
                      }
                    }
                    // The inner break only leaves the iterator loop, so this check ends the file
                    // loop as well.
                    if (used) {
                      break;
                    }
                  }
                }
                if (!used) {
                  // The message shows the selector's name, and the quick fix removes the selector.
                  myHolder.registerProblem(
                    element,
                    CssBundle.message("css.inspections.unused.symbol", ((PsiNamedElement) element).getName()),
                    ProblemHighlightType.LIKE_UNUSED_SYMBOL,
                    new LocalQuickFix[]{new RemoveUnusedSymbolIntentionAction((PsiNamedElement)element)}
                  );
                }
              }
            }
          }
        }
      });
    }
  }
}
