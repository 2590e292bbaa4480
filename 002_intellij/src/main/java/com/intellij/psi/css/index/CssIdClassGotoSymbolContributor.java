/*
 * Feeds the "go to symbol" chooser with CSS class and id names taken from CssIdClassIndex.
 * getNames lists every index key for the project. getItemsByName walks the index values for one
 * name and keeps only files inside the requested scope. It maps each stored offset back to an XML
 * attribute in the parsed file and wraps attributes whose value carries an
 * HtmlCssClassOrIdReference in an XmlIdNavigationItem. Each item opens the file at the enclosing
 * tag and shows the root-relative path plus the indexed offset as its location.
 */
package com.intellij.psi.css.index;

import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.vcs.FileStatus;
import com.intellij.openapi.vcs.FileStatusManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.impl.util.references.HtmlCssClassOrIdReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelperRegistrar;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.PsiFileSystemItemUtil;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtil;
import com.intellij.util.indexing.FileBasedIndex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssIdClassGotoSymbolContributor implements ChooseByNameContributor {

  /**
   * Names come straight from the index keys, so this list can hold names whose entries are later
   * dropped by the attribute checks in getItemsByName.
   */
  public String[] getNames(Project project, boolean includeNonProjectItems) {
    final Collection<String> ids = CssIdClassIndex.getAllClassesAndIds(project);
    return ArrayUtil.toStringArray(ids);
  }

  public NavigationItem[] getItemsByName(final String name, final String pattern, final Project project, final boolean includeNonProjectItems) {
    // A null scope means no restriction: populateResultWithItems then skips its per-file contains
    // check and hands allScope to the index instead.
    GlobalSearchScope scope = includeNonProjectItems ? null : GlobalSearchScope.projectScope(project);
    final List<NavigationItem> result = new ArrayList<NavigationItem>();

    populateResultWithItems(result, name, project, scope);

    return result.toArray(new NavigationItem[result.size()]);
  }

  // Collects navigation items for indexed attribute values that carry a CSS class or id reference
  private static void populateResultWithItems(final List<NavigationItem> result, final String key, final Project project,
                                              final GlobalSearchScope scope) {
    final PsiManager manager = PsiManager.getInstance(project);

    final FileBasedIndex index = FileBasedIndex.getInstance();


    index.processValues(CssIdClassIndex.CSS_ID_INDEX, key, null, new FileBasedIndex.ValueProcessor<List<CssIdClassIndex.Entry>>() {
      public boolean process(final VirtualFile file, final List<CssIdClassIndex.Entry> value) {
        if (scope == null || scope.contains(file)) {
          final PsiFile psiFile = manager.findFile(file);

          if (psiFile != null) {

            String relativePath = getRelativePath(psiFile);
            // A file with no computable path is skipped as a whole, but returning true keeps the
            // index scan moving on to the next file.
            if (relativePath == null) return true;

            for(CssIdClassIndex.Entry entry:value) {
              final int offset = entry.offset;
              // The indexed offset should land inside an attribute value, so the leaf's parent
              // must be an XmlAttributeValue and its parent an XmlAttribute; entries whose offset
              // lands anywhere else are dropped without notice.
              final PsiElement psiElement = psiFile.findElementAt(offset);
              PsiElement parent = psiElement == null ? null : psiElement.getParent();
              if (parent instanceof XmlAttributeValue) {
                parent = parent.getParent();
                if (parent instanceof XmlAttribute) {
                  final XmlAttribute xmlAttribute = (XmlAttribute) parent;
                  final XmlAttributeValue attributeValue = xmlAttribute.getValueElement();
                  if (attributeValue != null) {
                    final PsiReference[] references = attributeValue.getReferences();
                    for (final PsiReference reference : references) {
                      if (reference instanceof HtmlCssClassOrIdReference) {
                        // At most one item is added per entry; the break stops at the first
                        // class-or-id reference, so an attribute holding several such references
                        // still yields one item. isIdAttribute chooses between the id and class
                        // icon.
                        result.add(new XmlIdNavigationItem(key, file, relativePath, entry, HtmlCssClassOrIdReference.isIdAttribute(xmlAttribute), xmlAttribute.getParent(), project));
                        break;
                      }
                    }

                  }
                }
              }
            }
          }

        }

        return true;
      }
    }, scope == null ?  GlobalSearchScope.allScope(project) : scope);
  }

  /**
   * Asks the file reference helper for the root that contains the file and returns the file's path
   * relative to that root; returns null when the PSI file has no virtual file.
   */
  @Nullable
  private static String getRelativePath(final PsiFile psiFile) {
    final VirtualFile virtualFile = psiFile.getVirtualFile();
    if (virtualFile == null) return null;
    final FileReferenceHelper notNullHelper = FileReferenceHelperRegistrar.getNotNullHelper(psiFile);
    final PsiFileSystemItem root = notNullHelper.findRoot(psiFile.getProject(), virtualFile);
    return PsiFileSystemItemUtil.getRelativePath(root, notNullHelper.getPsiFileSystemItem(psiFile.getProject(), virtualFile));
  }

  /**
   * One indexed occurrence shown in the chooser. It answers PSI_ELEMENT data requests with the tag
   * and delegates navigation and file status to a descriptor fixed at construction.
   */
  private static class XmlIdNavigationItem implements NavigationItem, DataProvider {
    private final String myName;
    private final OpenFileDescriptor myDescriptor;
    private final String myRelativePath;
    private final boolean myId;
    private final XmlTag myTag;
    /**
     * Raw offset from the index entry; it is used only in the location text, never for navigation.
     */
    private int myOffset;

    public XmlIdNavigationItem(@NotNull final String name,
                               @NotNull final VirtualFile file,
                               @NotNull final String relativePath,
                               @NotNull final CssIdClassIndex.Entry e,
                               final boolean id,
                               @NotNull final XmlTag tag, final Project project) {
      myName = name;
      // navigation goes to the enclosing tag
      myDescriptor = new OpenFileDescriptor(project, file, tag.getTextOffset());
      myRelativePath = relativePath;
      myId = id;
      myTag = tag;
      myOffset = e.offset;
    }

    /**
     * Only PSI_ELEMENT is answered; every other data id yields null.
     */
    public Object getData(@NonNls String dataId) {
      if (LangDataKeys.PSI_ELEMENT.getName().equals(dataId)) {
        return myTag;
      }
      return null;
    }

    public String getName() {
      return myName;
    }

    public ItemPresentation getPresentation() {
      return new ItemPresentation() {
        public String getPresentableText() {
          return myName;
        }

        public String getLocationString() {
          // For example, path "css/page.html" and offset 120 give "(css/page.html:120)".
          return "(" + myRelativePath + ":" + myOffset + ")";
        }

        public Icon getIcon(boolean open) {
          return myId ? IconLoader.getIcon("/xml/html_id.png") : IconLoader.getIcon("/xml/css_class.png");
        }

        public TextAttributesKey getTextAttributesKey() {
          return null;
        }
      };
    }

    public FileStatus getFileStatus() {
      // Status is looked up on each call for the descriptor's file, so it follows changes made
      // after the item was built.
      return FileStatusManager.getInstance(myDescriptor.getProject()).getStatus(myDescriptor.getFile());
    }

    public void navigate(boolean requestFocus) {
      myDescriptor.navigate(requestFocus);
    }

    public boolean canNavigate() {
      return myDescriptor.canNavigate();
    }

    public boolean canNavigateToSource() {
      return myDescriptor.canNavigateToSource();
    }
  }
}
