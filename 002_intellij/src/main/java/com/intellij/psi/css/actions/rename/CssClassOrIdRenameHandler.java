/*
 * Renames CSS class and id selectors together with their matches elsewhere in the project.
 * isAvailableOnDataContext accepts a CSS element whose node is an id selector, class, ident or
 * hash and which is, or sits directly under, a class or id selector. invoke strips a leading '#'
 * or '.' from the element text and opens CssClassOrIdRenameDialog. On confirm, the dialog builds
 * one RenameRefactoring for the element and adds the elements gatherElementsToRename finds through
 * two file-based indexes: CSS selectors from CssIndex, and XML class or id occurrences from
 * CssIdClassIndex wrapped as fake renameable elements.
 */
package com.intellij.psi.css.actions.rename;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.css.CssSupportLoader;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.index.CssIdClassIndex;
import com.intellij.psi.css.index.CssIndex;
import com.intellij.psi.impl.RenameableFakePsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringFactory;
import com.intellij.refactoring.RenameRefactoring;
import com.intellij.refactoring.rename.PsiElementRenameHandler;
import com.intellij.refactoring.rename.RenameDialog;
import com.intellij.util.indexing.FileBasedIndex;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssClassOrIdRenameHandler extends PsiElementRenameHandler{
  public boolean isAvailableOnDataContext(final DataContext dataContext){
    final PsiElement element = getCssElement(dataContext);
    // Only elements in the CSS language qualify, so class or id values inside XML attributes are
    // not handled through this check.
    if(element == null || !element.isValid() || element.getLanguage() != CssSupportLoader.CSS_FILE_TYPE.getLanguage()) return false;

    final ASTNode node = element.getNode();
    if (node != null && (CssElementTypes.CSS_ID_SELECTOR == node.getElementType() ||
        CssElementTypes.CSS_CLASS == node.getElementType() ||
        CssElementTypes.CSS_IDENT == node.getElementType() ||
        CssElementTypes.CSS_HASH == node.getElementType())) {
      return isContextOk(element);
    }
    return false;
  }

  /**
   * Accepts the element itself or its direct parent, e.g. an ident leaf whose parent is a class
   * node; deeper nesting is rejected.
   */
  private static boolean isContextOk(final PsiElement element) {
    if (isCssIdOrClass(element)) return true;
    final PsiElement parent = element.getParent();

    return parent != null && isCssIdOrClass(parent);
  }

  private static boolean isCssIdOrClass(final PsiElement parent) {
    final ASTNode node = parent.getNode();
    if (node != null && (CssElementTypes.CSS_CLASS == node.getElementType() ||
                         CssElementTypes.CSS_ID_SELECTOR == node.getElementType())) {
      return true;
    }
    return false;
  }

  @Nullable
  static PsiElement getCssElement(@Nullable final DataContext context){
    return LangDataKeys.PSI_ELEMENT.getData(context);
  }

  public boolean isRenaming(final DataContext dataContext){
    return isAvailableOnDataContext(dataContext);
  }

  public void invoke(@NotNull final Project project, final Editor editor, final PsiFile file, final DataContext dataContext){
    // The same check is repeated because invoke can be reached without the availability check.
    if(!isRenaming(dataContext)) return;

    editor.getScrollingModel().scrollToCaret(ScrollType.MAKE_VISIBLE);

    final PsiElement element = getCssElement(dataContext);

    String ident = element.getText();
    boolean id = false;

    // Strips one prefix and records the kind: "#main" gives main as an id, ".big" gives big as a
    // class. A lone "#" or "." stays unchanged because the length must exceed 1.
    if (ident.length() > 1 && ident.charAt(0) == '#') {
      ident = ident.substring(1);
      id = true;
    }

    if (ident.length() > 1 && ident.charAt(0) == '.') {
      ident = ident.substring(1);
      id = false;
    }

    final CssClassOrIdRenameDialog dialog = new CssClassOrIdRenameDialog(project, element, element, editor, ident, id);
    dialog.show();
  }

  public void invoke(@NotNull final Project project, @NotNull final PsiElement[] elements, final DataContext dataContext){
    // Intentionally does nothing.
  }

  /**
   * Returns the selected element first, followed by every indexed match for ident in the whole
   * project scope including libraries. Duplicates are not filtered.
   */
  private static List<PsiElement> gatherElementsToRename(Project project, PsiElement _element, final String ident, final boolean id) {
    final List<PsiElement> result = new ArrayList<PsiElement>();
    result.add(_element);

    final PsiManager manager = PsiManager.getInstance(project);
    final FileBasedIndex index = FileBasedIndex.getInstance();

    index.processValues(CssIndex.CSS_INDEX, ident, null, new FileBasedIndex.ValueProcessor<List<CssIndex.Entry>>() {
        public boolean process(final VirtualFile file, final List<CssIndex.Entry> value) {
          final PsiFile psiFile = manager.findFile(file);
          if (psiFile != null) {
            for(CssIndex.Entry entry:value) {
              // Only type 0 entries are taken when renaming an id, and only type 1 entries when
              // renaming a class; other entries are skipped.
              if (id && entry.type == 0 || !id && entry.type == 1) {
                PsiElement anotherElement = psiFile.findElementAt(entry.offset);

                if (anotherElement != null) {
                  // The leaf at the indexed offset is widened to its enclosing id selector or
                  // class. If there is none, the entry adds nothing.
                  anotherElement = PsiTreeUtil.getParentOfType(anotherElement, id ? CssIdSelector.class:CssClass.class);

                  if (anotherElement != null) {
                    result.add(anotherElement);
                  }
                }
              }
            }
          }

          // Returning true keeps the index walking through every file.
          return true;
        }
      }, GlobalSearchScope.allScope(project));

    index.processValues(CssIdClassIndex.CSS_ID_INDEX, ident, null, new FileBasedIndex.ValueProcessor<List<CssIdClassIndex.Entry>>() {
      public boolean process(final VirtualFile file, final List<CssIdClassIndex.Entry> value) {
        final PsiFile psiFile = manager.findFile(file);
        if (psiFile != null) {
          for(CssIdClassIndex.Entry entry:value) {
            // Entries are kept only when their id flag matches the kind being renamed.
            if (entry.id == id) {
              final PsiElement anotherElement = psiFile.findElementAt(entry.offset);
              if (anotherElement != null) {
                // XML occurrences are wrapped so the rename can treat them as named elements; the
                // wrapper's name is the leaf's text.
                result.add(new CssXmlClassOrIdFakeRenameElement(anotherElement, id));
              }
            }
          }
        }
        return true;
      }
    }, GlobalSearchScope.allScope(project));

    return result;
  }

  /**
   * Presents a leaf found in an XML file as a renameable element that belongs to that leaf's file.
   * Its name and type name are both the leaf's text, and its parent is the leaf's parent.
   */
  private static class CssXmlClassOrIdFakeRenameElement extends RenameableFakePsiElement {
    private final PsiElement myElement;
    private final boolean myId;

    protected CssXmlClassOrIdFakeRenameElement(final PsiElement element, boolean id) {
      super(element.getContainingFile());
      myElement = element;
      myId = id;
    }

    public String getName() {
      return myElement.getText();
    }

    public PsiElement getParent() {
      return myElement.getParent();
    }

    public String getTypeName() {
      return myElement.getText();
    }

    public Icon getIcon() {
      return null;
    }
  }

  private static class CssClassOrIdRenameDialog extends RenameDialog{
    private final PsiElement myElement;
    private final String myIdent;
    private final boolean myId;

    private CssClassOrIdRenameDialog(@NotNull final Project project, @NotNull final PsiElement psiElement, @Nullable final PsiElement nameSuggestionContext, final Editor editor, String ident, boolean id) {
      super(project, psiElement, nameSuggestionContext, editor);
      myElement = psiElement;
      myIdent = ident;
      myId = id;
    }

    protected void doAction(){
      // The dialog closes before the gathering and the rename run.
      this.close(0);
      final String newName = getNewName();
      // The rename starts from the dialog's element and copies the comment, non-Java file and
      // preview choices from the dialog.
      final RenameRefactoring rename = RefactoringFactory.getInstance(myProject).createRename(myElement, newName);
      rename.setSearchInComments(isSearchInComments());
      rename.setSearchInNonJavaFiles(isSearchInNonJavaFiles());
      rename.setPreviewUsages(isPreviewUsages());
      // Gathering uses the prefix-free identifier captured in invoke, and each gathered element is
      // renamed to the same new name.
      List<PsiElement> elements = gatherElementsToRename(getProject(), myElement, myIdent, myId);
      for(PsiElement element:elements) rename.addElement(element, newName);
      rename.run();
    }
  }
}
