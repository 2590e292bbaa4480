/*
 * Wires CSS editing support into the IDE at two levels. A static application-level step registers
 * the CSS file type with the HTML lexers, and registers one selectioner, one completion data and
 * one quote handler both for CSS files and as the style handlers HTML uses. A per-project step
 * attaches a structure-view extension to XmlTag so that a `style` tag shows the outline of its
 * stylesheet. The project component adds that extension in projectOpened and removes it when the
 * project is disposed, while initCssSupportAndRunActivities and disposeCssSupport do the same for
 * callers outside the component lifecycle. Helper methods decide whether an element lies in an
 * HTML, XHTML or JSPX file, looking through template-language view providers.
 */
package com.intellij.psi.css;

import com.intellij.codeInsight.completion.CompletionData;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.HtmlCompletionData;
import com.intellij.codeInsight.editorActions.HtmlQuoteHandler;
import com.intellij.codeInsight.editorActions.HtmlSelectioner;
import com.intellij.codeInsight.editorActions.QuoteHandler;
import com.intellij.codeInsight.editorActions.SelectWordUtil;
import com.intellij.codeInsight.editorActions.TypedHandler;
import com.intellij.html.HtmlLinkTagIndex;
import com.intellij.ide.startup.impl.StartupManagerImpl;
import com.intellij.ide.structureView.StructureViewExtension;
import com.intellij.ide.structureView.StructureViewFactoryEx;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageDocumentation;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lang.xhtml.XHTMLLanguage;
import com.intellij.lexer.HtmlHighlightingLexer;
import com.intellij.lexer.HtmlLexer;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.AbstractProjectComponent;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.structureView.CssFileTreeElement;
import com.intellij.psi.css.impl.structureView.CssTreeModel;
import com.intellij.psi.css.impl.util.CssCompletionData;
import com.intellij.psi.css.impl.util.editor.CssSelectioner;
import com.intellij.psi.css.index.CssIdClassIndex;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;
import com.intellij.psi.stubs.StubUpdatingIndex;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.util.indexing.FileBasedIndex;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssSupportLoader extends AbstractProjectComponent {
  /**
   * Returned by getComponentName and also used by getCssSupportLoader to look the component up, so
   * both lookups depend on this single value.
   */
  @NonNls private static final String CSS_SUPPORT_LOADER = "CssSupport";

  public static final LanguageFileType CSS_FILE_TYPE = new CssFileType();

  @NonNls
  static final String CSS_EXTENSION = "css";

  /**
   * Registered for XmlTag in the project's structure view; both methods return null when the tag
   * yields no stylesheet.
   */
  private static final StructureViewExtension STRUCTURE_VIEW_EXTENSION = new StructureViewExtension() {
  
    public StructureViewTreeElement[] getChildren(final PsiElement parent) {
      final CssStylesheet stylesheet = findStyleSheet(parent);

      if(stylesheet != null) {
        return new CssFileTreeElement(stylesheet).getChildren();
      }

      return null;
    }

    public Object getCurrentEditorElement(Editor editor, PsiElement parent) {
      final CssStylesheet stylesheet = findStyleSheet(parent);
      
      if (stylesheet != null) {
        return new CssTreeModel(stylesheet,InjectedLanguageUtil.openEditorFor(stylesheet.getContainingFile(), stylesheet.getProject())).getCurrentEditorElement();
      }
      else return null;
    }    
  };

  /**
   * Casts without checking, so it relies on the extension being registered only for XmlTag. The
   * local name is matched ignoring case, so `STYLE` also qualifies and any other tag gives null. A
   * stylesheet that is a direct PSI child wins; otherwise the injected PSI of each injection-host
   * child is visited, and the last injected CssFile seen is the one used.
   */
  private static CssStylesheet findStyleSheet(final PsiElement parent) {
    CssStylesheet stylesheet = null;
    
    final XmlTag xmlTag = (XmlTag)parent;
    final String name = xmlTag.getLocalName();

    if ("style".compareToIgnoreCase(name) == 0) {
      stylesheet = PsiTreeUtil.getChildOfType(xmlTag,CssStylesheet.class);
      if (stylesheet == null) {
        // A one-element array lets the anonymous visitor below store its result in a final local.
        final CssFile[] file = new CssFile[1];

        for(XmlTagChild c:xmlTag.getValue().getChildren()) {
          if (c instanceof PsiLanguageInjectionHost) {
            ((PsiLanguageInjectionHost)c).processInjectedPsi(
              new PsiLanguageInjectionHost.InjectedPsiVisitor() {
                public void visit(@NotNull PsiFile injectedPsi, @NotNull List<PsiLanguageInjectionHost.Shred> places) {
                  if (injectedPsi instanceof CssFile) {
                    file[0] = (CssFile)injectedPsi;
                  }
                }
              }
            );
          }          
        }
        if (file[0] != null) stylesheet = file[0].getStylesheet();
      }
    }
    return stylesheet;
  }

  public CssSupportLoader(Project project) {
    super(project);
  }

  public static void disposeCssSupport(Project project) {
    disposeCssPerProjectSupport(project);
  }

  /**
   * Registers the structure-view extension, runs startup activities, then brings the stub, CSS
   * id/class and HTML link-tag indexes up to date. If an index is not ready, the remaining updates
   * are skipped and the call blocks until the project leaves dumb mode.
   */
  public static void initCssSupportAndRunActivities(Project project) {
    initCssPerProjectSupport(project);

    ((StartupManagerImpl)StartupManager.getInstance(project)).runStartupActivities();

    try {
      FileBasedIndex.getInstance().ensureUpToDate(StubUpdatingIndex.INDEX_ID, project, null);
      FileBasedIndex.getInstance().ensureUpToDate(CssIdClassIndex.CSS_ID_INDEX, project, null);
      FileBasedIndex.getInstance().ensureUpToDate(HtmlLinkTagIndex.INDEX_ID, project, null);
    } catch (IndexNotReadyException e) {
      DumbService.getInstance(project).waitForSmartMode();
    }
  }

  /**
   * Casts whatever component is registered under CSS_SUPPORT_LOADER.
   */
  @Nullable
  public static CssSupportLoader getCssSupportLoader(@NotNull Project project) {
    return (CssSupportLoader)project.getComponent(CSS_SUPPORT_LOADER);
  }

  /**
   * Each handler is created once and shared by the CSS file type and the HTML style hook, so CSS
   * inside HTML gets the same selection, completion and quote behaviour as a .css file.
   */
  static void doApplicationLevelInitialization() {
    HtmlHighlightingLexer.registerStyleFileType(CSS_FILE_TYPE);
    HtmlLexer.setStyleElementTypes(CssElementTypes.CSS_STYLESHEET, CssElementTypes.CSS_DECLARATION_BLOCK);

    CssSelectioner cssSelectioner = new CssSelectioner();
    SelectWordUtil.registerSelectioner(cssSelectioner);
    HtmlSelectioner.setStyleSelectioner(cssSelectioner);

    CompletionData cssCompletionData = new CssCompletionData();
    CompletionUtil.registerCompletionData(CSS_FILE_TYPE, cssCompletionData);
    HtmlCompletionData.setStyleCompletionData(cssCompletionData);

    // Fully qualified because the CSS quote handler class has the same simple name as the imported
    // QuoteHandler interface.
    QuoteHandler cssQuoteHandler = new com.intellij.psi.css.impl.util.editor.QuoteHandler();
    TypedHandler.registerQuoteHandler(CSS_FILE_TYPE, cssQuoteHandler);
    HtmlQuoteHandler.setStyleQuoteHandler(cssQuoteHandler);
  }

  private static void disposeCssPerProjectSupport(final Project project) {
    final StructureViewFactoryEx structureViewFactoryEx = StructureViewFactoryEx.getInstanceEx(project);
    structureViewFactoryEx.unregisterExtension(XmlTag.class,STRUCTURE_VIEW_EXTENSION);
  }

  private static void initCssPerProjectSupport(final Project project) {
    final StructureViewFactoryEx structureViewFactoryEx = StructureViewFactoryEx.getInstanceEx(project);
    structureViewFactoryEx.registerExtension(XmlTag.class,STRUCTURE_VIEW_EXTENSION);
  }

  /**
   * For a template file, the PSI of its template data language is tested instead, so a template
   * whose data language is HTML counts. If the view provider has no PSI for that language, the
   * result is false.
   */
  public static boolean isInFileThatSupportsEmbeddedCss(final PsiElement psiElement) {

    PsiFile containingFile = psiElement.getContainingFile();
    final FileViewProvider viewProvider = containingFile.getViewProvider();
    if(viewProvider instanceof TemplateLanguageFileViewProvider) {
      containingFile = viewProvider.getPsi(((TemplateLanguageFileViewProvider) viewProvider).getTemplateDataLanguage());
    }

    return containingFile != null ? isCssEnabledFileType(containingFile) : false;
  }

  /**
   * HTML and XHTML are matched by language, while JSPX is matched by file type.
   */
  private static boolean isCssEnabledFileType(final PsiFile containingFile) {
    Language l = containingFile.getLanguage();
    return (l == HTMLLanguage.INSTANCE || l == XHTMLLanguage.INSTANCE ||
            containingFile.getFileType() == StdFileTypes.JSPX);
  }

  public void projectOpened() {
    // load language
    
    LanguageDocumentation.INSTANCE.forLanguage(CSS_FILE_TYPE.getLanguage());

    // The disposable below undoes this registration when the project is disposed, which is why
    // projectClosed has nothing to do.
    initCssPerProjectSupport(myProject);
    Disposer.register(myProject, new Disposable() {
      public void dispose() {
        final StructureViewFactoryEx structureViewFactoryEx = StructureViewFactoryEx.getInstanceEx(myProject);
        structureViewFactoryEx.unregisterExtension(XmlTag.class,STRUCTURE_VIEW_EXTENSION);
      }
    });
  }

  public void projectClosed() {
  }

  @NotNull
  public String getComponentName() {
    return CSS_SUPPORT_LOADER;
  }
}
