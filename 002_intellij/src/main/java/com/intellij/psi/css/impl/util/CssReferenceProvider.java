/*
 * Supplies references for CSS elements: selectors, class and id names, pseudo-classes,
 * identifiers, and file or URL strings inside import and uri constructs. getReferencesByElement
 * picks the reference kind from the element and its parent, then caches the array on the element
 * together with the text it was built from. Strings in imports and uris go through
 * addFileReferences, which strips quotes and passes the path to genericAddUrlReferences.
 * CssReferenceFilter decides which elements reach this provider, and it accepts the same shapes
 * that the branches in getReferencesByElement handle.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.css.AbstractTagUtil;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssPseudoClass;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.CssString;
import com.intellij.psi.css.CssSupportLoader;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.CssUri;
import com.intellij.psi.css.impl.CssTreeElementFactory;
import com.intellij.psi.css.impl.util.references.CssClassOrIdReference;
import com.intellij.psi.css.impl.util.references.CssIdentifierReference;
import com.intellij.psi.css.impl.util.references.CssPseudoClassReference;
import com.intellij.psi.css.impl.util.references.CssSimpleSelectorReference;
import com.intellij.psi.css.impl.util.references.UrlReference;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.DynamicFileReferenceSet;
import com.intellij.util.ProcessingContext;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.intellij.images.fileTypes.ImageFileTypeManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssReferenceProvider extends PsiReferenceProvider {
  /**
   * Both keys are read together: cached references are reused only while the text stored under the
   * second key still equals the element's current text.
   */
  private static final Key<PsiReference[]> cachedRefsKey = Key.create("css.cached.references");
  private static final Key<String> cachedRefsTextKey = Key.create("css.cached.references.text");
  private static final FileType[] IMAGE_FILE_TYPES = new FileType[] {
    ImageFileTypeManager.getInstance().getImageFileType()
  };

  @NotNull
  public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    PsiReference[] psiReferences = element.getUserData(cachedRefsKey);
    String originalText = element.getText();
    String text;

    // recompute and cache the references when the element text has changed
    if (psiReferences == null ||
        (text = element.getUserData(cachedRefsTextKey)) == null ||
        !text.equals(originalText)) {
      PsiElement parent = element.getParent();

      PsiReference reference = null;
      List<PsiReference> references = null;

      // Each branch sets exactly one of reference or references, which the array conversion below
      // relies on.
      if (parent instanceof CssSimpleSelector) {
        final FileType fileType = element.getContainingFile().getFileType();
        // The second argument is true for every file type except HTML and XHTML.
        reference = new CssSimpleSelectorReference(element, fileType != StdFileTypes.HTML && fileType != StdFileTypes.XHTML);
      }
      else if (parent instanceof CssClass || parent instanceof CssIdSelector) {
        final FileType fileType = element.getContainingFile().getFileType();
        reference = new CssClassOrIdReference(element, AbstractTagUtil.isCaseSensitive(fileType));
      }
      else if (parent instanceof CssPseudoClass) {
        reference = new CssPseudoClassReference(element);
      }
      else if (element instanceof CssString && element.getParent() instanceof CssImport) {
        references = new LinkedList<PsiReference>();
        addFileReferences(element, references, this, true, new FileType[] {
          CssSupportLoader.CSS_FILE_TYPE
        });
      }
      else if ((element instanceof CssString && element.getParent() instanceof CssUri) || (parent instanceof CssUri)) {
        references = new LinkedList<PsiReference>();
        addFileReferences(element, references, this, false, IMAGE_FILE_TYPES);
      }
      else {
        reference = new CssIdentifierReference(element);
      }

      // A single reference becomes a one-element array; otherwise the collected file references
      // are copied out.
      psiReferences = reference != null ? new PsiReference[] {
          reference
        } : references.toArray(new PsiReference[references.size()]);
      // Text is stored alongside the array so that a later edit to the element invalidates this
      // cache on the next call.
      element.putUserData(cachedRefsKey, psiReferences);
      element.putUserData(cachedRefsTextKey, originalText);
    }
    
    return psiReferences;
  }

  /**
   * Drops one leading quote and the same number of trailing characters. "'a.css'" (length 7) gives
   * offset 1 and substring(1, 6) = "a.css", while an unquoted "a.css" stays whole. An empty path,
   * such as a lone quote, adds nothing.
   */
  static void addFileReferences(final PsiElement element, final List<PsiReference> references, 
                                PsiReferenceProvider provider, boolean typedReference,
                                @Nullable FileType[] suitableFileTypes) {
    final String text = element.getText();
    int offset = (text.length() > 0 && (text.charAt(0) == '\'' || text.charAt(0) == '"')) ? 1 : 0;
    String fileName = text.substring(offset, text.length() > offset ? (text.length() - offset) : text.length());
    if (fileName.length() > 0) {
      genericAddUrlReferences(element, fileName, offset, typedReference, references, provider, suitableFileTypes);
    }
  }

  static void genericAddUrlReferences(final PsiElement element, String fileName,
                                                int offset, boolean typedReference,
                                                final List<PsiReference> references, PsiReferenceProvider provider,
                                     @Nullable FileType[] suitableFileTypes) {
    // Absolute http and https addresses get a single URL reference instead of per-segment file
    // references.
    if (fileName.startsWith("http://") || fileName.startsWith("https://")) {
      // Typed references (the import case) pass the CSS file type and false; untyped ones pass
      // null and true.
      references.add(new UrlReference(element, typedReference ? CssSupportLoader.CSS_FILE_TYPE : null, !typedReference));
    }
    else {
      // offset is passed so that the file references' ranges line up with the element text,
      // shifted past the stripped opening quote.
      DynamicFileReferenceSet
        set = new DynamicFileReferenceSet(fileName, element, offset, provider, true, suitableFileTypes);
      references.addAll(Arrays.asList(set.getAllReferences()));
    }
  }

  /**
   * Elements outside CSS files pass only when their file supports embedded CSS. After that, tokens
   * pass by where they sit in the tree, and strings or uri nodes pass by their parent.
   */
  public static class CssReferenceFilter implements ElementFilter {
    public boolean isAcceptable(Object element, PsiElement context) {
      final PsiElement psiElement = (PsiElement)element;
      final FileType fileType = psiElement.getContainingFile().getFileType();
      if (fileType != CssSupportLoader.CSS_FILE_TYPE) {
        if (!CssSupportLoader.isInFileThatSupportsEmbeddedCss(psiElement)) return false;
      }

      if (element instanceof CssTreeElementFactory.CssTokenImpl) {
        PsiElement parent = psiElement.getParent();

        // Tokens pass when they sit in a declaration, within two levels of a term list, or in a
        // selector, class, id or pseudo-class.
        if (parent instanceof CssDeclaration ||
            parent.getParent() instanceof CssTermList ||
            parent.getParent().getParent() instanceof CssTermList ||
            parent instanceof CssSimpleSelector ||
            parent instanceof CssClass ||
            parent instanceof CssIdSelector ||
            parent instanceof CssPseudoClass
           ) return true;
        
        if (parent instanceof CssUri) {
          return true;
        }
      } else if (element instanceof CssString && isCssUrlString((CssString)element) || (element instanceof CssUri)) {
        return true;
      }

      return false;
    }

    public boolean isClassAcceptable(Class hintClass) {
      return true;
    }
  }

  /**
   * True when the string sits directly inside an import or a uri, which are the two string cases
   * getReferencesByElement turns into file references.
   */
  private static boolean isCssUrlString(final CssString string) {
    final PsiElement grandparent = string.getParent();
    return grandparent instanceof CssImport || grandparent instanceof CssUri;
  }
}
