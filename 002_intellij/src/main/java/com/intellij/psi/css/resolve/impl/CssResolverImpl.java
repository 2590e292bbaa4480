/*
 * Works out which CSS rulesets and declarations apply to an XML or HTML tag, and which stylesheets
 * a page uses. Each query first gathers stylesheets: the default ones, linked sheets filtered by
 * the chosen stylesheet name, style tags, inline style attributes, and in template-language files
 * static and runtime includes, or as a fallback CSS files from the page's module and its
 * dependencies. Every ruleset found goes to a CssElementProcessor, and MyTagResolveProcessor keeps
 * one winning Match per property, grouped by trailing pseudo-class. Shorthand and longhand names
 * are linked through processDependentProperties. Each query overwrites the shared fields myTag,
 * myXhtmlFileInfo, myStyleSheetName and the match maps, so one instance holds the result of one
 * query at a time.
 */
package com.intellij.psi.css.resolve.impl;

import com.intellij.lang.LanguageUtil;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.AbstractTagUtil;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssConstants;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssPseudoClass;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSelectorList;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.impl.VirtualFileUtil;
import com.intellij.psi.css.impl.util.CssInHtmlClassOrIdReferenceProvider;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.css.index.CssIndex;
import com.intellij.psi.css.resolve.CssResolveManagerHelper;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.css.resolve.ResolvingProcessListener;
import com.intellij.psi.impl.include.FileIncludeManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilBase;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.util.ArrayUtil;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.xml.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CssResolverImpl implements CssResolver
{
  /**
   * Cap for the fallback scan over all project CSS files: doProcess returns false once this many
   * files from the allowed modules have been processed, which ends that loop.
   */
  private static final int MAX_CSSFILES_SCANNED_WITHOUT_EXPLICIT_LINK = 20;
  /**
   * Stylesheet name that isAcceptableStyleSheetName accepts whatever name is selected;
   * resolveStyleSheetNames leaves it out of the names it reports.
   */
  @NonNls static String PERSISTENT_STYLE_SHEET_NAME = "__$persistent$__";
  private static final CssDeclaration[] ZERO_DECLARATIONS = new CssDeclaration[0];
  private final static Match[] ZERO_MATCHES = new Match[0];

  /**
   * Winning match for each canonical property name from rulesets with no trailing pseudo-class and
   * from inline styles; insertion order is kept, so getDeclarationsFromMatchMap returns
   * declarations in first-seen order.
   */
  private final Map<String, Match> myMatchMap = new LinkedHashMap<String, Match>();
  /**
   * Outer key is the pseudo-class name, inner map is keyed by property name like myMatchMap; inner
   * maps are created on first use in processMatch.
   */
  private final Map<String, Map<String, Match>> myPseudoClassesMatchMap = new HashMap<String, Map<String,Match>>(1);
  /**
   * Tag the selectors are tested against in getMatchingSelector; the fallback scan in
   * processStyles also needs it to be set.
   */
  private XmlTag myTag;

  /**
   * Stylesheet name used to filter referenced link stylesheets; while null, only persistent-named
   * ones pass among the referenced sheets.
   */
  @Nullable private String myStyleSheetName;
  /**
   * Set by init; processOneFile calls init again for each included file it visits, so after
   * processStyles this holds the info of the last file processed.
   */
  private XhtmlFileInfo myXhtmlFileInfo;

  /**
   * Processed before any page stylesheet in every processStyles call; null means none.
   */
  private CssStylesheet[] myDefaultStylesheets;

  @NonNls private static final String INCLUDE_TAG_NAME = "include";
  private ResolvingProcessListener myListener;
  /**
   * When true, processStyles never falls back to scanning project CSS files.
   */
  private boolean myStrictResolveMode;

  public void setDefaultStylesheet(final CssStylesheet stylesheet) {
    setDefaultStylesheets(new CssStylesheet[] {stylesheet});
  }

  public void setDefaultStylesheets(final CssStylesheet[] stylesheets) {
    myDefaultStylesheets = stylesheets;
  }

  public void setResolvingProcessListener(final ResolvingProcessListener listener) {
    myListener = listener;
  }

  public void setStrictResolveMode(boolean strictMode) {
    myStrictResolveMode = strictMode;
  }

  public boolean isStrictResolveMode() {
    return myStrictResolveMode;
  }

  /**
   * Resolves against the tag's own file only; the containing file must be an XmlFile or the cast
   * fails.
   */
  public CssDeclaration[] resolve(XmlTag tag) {
    return resolve(tag, new XmlFile[]{(XmlFile)tag.getContainingFile()});
  }

  /**
   * Collects every ruleset reachable from the file with no selector matching; declarations sent to
   * the processor are ignored.
   */
  public CssRuleset[] resolveAll(final XmlFile file) {
    class CollectingRulesetsProcessor implements CssElementProcessor {
      List<CssRuleset> rules = new ArrayList<CssRuleset>(3);

      public void process(CssRuleset ruleset) {
        rules.add(ruleset);
      }

      public void process(CssDeclaration declaration) {
      }
    }

    final CollectingRulesetsProcessor processor = new CollectingRulesetsProcessor();
    processStyles(new XmlFile[]{file}, processor);
    return processor.rules.toArray(new CssRuleset[processor.rules.size()]);
  }

  private boolean myUseAgentStylesheet = true;

  public void setUseAgentStylesheet(boolean b) {
    myUseAgentStylesheet = b;
  }

  public boolean isUseAgentStylesheet() {
    return myUseAgentStylesheet;
  }

  /**
   * A set removes duplicate names, and the persistent marker name is removed, so the returned
   * order is not defined.
   */
  public String[] resolveStyleSheetNames(XmlFile xhtmlFile) {
    init(xhtmlFile);

    final HashSet<String> set = new HashSet<String>(Arrays.asList(myXhtmlFileInfo.getReferencedStylesheetNames()));
    set.remove(PERSISTENT_STYLE_SHEET_NAME);
    return ArrayUtil.toStringArray(set);
  }

  /**
   * Keeps rulesets in which at least one valid selector matches myTag; the caller must set myTag
   * first, and bare declarations are ignored.
   */
  class MyTagResolveAndCollectProcessor implements CssElementProcessor {
    List<CssRuleset> matchedRulesets = new LinkedList<CssRuleset>();

    public void process(CssRuleset ruleset) {
      if (!ruleset.isValid()) {
        return;
      }
      final CssSelectorList selectorList = ruleset.getSelectorList();
      if (selectorList != null) {
        final CssSelector matchingSelector = getMatchingSelector(selectorList.getSelectors());
        if (matchingSelector != null) {
          matchedRulesets.add(ruleset);
        }
      }
    }

    public void process(CssDeclaration declaration) {
    }
  }

  /**
   * Sets the tag and clears the maps before processing, because getMatchingSelector reads myTag
   * and the maps are shared with other queries.
   */
  public CssRuleset[] resolveAllRulesetsForTag(final XmlTag tag) {
    final MyTagResolveAndCollectProcessor processor = new MyTagResolveAndCollectProcessor();
    myTag = tag;
    clearMatches();
    processStyles(new XmlFile[]{(XmlFile)tag.getContainingFile()}, processor);
    return processor.matchedRulesets.toArray(new CssRuleset[processor.matchedRulesets.size()]);
  }

  private void clearMatches() {
    myMatchMap.clear();
    myPseudoClassesMatchMap.clear();
  }

  public CssDeclaration[] resolve(XmlTag tag, XmlFile[] xhtmlFiles) {
    return resolve(tag, xhtmlFiles, null);
  }

  /**
   * doResolve fills the match maps; the winners from plain and pseudo-class rules are then
   * flattened into one array.
   */
  public CssDeclaration[] resolve(final XmlTag tag, final XmlFile[] xhtmlFiles, final String styleSheet) {
    doResolve(tag, xhtmlFiles, styleSheet);
    return getDeclarationsFromMatchMap();
  }

  @NotNull
  public CssFile[] resolveStyleSheets(@NotNull XmlFile xhtmlFile, @Nullable final String styleSheet) {
    Set<CssFile> myFileSet = null;
    init(xhtmlFile);

    // An explicit name wins; otherwise the file's preferred stylesheet name is used.
    myStyleSheetName = styleSheet != null ? styleSheet:myXhtmlFileInfo.getPreferredStylesheetName();

    int index = 0;
    final CssStylesheet[] stylesheets = myXhtmlFileInfo.getLinkStylesheets();
    final String[] stylesheetNames = myXhtmlFileInfo.getReferencedStylesheetNames();

    for (final CssStylesheet stylesheet : stylesheets) {
      final boolean styleSheetReferencedFromOurFile = myXhtmlFileInfo.isReferencedStyleSheet(stylesheet);

      // The names array lines up only with the referenced stylesheets: for links A (referenced), B
      // (not referenced), C (referenced) and names ["main", "alt"], A is checked against "main", B
      // always passes, and C is checked against "alt".
      if (!styleSheetReferencedFromOurFile || isAcceptableStyleSheetName(stylesheetNames[index])) {
        final PsiFile psiFile = stylesheet.getContainingFile();
        // The file named css2default_.css is left out of the result.
        if (psiFile instanceof CssFile && !"css2default_.css".equals(psiFile.getName())) {
          if (myFileSet == null) {
            myFileSet = new LinkedHashSet<CssFile>(stylesheetNames.length);
          }
          myFileSet.add((CssFile)psiFile);
        }
      }

      // The name index advances only for referenced stylesheets, which keeps it aligned as
      // described above.
      if (styleSheetReferencedFromOurFile) ++index;

    }

    return myFileSet != null ? myFileSet.toArray(new CssFile[myFileSet.size()]):CssFile.EMPTY_ARRAY;
  }

  /**
   * With myStyleSheetName "print", the names "print" and the persistent marker pass; with null,
   * only the persistent marker passes.
   */
  private boolean isAcceptableStyleSheetName(final String styleSheetName) {
    return myStyleSheetName != null && myStyleSheetName.equals(styleSheetName) || PERSISTENT_STYLE_SHEET_NAME.equals(styleSheetName);
  }

  /**
   * The order matters: init sets the file info, the name is chosen, the tag is set, and the maps
   * are cleared before any ruleset is processed; the inline style attribute is handled last.
   */
  private void doResolve(@NotNull XmlTag tag, XmlFile[] xhtmlFiles, final String styleSheetName) {
    init((XmlFile)tag.getContainingFile());

    myStyleSheetName = styleSheetName != null ? styleSheetName:myXhtmlFileInfo.getPreferredStylesheetName();

    myTag = tag;

    clearMatches();
    final MyTagResolveProcessor processor = new MyTagResolveProcessor();
    processStyles(xhtmlFiles, processor);

    // Inline declarations become Matches with no selector and no pseudo-class and go through the
    // same comparison as stylesheet matches.
    if (myTag.getAttributeValue("style") != null) {
      final XmlAttributeValue attributeValue = myTag.getAttribute("style", null).getValueElement();
      final CssBlock childOfType = PsiTreeUtil.getChildOfType(attributeValue, CssBlock.class);
      boolean seenDcls = false;

      if (childOfType != null) {

        for (final CssDeclaration declaration : childOfType.getDeclarations()) {
          processor.process(declaration);
          seenDcls = true;
        }
      }

      // When no CssBlock sits directly under the style value, CSS injected into any attribute
      // value is used instead, taking the block of the first ruleset of each injected CssFile;
      // every value element is cast to PsiLanguageInjectionHost.
      if (!seenDcls) { // handle pre-parsed injections
        for (final XmlAttribute attr : myTag.getAttributes()) {
          final XmlAttributeValue valueElement = attr.getValueElement();
          if (valueElement != null) {
            final List<Pair<PsiElement, TextRange>> list = ((PsiLanguageInjectionHost)valueElement).getInjectedPsi();
            if (list != null) {
              for (final Pair<PsiElement, TextRange> pair : list) {
                if (pair.getFirst() instanceof CssFile) {
                  final CssBlock block = ((CssFile)pair.getFirst()).getStylesheet().getRulesets()[0].getBlock();

                  for (final CssDeclaration declaration : block.getDeclarations()) {
                    processor.process(declaration);
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  public Map<String, Map<String, CssDeclaration>> resolveActiveDeclarations(XmlTag tag, XmlFile[] xhtmlFiles) {
    return resolveActiveDeclarations(tag, xhtmlFiles, null);
  }

  /**
   * In the returned map, the key "" holds the winners from rules with no pseudo-class, and each
   * other key is a pseudo-class name; each inner map goes from canonical property name to winning
   * declaration.
   */
  public Map<String, Map<String, CssDeclaration>> resolveActiveDeclarations(
    XmlTag tag,
    XmlFile[] xhtmlFiles,
    @Nullable String stylesheetName
  ) {
    doResolve(tag, xhtmlFiles, stylesheetName);
    final Map<String, Map<String, CssDeclaration>> resultMap = new HashMap<String, Map<String, CssDeclaration>>(1);
    Map<String, CssDeclaration> result = new HashMap<String, CssDeclaration>(myMatchMap.size());
    resultMap.put("", result);

    for (final Map.Entry<String,Match> match : myMatchMap.entrySet()) {
      result.put(match.getKey(), match.getValue().getDeclaration());
    }

    for (final Map.Entry<String,Map<String, Match>> mapEntry : myPseudoClassesMatchMap.entrySet()) {
      result = new HashMap<String, CssDeclaration>(mapEntry.getValue().size());
      resultMap.put(mapEntry.getKey(), result);

      for (final Map.Entry<String,Match> match : mapEntry.getValue().entrySet()) {
        result.put(match.getKey(), match.getValue().getDeclaration());
      }
    }

    return resultMap;
  }

  /**
   * Counts and processes only valid CSS files whose module is in the allowed set; a null or
   * non-CSS file is skipped and returns true. It returns false right after the file that brings
   * the count to the cap.
   */
  private static boolean doProcess(PsiFile psiFile,
                                   final ProjectFileIndex fileIndex,
                                   final int[] processedCssFilesCount,
                                   final Set<Module> modules,
                                   final CssElementProcessor processor,
                                   final PsiFile containingFile) {
    if (psiFile instanceof CssFile && psiFile.isValid()) {
      final Module moduleForCss = fileIndex.getModuleForFile(psiFile.getVirtualFile());
      if (modules.contains(moduleForCss)) {
        processedCssFilesCount[0]++;
        processStylesheet(((CssFile)psiFile).getStylesheet(), processor);

        if (processedCssFilesCount[0] == MAX_CSSFILES_SCANNED_WITHOUT_EXPLICIT_LINK) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * The default stylesheets come first, then every non-null page file; cssStylesheetsScanned is
   * true if any page had links, parsed style content or included styles.
   */
  private void processStyles(XmlFile[] xhtmlFiles, CssElementProcessor processor) {
    processDefaultStylesheet(processor);
    boolean seenJspFile = false;
    boolean seenOnlyFragments = false;
    boolean cssStylesheetsScanned = false;

    for (final XmlFile xhtmlFile : xhtmlFiles) {
      if (xhtmlFile != null) {
        cssStylesheetsScanned |= processOneFile(xhtmlFile, processor, true, null);
        seenJspFile |= LanguageUtil.isInTemplateLanguageFile(xhtmlFile);
        final XmlDocument doc = HtmlUtil.getRealXmlDocument(xhtmlFile.getDocument());
        final XmlTag rootTag = doc != null ? doc.getRootTag() : null;

        // True if any page's real root tag is not named html, meaning at least one page is a
        // fragment.
        seenOnlyFragments |= rootTag != null && !"html".equals(rootTag.getLocalName());
      }
    }

    // The project scan runs only for template-language or fragment pages where no stylesheet was
    // found, and never in strict mode.
    if ((seenJspFile || seenOnlyFragments) && !cssStylesheetsScanned && !myStrictResolveMode) {
      // The first array element is used for the scan, so the array must not be empty.
      if (xhtmlFiles[0] != null && myTag != null) {
        final Project project = myTag.getProject();

        // let's scan 'empty' project for now
        final XmlFile xhtmlFile = xhtmlFiles[0];
        // The original file's virtual file is used; with none, or with no module for it, nothing
        // more is scanned.
        final VirtualFile virtualFile = xhtmlFile.getOriginalFile().getVirtualFile();
        if (virtualFile == null) {
          return;
        }

        final ProjectFileIndex fileIndex = ProjectRootManager.getInstance(project).getFileIndex();
        final Module moduleForFile = fileIndex.getModuleForFile(virtualFile);
        if (moduleForFile == null) return;
        final Module[] dependencies = ModuleRootManager.getInstance(moduleForFile).getDependencies();

        // Allowed modules are the page's module plus its dependencies; doProcess ignores CSS files
        // outside this set.
        final Set<Module> modules = new HashSet<Module>(dependencies.length + 1);
        modules.addAll(Arrays.asList(dependencies));
        modules.add(moduleForFile);

        final VirtualFile[] cssFiles = CssResolveManagerHelper.getInstance(project).getCssFiles();
        final PsiManager psiManager = PsiManager.getInstance(project);

        // One-element array so that doProcess, which is static, can increase a count shared across
        // calls.
        final int[] processedCssFilesCount = new int[1];
        // The resolved attribute name is read only when the file is its own original; its value,
        // if any, selects the indexed lookup instead of the full scan.
        final String resolvedAttrName = xhtmlFile.getOriginalFile() == xhtmlFile ? myTag.getUserData(CssConstants.RESOLVED_ATTR_NAME):null;
        final String selector = resolvedAttrName != null ? myTag.getAttributeValue(resolvedAttrName, null):null;

        if (selector == null) {
          // Full scan over the helper's CSS file list, stopping when doProcess reports the cap.
          for(VirtualFile file:cssFiles) {
            if (file.isValid()) {
              PsiFile cssPsiFile = psiManager.findFile(file);

              if (!doProcess(cssPsiFile, fileIndex, processedCssFilesCount, modules, processor, myTag.getContainingFile())) {
                break;
              }
            }
          }
        }
        else {
          final XmlAttribute attribute = myTag.getAttribute(resolvedAttrName);

          if (attribute != null) {
            final XmlAttributeValue valueElement = attribute.getValueElement();
            if (valueElement != null) {
              // Each class name from the attribute value is looked up in the CSS index over the
              // whole project; every file found goes through doProcess, which still applies the
              // module filter.
              final List<String> classNames = CssInHtmlClassOrIdReferenceProvider.getClassNames(valueElement.getValue(), valueElement, null);
              final FileBasedIndex index = FileBasedIndex.getInstance();

              FileBasedIndex.ValueProcessor<List<CssIndex.Entry>> valueProcessor = new FileBasedIndex.ValueProcessor<List<CssIndex.Entry>>() {
                public boolean process(VirtualFile file, List<CssIndex.Entry> value) {
                  final PsiFile psiFile = PsiManager.getInstance(project).findFile(file);

                  if (psiFile != null) {
                    doProcess(psiFile, fileIndex, processedCssFilesCount, modules, processor, myTag.getContainingFile());
                  }
                  return true;
                }
              };

              for (String className: classNames) {
                index.processValues(CssIndex.CSS_INDEX, className, null, valueProcessor, GlobalSearchScope.allScope(project));
              }

              // After the indexed lookup, stylesheets from registered inclusion contexts for the
              // tag's file are processed as well.
              processContextJspFileDeclarations(myTag.getContainingFile(), processor);
            }
          }
        }
      }
    }
  }

  /**
   * For each registered CssInclusionContext, processes the stylesheet of every context file it
   * returns; null file arrays and null stylesheets are skipped.
   */
  private static void processContextJspFileDeclarations(@NotNull final PsiFile containingFile, CssElementProcessor processor) {
    final CssInclusionContext[] contexts = Extensions.getExtensions(CssInclusionContext.EXTENSION_POINT_NAME);

    for (CssInclusionContext context:contexts) {
      PsiFile[] contextFiles = context.getContextFiles(containingFile);

      if (contextFiles != null) {
        for(PsiFile contextFile: contextFiles) {
          CssStylesheet stylesheet = context.getStylesheet(contextFile);
          if (stylesheet != null) {
            processStylesheet(stylesheet, processor);
          }
        }
      }
    }
  }

  /**
   * Returns true when the file, or anything it includes, has links or style content. Static
   * includes and head-less style scanning run only at top level, while runtime include tags are
   * followed at every level, sharing visited to stop cycles.
   */
  private boolean processOneFile(XmlFile xhtmlFile, CssElementProcessor processor, boolean topLevel, Set<PsiFile> visited) {
    if (xhtmlFile == null || !xhtmlFile.isValid()) {
      return false;
    }

    // Re-initialising here makes processLinks read this file's links, including for included
    // files.
    init(xhtmlFile);
    boolean result = processLinks(processor);
    result |= processStyleTag(xhtmlFile.getDocument(), processor);

    final XmlTag headTag = AbstractTagUtil.findGenericHeadTag(xhtmlFile.getDocument());

    if (LanguageUtil.isInTemplateLanguageFile(xhtmlFile)) { // handle jsp page handling
      if (topLevel) {
        if (headTag == null) {
          // no head tag: scan style tags under the root tag and its following sibling tags
          final XmlTag rootTag = xhtmlFile.getDocument().getRootTag();

          if (rootTag != null) {
            // Without a head tag, style tags anywhere under the root and its following sibling
            // tags are searched.
            result |= processStylesRecursively(rootTag, processor, result);

            PsiElement el = rootTag.getNextSibling();
            while (el != null) {
              if (el instanceof XmlTag) {
                result |= processStylesRecursively((XmlTag)el, processor, result);
              }
              el = el.getNextSibling();
            }
          }
        }

        // statically included files
        final boolean[] includeResult = new boolean[1];
        // Statically included files are found through the template-language view of this file and
        // processed as non-top-level.
        PsiFile psiFile = PsiUtilBase.getTemplateLanguageFile(xhtmlFile);
        final VirtualFile virtualFile = psiFile.getVirtualFile();

        if (virtualFile != null) {
          final VirtualFile[] files = FileIncludeManager.getManager(xhtmlFile.getProject()).getIncludedFiles(virtualFile, false);

          for (final VirtualFile file : files) {
            final PsiFile includedPsiFile = PsiManager.getInstance(xhtmlFile.getProject()).findFile(file);

            if (includedPsiFile instanceof XmlFile) {
              includeResult[0] |= processOneFile((XmlFile)includedPsiFile, processor, false, visited);
            }
          }
        }

        result |= includeResult[0];
      }

      // Include tags are searched in the PSI of the base language of the file's view provider.
      final FileViewProvider viewProvider = xhtmlFile.getViewProvider(); // handle 'include' tag
      final PsiFile psiFile = viewProvider.getPsi(viewProvider.getBaseLanguage());

      if (psiFile instanceof XmlFile) {
        final XmlDocument document = ((XmlFile)psiFile).getDocument();

        if (document != null) {
          final XmlTag rootTag = document.getRootTag();
          if (rootTag != null) {
            result |= processRuntimeIncludes(rootTag, processor, visited);
          }
        }
      }
    }
    return result;
  }

  @NonNls static final String INCLUDE_PAGE_ATTR_NAME = "page";
  @NonNls private static final String INCLUDE_PAGE_NAMESPACE = "http://java.sun.com/JSP/Page";

  /**
   * Walks the subtree depth-first. Include tags in the JSP namespace have their page attribute
   * resolved through its last reference; other tags are descended into. Each file is added to
   * visited on entry, so a page that includes itself is not processed twice.
   */
  private boolean processRuntimeIncludes(XmlTag rootTag, CssElementProcessor processor, Set<PsiFile> visited) {
    if (visited == null) visited = new HashSet<PsiFile>(4);

    visited.add(rootTag.getContainingFile());
    boolean result = false;

    for (final XmlTag tag : rootTag.getSubTags()) {
      if (INCLUDE_TAG_NAME.equals(tag.getLocalName()) && INCLUDE_PAGE_NAMESPACE.equals(tag.getNamespace())) {
        final XmlAttribute attribute = tag.getAttribute(INCLUDE_PAGE_ATTR_NAME, null);

        if (attribute != null) {
          final XmlAttributeValue valueElement = attribute.getValueElement();

          if (valueElement != null) {
            final PsiReference[] references = valueElement.getReferences();

            if (references.length > 0) {
              PsiElement psiElement = references[references.length - 1].resolve();
              // Only template-language files not yet visited are followed; anything else the
              // reference resolves to is ignored.
              if (psiElement instanceof PsiFile && LanguageUtil.isInTemplateLanguageFile(psiElement) && !visited.contains(psiElement)) {
                result |= processOneFile((XmlFile) psiElement, processor, false, visited);
              }
            }
          }
        }
      } else {
        result |= processRuntimeIncludes(tag, processor, visited);
      }
    }

    return result;
  }

  /**
   * Sets myXhtmlFileInfo from the file and the agent-stylesheet flag; the other query methods read
   * it afterwards.
   */
  private void init(XmlFile xhtmlFile) {
    myXhtmlFileInfo = XhtmlFileInfo.getInfo(xhtmlFile, myUseAgentStylesheet);
  }

  private void processDefaultStylesheet(CssElementProcessor processor) {
    final CssStylesheet[] defaultStylesheets = myDefaultStylesheets;
    if (defaultStylesheets != null) {

      for (final CssStylesheet defaultStylesheet : defaultStylesheets) {
        processStylesheet(defaultStylesheet, processor);
      }
    }
  }

  /**
   * Applies the same name filter and index alignment as resolveStyleSheets. It returns true
   * whenever the file has any links, even if the filter rejected them all.
   */
  private boolean processLinks(CssElementProcessor processor) {
    int index = 0;

    final CssStylesheet[] stylesheets = myXhtmlFileInfo.getLinkStylesheets();
    final String[] stylesheetNames = myXhtmlFileInfo.getReferencedStylesheetNames();

    for (final CssStylesheet stylesheet : stylesheets) {
      final boolean styleSheetReferencedFromOurFile = myXhtmlFileInfo.isReferencedStyleSheet(stylesheet);

      if (!styleSheetReferencedFromOurFile || isAcceptableStyleSheetName(stylesheetNames[index])) {

        processStylesheet(stylesheet, processor);
      }

      if (styleSheetReferencedFromOurFile) ++index;
    }

    return myXhtmlFileInfo.getLinksCount() > 0;
  }

  @NonNls public static final String STYLE_TAG_NAME = "style";

  /**
   * With a head tag, every style subtag of it is processed; otherwise only the single style tag
   * that findStyleTag returns. The result is true if any of them yielded a stylesheet.
   */
  private static boolean processStyleTag(XmlDocument document, CssElementProcessor processor) {
    boolean result = false;

    final XmlTag headTag = AbstractTagUtil.findGenericHeadTag(document);
    if (headTag != null) {
      final XmlTag[] styleTags = headTag.findSubTags(STYLE_TAG_NAME);

      for (final XmlTag styleTag : styleTags) {
        result = processStyleTag(styleTag, processor, result);
      }
    } else {
      final XmlTag styleTag = AbstractTagUtil.findStyleTag(document);

      if (styleTag != null) {
        result = processStyleTag(styleTag, processor, result);
      }
    }
    return result;
  }

  /**
   * Name comparison ignores case; the search does not descend into a style tag once found.
   */
  private static boolean processStylesRecursively(final XmlTag tag, final CssElementProcessor processor, boolean result) {
    if (STYLE_TAG_NAME.equalsIgnoreCase(tag.getName())) {
      result |= processStyleTag(tag, processor, result);
    } else {
      for (final XmlTag subTag : tag.getSubTags()) {
        result |= processStylesRecursively(subTag, processor, result);
      }
    }

    return result;
  }

  /**
   * Uses a stylesheet parsed directly under the tag, or else CSS injected into the tag's first
   * child; if several CSS files are injected, the last one visited is used. The incoming result is
   * returned unchanged when neither is found.
   */
  private static boolean processStyleTag(XmlTag styleTag, CssElementProcessor processor, boolean result) {
    CssStylesheet stylesheet = PsiTreeUtil.getChildOfType(styleTag, CssStylesheet.class);
    if (stylesheet != null) {
      processStylesheet(stylesheet, processor);
      result = true;
    } else {  // let's handle injection
      final XmlTagChild[] tagChildren = styleTag.getValue().getChildren();

      if (tagChildren.length > 0 && tagChildren[0] instanceof PsiLanguageInjectionHost) {
        final CssStylesheet[] resultArray = new CssStylesheet[1];
        ((PsiLanguageInjectionHost)tagChildren[0]).processInjectedPsi(new PsiLanguageInjectionHost.InjectedPsiVisitor() {
          public void visit(final @NotNull PsiFile injectedPsi, final @NotNull List<PsiLanguageInjectionHost.Shred> places) {
            if (injectedPsi instanceof CssFile) resultArray[0] = ((CssFile)injectedPsi).getStylesheet();
          }
        });

        if (resultArray[0] != null) {
          processStylesheet(resultArray[0], processor);
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Tries the target of the element's last reference first; if that is not a file, the unquoted
   * text is resolved as a path from base, which may also give null.
   */
  public static PsiFile resolveFile(final PsiElement uriElement, final PsiFile base) {
    final PsiReference[] references = uriElement.getReferences();
    PsiFile file = null;
    if (references.length > 0) {
      final PsiElement psiElement = references[references.length - 1].resolve();
      if (psiElement instanceof PsiFile) {
        file = (PsiFile)psiElement;
      }
    }
    if (file == null) {
      final String text = StringUtil.stripQuotesAroundValue(uriElement.getText());
      file = VirtualFileUtil.findPsiFile(base, text);
    }
    return file;
  }

  /**
   * processMatch sets myMatchMapToUse and myMatchToTest and then calls process(String, boolean)
   * for the property and, through processDependentProperties, for related names. Those callbacks
   * read both fields, so they are only meaningful during processMatch.
   */
  class MyTagResolveProcessor implements CssElementProcessor, PropertyNameProcessor {
    private Map<String, Match> myMatchMapToUse;
    private Match myMatchToTest;

    public void process(CssRuleset ruleset) {
      final Match[] matches = getMatches(ruleset);
      processMatches(matches);
    }

    private void processMatches(final Match[] matches) {
      for (final Match match : matches) {
        processMatch(match);
      }
    }

    /**
     * The map is chosen by the match's pseudo-class; for example, a hover rule and a plain rule
     * setting the same property are kept in separate maps and do not compete.
     */
    private void processMatch(final Match match) {
      final CssDeclaration declaration = match.getDeclaration();
      final String propertyName = CssDescriptorsUtil.getCannonicalPropertyName(declaration);
      final String pseudoClass = match.getPseudoClass();

      if (pseudoClass != null) {
        Map<String,Match> map = myPseudoClassesMatchMap.get(pseudoClass);
        if (map == null) myPseudoClassesMatchMap.put(pseudoClass, map = new LinkedHashMap<String, Match>(5));
        myMatchMapToUse = map;
      }
      else {
        myMatchMapToUse = myMatchMap;
      }

      myMatchToTest = match;
      process(propertyName, true);

      processDependentProperties(declaration, this);
    }

    public void process(CssDeclaration declaration) {
      processMatch(getMatch(declaration));
    }

    /**
     * No entry and defined records the match; no entry and not defined does nothing, so a
     * shorthand only implied by a longhand is never created. A different existing declaration is
     * compared, with ties going to the newer match, and the listener gets loser then winner; the
     * same declaration keeps the entry. It always returns true, so expansion never stops early.
     */
    public boolean process(String propertyName, boolean defined) {
      final Match existingMatch = myMatchMapToUse.get(propertyName);
      Match match = null;
      if (existingMatch == null) {
        if (defined) {
          match = myMatchToTest;

          if (myListener != null) {
            myListener.propertyMatched(propertyName, match.getDeclaration());
          }
        }
      }
      else if (!existingMatch.getDeclaration().equals(myMatchToTest.getDeclaration())) {
        // Because of this comparison, a call with defined false can still replace an existing
        // entry when the new match wins.
        match = existingMatch.compareTo(myMatchToTest) <= 0 ? myMatchToTest : existingMatch;
        if (match == myMatchToTest) {
          if (myListener != null) {
            myListener.propertyOverriden(propertyName, existingMatch.getDeclaration(), myMatchToTest.getDeclaration());
          }
        }
        else {
          if (myListener != null) {
            myListener.propertyOverriden(propertyName, myMatchToTest.getDeclaration(), existingMatch.getDeclaration());
          }
        }
      }
      else {
        match = existingMatch;
      }

      if (match != null) myMatchMapToUse.put(propertyName, match);

      return true;
    }
  }

  /**
   * A null ruleset array is treated as empty.
   */
  private static void processStylesheet(CssStylesheet stylesheet, CssElementProcessor processor) {
    final CssRuleset[] rulesets = stylesheet.getRulesets();

    if (rulesets == null) return;
    for (final CssRuleset ruleset : rulesets) {
      processor.process(ruleset);
    }
  }

  /**
   * A set is used because one declaration can win several property names through shorthand
   * expansion, and should appear once.
   */
  private CssDeclaration[] getDeclarationsFromMatchMap() {
    final Set<CssDeclaration> set = new LinkedHashSet<CssDeclaration>(myMatchMap.size());

    for (final Match match :myMatchMap.values()) {
      set.add(match.getDeclaration());
    }

    for (final Map<String, Match> map : myPseudoClassesMatchMap.values()) {
      for (final Match match :map.values()) {
        set.add(match.getDeclaration());
      }
    }

    return set.toArray(new CssDeclaration[set.size()]);
  }

  /**
   * Inline declarations have no selector and no pseudo-class.
   */
  private static Match getMatch(CssDeclaration declaration) {
    return new Match(null, declaration, null);
  }

  /**
   * A selector list with errors gives no matches. Otherwise the first matching selector decides,
   * and no match or no block gives an empty array. The pseudo-class comes only from the last
   * suffix of the selector's last element, so a pseudo-class on an earlier element does not count.
   */
  private Match[] getMatches(final CssRuleset ruleset) {
    final CssSelectorList selectorList = ruleset.getSelectorList();
    final Match[] matches;

    if (selectorList.containsErrors()) {
      matches = ZERO_MATCHES;
    }
    else {
      final CssSelector selector = getMatchingSelector(selectorList.getSelectors());
      final CssDeclaration[] declarations = selector != null && ruleset.getBlock() != null ?
                                            ruleset.getBlock().getDeclarations() :
                                            ZERO_DECLARATIONS;
      matches = new Match[declarations.length];

      final PsiElement[] elements = selector != null ? selector.getElements() : new PsiElement[0];
      String pseudoClass = null;

      if (elements.length > 0) {
        final PsiElement element = elements[elements.length - 1];

        if (element instanceof CssSimpleSelector) {
          final CssSelectorSuffix[] selectorSuffixes = ((CssSimpleSelector)element).getSelectorSuffixes();

          if (selectorSuffixes.length > 0) {
            final CssSelectorSuffix selectorSuffix = selectorSuffixes[selectorSuffixes.length - 1];
            if (selectorSuffix instanceof CssPseudoClass) {
              pseudoClass = ((CssPseudoClass) selectorSuffix).getName();
            }
          }
        }
      }

      for (int i = 0; i < matches.length; i++) {
        matches[i] = new Match(selector, declarations[i], pseudoClass);
      }
    }

    return matches;
  }

  /**
   * Returns the first selector in list order that is valid and matches myTag, or null; a null
   * array gives null.
   */
  @Nullable
  private CssSelector getMatchingSelector(CssSelector[] selectors) {
    CssSelector result = null;

    if (selectors != null) {
      for (final CssSelector selector : selectors) {
        if (selector.isValid() && selector.isMatch(myTag )) {
          result = selector;
          break;
        }
      }
    }
    return result;
  }


  @NonNls
  private static final String BORDER_TOP_COLOR_PROPERTY_NAME = "border-top-color";
  @NonNls
  private static final String COLOR_PROPERTY_SUFFIX = "-color";

  /**
   * For each name a shorthand refers to, reports it as defined, then expands it further: through
   * its own referenced names if it has a descriptor with them, otherwise through its positioned
   * longhands. A false from the processor is passed straight up.
   */
  private static boolean processDependentPropertiesInner(final String propertyName, final CssPropertyDescriptor descriptor,
                                                         final PropertyNameProcessor processor) {
    if (descriptor == null) return true;
    final String[] refNames = descriptor.getRefNames();

    if (refNames != null) {
      for(String containedPropertyName:refNames) {
        // A referenced border-top-color is renamed from the current shorthand, so for border-left
        // it becomes border-left-color.
        if (BORDER_TOP_COLOR_PROPERTY_NAME.equals(containedPropertyName)) {
          containedPropertyName = propertyName + COLOR_PROPERTY_SUFFIX;
        }
        if (!processor.process(containedPropertyName, true)) return false;

        final CssPropertyDescriptor nestedDescriptor = CssDescriptorsUtil.getPropertyDescriptor(containedPropertyName, null);

        if (nestedDescriptor != null && nestedDescriptor.getRefNames() != null) {
          if (!processDependentPropertiesInner(containedPropertyName, nestedDescriptor, processor)) return false;
        }
        else {
          if (!handleElementaryProperty(containedPropertyName, null, processor)) return false;
        }
      }
    }

    return true;
  }

  /**
   * Each table maps a base property and every base-plus-suffix form to the base; for example,
   * padding-left and padding both map to padding, and overflow-x maps to overflow.
   */
  private final static Map<String, String> ElementaryPropertiesWithPositionedSuffixes = new HashMap<String, String>();
  private final static Map<String, String> ElementaryPropertiesWithPositionedSuffixes2 = new HashMap<String, String>();
  private final static Map<String, String> ElementaryPropertiesWithPositionedSuffixes3 = new HashMap<String, String>();

  @NonNls private static final String[] POSITION_SUFFIXES = {"-top", "-right", "-bottom", "-left"};
  @NonNls private static final String[] POSITION_SUFFIXES2 = {"-x", "-y"};
  @NonNls private static final String[] POSITION_SUFFIXES3 = {"-top-left","-top-right","-bottom-left","-bottom-right"};

  static {
    // todo: read all this information from some resource
    @NonNls final String[] POSITIONED_ELEMENTS = {
      "padding",
      "margin",
      "border-width",
      "border-style",
      "border-color"};

    @NonNls final String[] POSITIONED_ELEMENTS2 = {
      "overflow",
    };

    @NonNls final String[] POSITIONED_ELEMENTS3 = {
      "border-radius",
    };

    for(String el:POSITIONED_ELEMENTS) {
      ElementaryPropertiesWithPositionedSuffixes.put(el, el);
      for(String s:POSITION_SUFFIXES) {
        ElementaryPropertiesWithPositionedSuffixes.put(el + s, el);
      }
    }

    for(String el:POSITIONED_ELEMENTS2) {
      ElementaryPropertiesWithPositionedSuffixes2.put(el, el);
      for(String s:POSITION_SUFFIXES2) {
        ElementaryPropertiesWithPositionedSuffixes2.put(el + s, el);
      }
    }

    for(String el:POSITIONED_ELEMENTS3) {
      ElementaryPropertiesWithPositionedSuffixes3.put(el, el);
      for(String s:POSITION_SUFFIXES3) {
        ElementaryPropertiesWithPositionedSuffixes3.put(el + s, el);
      }
    }
  }

  /**
   * A shorthand descriptor with referenced names is expanded downward and true is returned.
   * Otherwise every dash-delimited prefix with a descriptor is reported as an undefined shorthand,
   * and the property's own positioned longhands follow. A declaration without a descriptor returns
   * false without any callbacks.
   */
  public static boolean processDependentProperties(final CssDeclaration declaration, final PropertyNameProcessor processor) {
    final CssPropertyDescriptor descriptor = declaration.getDescriptor();
    final String propertyName = CssDescriptorsUtil.getCannonicalPropertyName(declaration);

    if (descriptor == null) return false;

    if (descriptor.getRefNames() != null) {
      processDependentPropertiesInner(propertyName, descriptor, processor);
      return true;
    }


    // Cuts at dashes from the right; for margin-top the only prefix is margin, which is reported
    // if a descriptor for margin exists.
    for(int ind = propertyName.lastIndexOf('-');ind != -1;ind = propertyName.lastIndexOf('-',ind-1)) {
      String shortHandPropertyName = propertyName.substring(0, ind);
      String elementName = ElementaryPropertiesWithPositionedSuffixes.get(shortHandPropertyName);

      if (elementName == null) {
        elementName = ElementaryPropertiesWithPositionedSuffixes2.get(shortHandPropertyName);
      }

      if (elementName == null) {
        elementName = ElementaryPropertiesWithPositionedSuffixes3.get(shortHandPropertyName);
      }

      if (elementName != null) {
        // A prefix that is a positioned form is reported under its base name, for example
        // margin-left as margin.
        shortHandPropertyName = elementName;
      }

      final CssPropertyDescriptor nestedDescriptor = CssDescriptorsUtil.getPropertyDescriptor(shortHandPropertyName, declaration);
      if (nestedDescriptor != null) {
        if (!processor.process(shortHandPropertyName, false)) return false;
      }

      // Stops once the leading dash is reached, so a name beginning with a dash ends with an empty
      // prefix.
      if (ind <=0 ) {
        break;
      }
    }

    return handleElementaryProperty(propertyName, declaration, processor);
  }

  /**
   * Does anything only when the name is itself a base in one of the tables, then reports each
   * positioned longhand that has a descriptor as defined. The longhand is built by inserting the
   * suffix after the first dash-delimited word: padding gives padding-top and the rest,
   * border-width gives border-top-width, border-radius gives border-top-left-radius, and overflow
   * gives overflow-x and overflow-y. It returns false only if the processor does.
   */
  private static boolean handleElementaryProperty(final String propertyName, final PsiElement context, final PropertyNameProcessor processor) {
    String s1 = ElementaryPropertiesWithPositionedSuffixes.get(propertyName);
    String[] table = POSITION_SUFFIXES;

    if (s1 == null) {
      s1 = ElementaryPropertiesWithPositionedSuffixes2.get(propertyName);
      table = POSITION_SUFFIXES2;
    }

    if (s1 == null) {
      s1 = ElementaryPropertiesWithPositionedSuffixes3.get(propertyName);
      table = POSITION_SUFFIXES3;
    }

    if (propertyName.equals(s1)) {
      final int i = propertyName.indexOf('-');
      final String shortHandPropertyName = i != -1 ?  propertyName.substring(0, i) : propertyName;
      final String propertySuffix = i != -1 ?  propertyName.substring(i) : "";

      for(String s:table) {
        final String definedPropertyName = shortHandPropertyName + s + propertySuffix;
        final CssPropertyDescriptor nestedDescriptor = CssDescriptorsUtil.getPropertyDescriptor(definedPropertyName, context);
        if (nestedDescriptor != null) {
          if (!processor.process(definedPropertyName, true)) return false;
        }
      }
    }

    return true;
  }
}
