/*
 * Finds the CSS stylesheets that an XML or XHTML file pulls in through its link tags, and keeps
 * them cached per file. Only links whose media is absent or includes screen or all are used, and
 * screen imports are followed recursively. A display name is recorded for each used link, and the
 * first titled non-alternate link is remembered as the preferred one. getInfo caches one instance
 * in the file's user data and hands each caller a copy carrying its own agent flag. Before
 * stylesheets or names are returned, the recorded modification stamps are compared to decide
 * whether to rebuild.
 */
package com.intellij.psi.css.resolve.impl;

import com.intellij.html.HtmlLinkTagIndex;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.impl.SplitUtil;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.ArrayUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final public class XhtmlFileInfo {
  private static final Key<CachedValue<XhtmlFileInfo>> XHTML_FILE_INFO = Key.create("XhtmlFileInfo");
  private static final Logger LOG = Logger.getInstance("#com.intellij.psi.css.resolve.impl.XhtmlFileInfo");
  private final XmlFile myXhtmlFile;
  private final long myModificationStamp;
  /**
   * Snapshot of each collected stylesheet's file and its stamp, taken once in the constructor and
   * read by checkIfModified.
   */
  private final Pair[] myPairs;
  /**
   * Link stylesheets in depth-first discovery order, with each screen import placed right after
   * the sheet that imports it, and no duplicates.
   */
  private CssStylesheet[] myStylesheets = new CssStylesheet[0];
  /**
   * One name per used link in link order, so it is shorter than myStylesheets when imports were
   * added.
   */
  @NonNls
  private String[] myReferencedStylesheetNames;
  /**
   * Index into myReferencedStylesheetNames of the preferred sheet, or -1 when no titled
   * non-alternate link exists.
   */
  private int myPreferredCssStylesheetIndex = -1;
  /**
   * Only sheets reached directly from link tags; imported sheets are added to myStylesheets but
   * not here.
   */
  private final Set<CssStylesheet> myReferencedStylesheets;
  private final static Key<CachedValue<CssStylesheet>> PREDEFINED_STYLESHEET = Key.create("CssPredefinedStylesheet");
  @NonNls public static final String DEFAULT_STYLESHEET_FILE_NAME = "css2default_.css";
  @NonNls private static final String _INTERNAL_DEFAULT_CSS_NAME = "css2default.css.txt";
  /**
   * When set, getLinkStylesheets puts the bundled default stylesheet in front of the linked ones.
   */
  private boolean myUseAgentStylesheet;
  private CssStylesheet myPredefinedStylesheet;

  XhtmlFileInfo(XmlFile xhtmlFile) {
    assert xhtmlFile != null;
    myXhtmlFile = xhtmlFile;
    myModificationStamp = xhtmlFile.getModificationStamp();
    myReferencedStylesheets = new HashSet<CssStylesheet>(2);
    // initStylesheets must run before getPairs, because the pairs are built from myStylesheets.
    initStylesheets();
    myPairs = getPairs();
  }

  /**
   * Shares the arrays and the predefined sheet with the cached instance but copies the referenced
   * set, so a later rebuild on the copy only fills the copy's own set.
   */
  private XhtmlFileInfo(XhtmlFileInfo info, boolean useAgentStylesheet) {
    myXhtmlFile = info.myXhtmlFile;
    myModificationStamp = info.myModificationStamp;
    myPairs = info.myPairs;
    myStylesheets = info.myStylesheets;
    myReferencedStylesheetNames = info.myReferencedStylesheetNames;
    myPreferredCssStylesheetIndex = info.myPreferredCssStylesheetIndex;
    myReferencedStylesheets = new HashSet<CssStylesheet>(info.myReferencedStylesheets);
    myPredefinedStylesheet = info.myPredefinedStylesheet;
    myUseAgentStylesheet = useAgentStylesheet;
  }

  @Nullable
  private static CssStylesheet getPredefinedStylesheet(@NotNull Project project) {
    // One default stylesheet per project, created lazily and kept in project user data.
    CachedValue<CssStylesheet> cachedValue = project.getUserData(PREDEFINED_STYLESHEET);

    if (cachedValue == null) {
      final PsiManager manager = PsiManager.getInstance(project);
      CachedValuesManager cachedValuesManager = manager.getCachedValuesManager();
      cachedValue = cachedValuesManager.createCachedValue(new CachedValueProvider<CssStylesheet>() {
        public Result<CssStylesheet> compute() {
          String content = loadDefaultCssContent();
          if (content != null) {
            final PsiFile file = PsiFileFactory.getInstance(manager.getProject()).createFileFromText(DEFAULT_STYLESHEET_FILE_NAME, content);
            if (file instanceof CssFile) {
              CssFile cssFile = (CssFile)file;
              return new Result<CssStylesheet>(cssFile.getStylesheet(), null);
            }
          }
          // Yields null when the resource text could not be read or did not parse as a CssFile.
          return new Result<CssStylesheet>(null, null);
        }
      });

      project.putUserData(PREDEFINED_STYLESHEET, cachedValue);
    }

    return cachedValue.getValue();
  }

  @Nullable
  private static String loadDefaultCssContent() {
    // The resource is looked up relative to this class's package.
    final InputStream stream = XhtmlFileInfo.class.getResourceAsStream(_INTERNAL_DEFAULT_CSS_NAME);
    try {
      return FileUtil.loadTextAndClose(new InputStreamReader(stream));
    }
    catch (IOException e) {
      LOG.error(e);
      return null;
    }
    finally{
      try {
        stream.close();
      }
      catch (IOException e) {
        LOG.error(e);
      }

    }
  }

  private void initStylesheets() {
    myPredefinedStylesheet = getPredefinedStylesheet(myXhtmlFile.getProject());
    myReferencedStylesheets.clear();
    myPreferredCssStylesheetIndex = -1;

    // A file with no virtual file, such as an in-memory one, gets no links from getLinks and so
    // ends with empty arrays.
    final VirtualFile virtualFile = myXhtmlFile.getOriginalFile().getVirtualFile();
    final HtmlLinkTagIndex.LinkReferenceResult[] linkResults = getLinks(virtualFile);

    if (linkResults.length > 0) {
      List<CssStylesheet> stylesheets = new ArrayList<CssStylesheet>();
      List<String> stylesheetNames = new ArrayList<String>();

      int alternateNumber = 0;

      int linkNumber = 0;
      for(HtmlLinkTagIndex.LinkReferenceResult linkResult:linkResults) {
        final PsiFile element = linkResult.resolve();

        if (element != null && element instanceof CssFile) {
          String media = linkResult.getMediaValue();

          // Used only when no media attribute is given or SplitUtil finds screen or all among its
          // comma-separated values; links for print only are skipped.
          if (media == null || SplitUtil.contains(media,"screen",",") || SplitUtil.contains(media,"all",",")) {
            findOneStyleSheet(element, stylesheets, myXhtmlFile, true);

            String relValue = linkResult.getRelValue();
            String nameValue = linkResult.getTitleValue();

            // Example: two untitled links with rel "alternate stylesheet" are named "alternate"
            // and then "alternate2".
            boolean alternate = relValue != null && relValue.indexOf("alternate") != -1;
            if (nameValue == null && relValue != null && alternate) {
              ++alternateNumber;
              nameValue = "alternate"+(alternateNumber != 1 ? String.valueOf(alternateNumber):"");
            }

            // Example: an untitled link followed by a non-alternate link titled "Blue" gives the
            // names PERSISTENT_STYLE_SHEET_NAME and "Blue", with preferred index 1.
            if (!alternate && nameValue != null && myPreferredCssStylesheetIndex == -1) {
              myPreferredCssStylesheetIndex = linkNumber;
            }

            // Links without a title that are not alternate share the persistent name.
            stylesheetNames.add(nameValue == null ? CssResolverImpl.PERSISTENT_STYLE_SHEET_NAME:nameValue);
            // counts only links that got a name, so the index matches stylesheetNames
            ++linkNumber;
          }
        }
      }

      myStylesheets = ArrayUtil.toObjectArray(
        stylesheets, CssStylesheet.class
      );

      myReferencedStylesheetNames = ArrayUtil.toObjectArray(
        stylesheetNames, String.class
      );
    } else {
      myStylesheets = new CssStylesheet[0];
      myReferencedStylesheetNames = ArrayUtil.EMPTY_STRING_ARRAY;
    }
  }

  private HtmlLinkTagIndex.LinkReferenceResult[] getLinks(final VirtualFile virtualFile) {
    // Without a virtual file there is nothing for the index to look up, so an empty array is
    // returned.
    if (virtualFile == null) return new HtmlLinkTagIndex.LinkReferenceResult[0];

    List<HtmlLinkTagIndex.LinkReferenceResult> linkResults;

    linkResults = HtmlLinkTagIndex.getReferencedFiles(virtualFile, myXhtmlFile.getProject());
    return ArrayUtil.toObjectArray(
      linkResults,HtmlLinkTagIndex.LinkReferenceResult.class
    );
  }

  boolean isReferencedStyleSheet(CssStylesheet stylesheet) {
    return myReferencedStylesheets.contains(stylesheet);
  }

  /**
   * Returns null when no titled non-alternate link was seen.
   */
  @Nullable String getPreferredStylesheetName() {
    if (myPreferredCssStylesheetIndex == -1) return null;
    return myReferencedStylesheetNames[myPreferredCssStylesheetIndex];
  }

  public CssStylesheet[] getLinkStylesheets() {
    checkIfModified();
    return getLinkStylesheets(myUseAgentStylesheet);
  }

  private CssStylesheet[] getLinkStylesheets(final boolean useAgentStylesheet) {
    // Returns a new array with the default sheet at index 0; otherwise it returns the internal
    // array itself.
    if (useAgentStylesheet && myPredefinedStylesheet != null) {
      final List<CssStylesheet> result = new ArrayList<CssStylesheet>(Arrays.asList(myStylesheets));
      result.add(0, myPredefinedStylesheet);
      return result.toArray(new CssStylesheet[result.size()]);
    }
    return myStylesheets;
  }

  @NonNls
  String[] getReferencedStylesheetNames() {
    checkIfModified();
    return myReferencedStylesheetNames;
  }

  public XmlFile getXhtmlFile() {
    return myXhtmlFile;
  }

  private void checkIfModified() {
    boolean modified = false;
    // A change in the XHTML file's stamp, or in any recorded stylesheet file's stamp, triggers a
    // full rebuild through initStylesheets.
    if (myModificationStamp == myXhtmlFile.getModificationStamp()) {
      for(Pair pair: myPairs) {
        if (pair.getModificationStamp() != pair.getFile().getModificationStamp()) {
          modified = true;
          break;
        }
      }
    } else {
      modified = true;
    }

    if (modified) initStylesheets();
  }

  /**
   * Resolves url to a CssFile, adds its stylesheet, then recurses into each screen import,
   * resolving it against the importing file. The contains check stops import cycles and repeated
   * sheets. Only the top-level call marks a sheet as referenced.
   */
  private void findOneStyleSheet(PsiElement url, List<CssStylesheet> collection, PsiFile from, boolean checkReference) {
    CssFile file = null;
    if (!(url instanceof CssFile)) {
      final PsiFile resolvedFile = CssResolverImpl.resolveFile(url, from);
      if (resolvedFile instanceof CssFile) file = (CssFile)resolvedFile;
    } else {
      file = (CssFile)url;
    }
    // Imports that do not resolve to a CSS file are dropped silently.
    if (file == null) return;

    final CssStylesheet stylesheet = file.getStylesheet();

    if (collection.contains( stylesheet )) return;
    if (checkReference) myReferencedStylesheets.add(stylesheet);
    collection.add( stylesheet );

    CssImport[] imports = stylesheet.getImports();
    for(CssImport css:imports) {
      if (css.isScreen()) findOneStyleSheet(css.getUriElement(), collection, file, false);
    }
  }

  /**
   * Records each collected stylesheet's containing file with its current stamp; imported sheets
   * are included.
   */
  private Pair[] getPairs() {
    Collection<Pair> pairs = new ArrayList<Pair>();

    for(CssStylesheet stylesheet:myStylesheets) {
      PsiFile file = stylesheet.getContainingFile();
      pairs.add(new Pair(file, file.getModificationStamp()));
    }

    return ArrayUtil.toObjectArray(
      pairs,Pair.class
    );
  }

  private final static class Pair {
    private final PsiFile myFile;
    private final long myModificationStamp;

    private Pair(PsiFile file, long modificationStamp) {
      myFile = file;
      myModificationStamp = modificationStamp;
    }

    private PsiFile getFile() {
      return myFile;
    }

    private long getModificationStamp() {
      return myModificationStamp;
    }
  }

  @Nullable
  public static XhtmlFileInfo getInfo(@NotNull final XmlFile file , final boolean useAgentStyleSheets) {
    CachedValue<XhtmlFileInfo> cachedValue = file.getUserData(XHTML_FILE_INFO);

    if (cachedValue == null) {
      final Project project = file.getProject();
      final PsiManager manager = PsiManager.getInstance(project);
      CachedValuesManager cachedValuesManager = manager.getCachedValuesManager();
      // Dependencies are the XHTML file plus the files of every collected stylesheet. The fresh
      // info has the agent flag off, so the default sheet is not among them.
      cachedValue = cachedValuesManager.createCachedValue(new CachedValueProvider<XhtmlFileInfo>() {
        public Result<XhtmlFileInfo> compute() {
          final XhtmlFileInfo info = new XhtmlFileInfo(file);
          final Set<PsiFile> stylesheetFiles = new HashSet<PsiFile>();
          final CssStylesheet[] stylesheets = info.getLinkStylesheets();
          for(CssStylesheet stylesheet:stylesheets) stylesheetFiles.add(stylesheet.getContainingFile());
          Object[] dependencies = ArrayUtil.toObjectArray(stylesheetFiles);
          return new Result<XhtmlFileInfo>(info, file, dependencies);
        }
      }, false);

      file.putUserData(XHTML_FILE_INFO,cachedValue);
    }

    final XhtmlFileInfo info = cachedValue.getValue();
    if (info != null) {
      // Each caller gets its own copy, so the flag it requests is not shared with other callers.
      return new XhtmlFileInfo(info, useAgentStyleSheets);
    }
    return info;
  }

  /**
   * Counts every collected stylesheet, including imported ones, and does not call checkIfModified
   * first.
   */
  public int getLinksCount() {
    return myStylesheets.length;
  }
}
