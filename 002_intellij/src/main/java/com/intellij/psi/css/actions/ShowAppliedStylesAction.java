/*
 * Opens a tab listing the styles applied to the XML tag at the caret. update enables and shows the
 * action only in files that support embedded CSS, when the caret is in a tag but outside that
 * tag's value range. actionPerformed looks up the same tag and passes it to
 * BrowseCssStylesManager.addStylesTab.
 */
package com.intellij.psi.css.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssSupportLoader;
import com.intellij.psi.css.browse.BrowseCssStylesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;

public class ShowAppliedStylesAction extends AnAction {
  public void actionPerformed(AnActionEvent e){
    // File and editor are used without null checks; update enables the action only when both are
    // present.
    final PsiFile file = LangDataKeys.PSI_FILE.getData(e.getDataContext());
    final Editor editor = PlatformDataKeys.EDITOR.getData(e.getDataContext());

    final PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
    final XmlTag tag = PsiTreeUtil.getParentOfType(element, XmlTag.class);

    final Project project = PlatformDataKeys.PROJECT.getData(e.getDataContext());
    final BrowseCssStylesManager browseCssStylesManager = BrowseCssStylesManager.getInstance(project);

    // With no styles manager for the project or no tag at the caret, the action does nothing.
    if (browseCssStylesManager != null && tag != null) {
      browseCssStylesManager.addStylesTab(tag);
    }
  }

  public void update(final AnActionEvent e){
    final PsiFile file = LangDataKeys.PSI_FILE.getData(e.getDataContext());
    boolean enabled = file != null && CssSupportLoader.isInFileThatSupportsEmbeddedCss(file);
    if (enabled) {
      // From here the action is disabled unless an editor and an enclosing tag are found.
      enabled = false;
      final Editor editor = PlatformDataKeys.EDITOR.getData(e.getDataContext());
      if (editor != null) {
        final int offset = editor.getCaretModel().getOffset();
        final XmlTag tag = PsiTreeUtil.getParentOfType(file.findElementAt(offset), XmlTag.class);

        if (tag != null) {
          // The value range covers the tag's content, so a caret on the markup of the tag itself
          // enables the action, while a caret in the content does not. In <p>text</p>, the caret
          // on "p" in the start tag enables it, and the caret on "text" disables it.
          final TextRange textRange = tag.getValue().getTextRange();
          enabled = !textRange.contains(offset);
        }
      }
    }
    e.getPresentation().setEnabled(enabled);
    // Visibility follows enabled, so the action is hidden wherever it cannot run.
    e.getPresentation().setVisible(enabled);
    e.getPresentation().setText(CssBundle.message("show.applied.styles.for.tag.action.name"));

    super.update(e);
  }
}
