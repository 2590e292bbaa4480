/*
 * Dialog that collects where an inline style is extracted to. The selector box is editable and
 * prefilled with the candidates. The target box lists style creators from getStyleCreators: the
 * stylesheet inside the document's style tag first, then each stylesheet the file links, in
 * resolver order. OK is disabled when there is no target. The choices are read through
 * getSelectedSelector and getStyleCreator.
 */
package com.intellij.psi.css.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.AbstractTagUtil;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssFile;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.actions.ruleset.StyleCreator;
import com.intellij.psi.css.resolve.CssResolveManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks where an inline style goes: the selector (one of the candidates, or typed) and the style sheet
 * (the document's style tag, or a style sheet the document links).
 */
public class ExtractEmbeddedCssDialog extends DialogWrapper {
  private final JComboBox<String> mySelector;
  private final JComboBox<StyleCreator> myTarget;

  public ExtractEmbeddedCssDialog(Project project, List<String> candidates, PsiFile file) {
    super(project, true);
    // Candidate order is kept, and the first candidate shows as selected.
    mySelector = new JComboBox<String>(candidates.toArray(new String[0]));
    mySelector.setEditable(true);
    myTarget = new JComboBox<StyleCreator>(getStyleCreators(file).toArray(new StyleCreator[0]));
    // With no target there is nowhere to write the ruleset, so OK stays disabled.
    setOKActionEnabled(myTarget.getItemCount() > 0);
    setTitle(CssBundle.message("css.extract.embedded.css.family"));
    // init comes last because it builds the content through createCenterPanel, which needs both
    // boxes to exist.
    init();
  }

  /** The document's style tag first, then the style sheets that the file links. */
  static List<StyleCreator> getStyleCreators(PsiFile file) {
    final List<StyleCreator> creators = new ArrayList<StyleCreator>();
    // Files that are not XML, or have no document, give an empty list.
    if (!(file instanceof XmlFile) || ((XmlFile)file).getDocument() == null) return creators;
    final XmlTag styleTag = AbstractTagUtil.findStyleTag(((XmlFile)file).getDocument());
    // Only a stylesheet that is a direct child of the first style tag counts.
    final CssStylesheet embedded = styleTag == null ? null : PsiTreeUtil.getChildOfType(styleTag, CssStylesheet.class);
    if (embedded != null) creators.add(new StyleCreator("<style> of " + file.getName(), embedded));
    for (CssFile cssFile : CssResolveManager.getInstance().getNewResolver().resolveStyleSheets((XmlFile)file, null)) {
      // Linked files whose stylesheet is null are skipped.
      if (cssFile.getStylesheet() != null) creators.add(new StyleCreator(cssFile.getName(), cssFile.getStylesheet()));
    }
    return creators;
  }

  protected JComponent createCenterPanel() {
    // Two rows, each a label followed by its box.
    final JPanel panel = new JPanel(new GridLayout(2, 2));
    panel.add(new JLabel(CssBundle.message("css.extract.embedded.css.selector")));
    panel.add(mySelector);
    panel.add(new JLabel(CssBundle.message("css.extract.embedded.css.target")));
    panel.add(myTarget);
    return panel;
  }

  /** The chosen selector, or null when none is given. */
  public String getSelectedSelector() {
    final Object selector = mySelector.getSelectedItem();
    // Surrounding spaces are trimmed, so ' .x ' gives '.x'; a blank entry or no selection gives
    // null.
    return selector == null || selector.toString().trim().length() == 0 ? null : selector.toString().trim();
  }

  public StyleCreator getStyleCreator() {
    // Null when the list is empty.
    return (StyleCreator)myTarget.getSelectedItem();
  }
}
