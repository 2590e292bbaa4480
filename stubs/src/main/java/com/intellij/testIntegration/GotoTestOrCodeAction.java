// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.testIntegration;

import com.intellij.codeInsight.navigation.GotoTargetRendererProvider;
import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.ui.popup.BaseListPopupStep;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.PopupStep;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;

import javax.swing.JLabel;
import javax.swing.JList;
import java.awt.Component;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Navigate | Test: the registered test finders give the tests of the class at the caret, or the classes of
 * a test; a single one is opened, several are offered in a list drawn by a registered target renderer.
 */
public class GotoTestOrCodeAction extends AnAction {
  public void update(AnActionEvent e) {
    e.getPresentation().setEnabled(LangDataKeys.PSI_FILE.getData(e.getDataContext()) != null && PlatformDataKeys.EDITOR.getData(e.getDataContext()) != null);
  }

  public void actionPerformed(AnActionEvent e) {
    PsiFile file = LangDataKeys.PSI_FILE.getData(e.getDataContext());
    PsiElement at = file.findElementAt(PlatformDataKeys.EDITOR.getData(e.getDataContext()).getCaretModel().getOffset());
    Set<PsiElement> targets = new LinkedHashSet<PsiElement>();
    String name = file.getName();
    boolean toTests = true;
    for (Object o : Extensions.getExtensions("com.intellij.testFinder")) {
      TestFinder finder = (TestFinder)o;
      PsiElement source = finder.findSourceElement(at != null ? at : file);
      if (source == null) continue;
      if (source instanceof PsiNamedElement) name = ((PsiNamedElement)source).getName();
      toTests = !finder.isTest(source);
      targets.addAll(toTests ? finder.findTestsForClass(source) : finder.findClassesForTest(source));
    }
    if (targets.size() == 1) {
      ((Navigatable)targets.iterator().next()).navigate(true);
      return;
    }
    PsiElement[] elements = targets.toArray(new PsiElement[0]);
    PsiElementListCellRenderer renderer = null;
    for (Object provider : Extensions.getExtensions("com.intellij.gotoTargetRendererProvider")) {
      if (renderer == null) renderer = ((GotoTargetRendererProvider)provider).getRenderer(elements);
    }
    final PsiElementListCellRenderer shown = renderer;
    String title = (toTests ? "Choose Test for " : "Choose Subject for ") + name + " (" + elements.length + " found)";
    JBPopupFactory.getInstance().createListPopup(new BaseListPopupStep<PsiElement>(title, elements) {
      public String getTextFor(PsiElement element) {
        Component c = shown == null ? null : shown.getListCellRendererComponent(new JList(), element, 0, false, false);
        return c instanceof JLabel ? ((JLabel)c).getText() : element.toString();
      }

      public PopupStep onChosen(PsiElement element, boolean finalChoice) {
        ((Navigatable)element).navigate(true);
        return FINAL_CHOICE;
      }
    }).show(JBPopupFactory.getInstance().guessBestPopupLocation(e.getDataContext()));
  }
}
