/*
 * A read-only CSS viewer panel that shows the source of the ruleset around a chosen declaration,
 * or the XML attribute holding it when there is no ruleset, with one toolbar action that navigates
 * to that declaration. The viewer editor is built when the object is created, with CSS lexer
 * highlighting and no gutter. setDeclaration replaces the viewer text inside a write command, and
 * dispose returns the editor to the factory. dispose leaves the viewer null, so getComponent and
 * setDeclaration must not be called after it.
 */
package com.intellij.psi.css.browse;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.ex.util.LexerEditorHighlighter;
import com.intellij.openapi.ui.ComponentWithActions;
import com.intellij.openapi.util.IconLoader;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSupportLoader;
import com.intellij.psi.css.impl.util.CssHighlighter;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssSourcePreview implements ComponentWithActions, Disposable {
  /**
   * Owned by this panel and released only in dispose, which also nulls it.
   */
  private Editor myViewer = createEditor();
  private CssDeclaration myDeclaration;
  private final ActionGroup myActions = initActions();
  /**
   * Set on each non-null declaration and left unchanged when null is passed, so the action still
   * targets the previous declaration.
   */
  private CssDeclaration myNavigateToElement;

  public ActionGroup getToolbarActions() {
    return myActions;
  }

  public JComponent getSearchComponent() {
    return null;
  }

  public String getToolbarPlace() {
    return "unknown";
  }

  public JComponent getToolbarContextComponent() {
    return null;
  }

  @NotNull
  public JComponent getComponent() {
    return myViewer.getComponent();
  }

  public boolean isContentBuiltIn() {
    return false;
  }

  @Nullable
  public static Icon getIcon() {
    return CssSupportLoader.CSS_FILE_TYPE.getIcon();
  }

  private ActionGroup initActions() {
    DefaultActionGroup group = new DefaultActionGroup();
    group.add(new AnAction(CssBundle.message("css.browser.actions.navigate.to.style.source"),
                           CssBundle.message("css.browser.actions.navigate.to.style.source.description"),
                           IconLoader.getIcon("/actions/showSource.png")) {
      public void actionPerformed(AnActionEvent e) {
        // Does nothing unless the declaration is still valid in the PSI tree and is Navigatable.
        if (myNavigateToElement != null && myNavigateToElement.isValid() && myNavigateToElement instanceof Navigatable) {
          ((Navigatable)myNavigateToElement).navigate(true);
        }
      }
    });
    return group;
  }

  private static Editor createEditor() {
    final EditorFactory editorFactory = EditorFactory.getInstance();
    // Starts over an empty document; setDeclaration fills in the text.
    final Editor viewer = editorFactory.createViewer(editorFactory.createDocument(""));
    ((EditorEx)viewer).setHighlighter(new LexerEditorHighlighter(new CssHighlighter(), viewer.getColorsScheme()));
    ((EditorEx)viewer).setEmbeddedIntoDialogWrapper(true);
    ((EditorEx)viewer).setCaretVisible(false);

    final EditorSettings editorSettings = viewer.getSettings();
    editorSettings.setLineMarkerAreaShown(false);
    editorSettings.setLineNumbersShown(false);
    editorSettings.setFoldingOutlineShown(false);
    editorSettings.setAdditionalColumnsCount(0);
    // Adds one blank line below the text and no extra columns.
    editorSettings.setAdditionalLinesCount(1);

    return viewer;
  }

  public void setDeclaration(@Nullable final CssDeclaration declaration) {
    this.myDeclaration = declaration;

    if (declaration != null) {
      // A one-element array lets the chosen element be reassigned and still be read by the
      // anonymous write action, which can only capture a final local.
      final PsiElement[] element = new PsiElement[1];
      // For color: red inside a { color: red }, the whole ruleset text is shown; for an inline
      // style attribute there is no ruleset, so the attribute text is used.
      element[0] = PsiTreeUtil.getParentOfType(declaration, CssRuleset.class);
      if (element[0] == null) {
        element[0] = PsiTreeUtil.getParentOfType(declaration, XmlAttribute.class);
      }
      // If neither parent is found, the viewer keeps its previous text.
      if (element[0] != null) {
        // Document changes must run inside a write action.
        new WriteCommandAction(declaration.getProject()) {
          protected void run(Result result) throws Throwable {
            myViewer.getDocument().setText(element[0].getText());
          }
        }.executeSilently();
      }
      myNavigateToElement = declaration;
    }
  }

  public void dispose() {
    if (myViewer != null) {
      EditorFactory.getInstance().releaseEditor(myViewer);
      myViewer = null;
    }

    myDeclaration = null;
  }
}
