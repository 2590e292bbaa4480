package com.intellij.psi.css.impl.structureView;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssStylesheet;

/** The structure view model of a stylesheet shown in an editor. */
public class CssTreeModel {
  private final CssStylesheet myStylesheet;
  private final Editor myEditor;

  public CssTreeModel(CssStylesheet stylesheet, Editor editor) {
    myStylesheet = stylesheet;
    myEditor = editor;
  }

  /** The ruleset at the editor's caret, or null (also when there is no editor). */
  public Object getCurrentEditorElement() {
    if (myEditor == null) return null;
    final int offset = myEditor.getCaretModel().getOffset() - myStylesheet.getTextRange().getStartOffset();
    for (CssRuleset ruleset : myStylesheet.getRulesetList().getRulesets()) {
      if (ruleset.getTextRange().contains(offset + myStylesheet.getTextRange().getStartOffset())) return ruleset;
    }
    return null;
  }
}
