// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
  public static final AnAction[] EMPTY_ARRAY = new AnAction[0];
  private String myText;
  private final Presentation myTemplatePresentation = new Presentation();

  public AnAction() {
  }

  public AnAction(String text) {
    myText = text;
  }

  /** The description and icon only show in menus, which this host has not. */
  public AnAction(String text, String description, javax.swing.Icon icon) {
    myText = text;
  }

  public abstract void actionPerformed(AnActionEvent e);

  public void update(AnActionEvent e) {
  }

  public Presentation getTemplatePresentation() {
    return myTemplatePresentation;
  }

  /** Runs before the action is performed from a place other than a menu: updates it. */
  public void beforeActionPerformedUpdate(AnActionEvent e) {
    update(e);
  }

  public String getTemplateText() {
    return myText;
  }

  /** Single-keystroke shortcuts of the set run this action while the component has the focus. */
  public void registerCustomShortcutSet(ShortcutSet shortcutSet, javax.swing.JComponent component) {
    for (Shortcut shortcut : shortcutSet.getShortcuts()) {
      if (!(shortcut instanceof KeyboardShortcut) || ((KeyboardShortcut)shortcut).getSecondKeyStroke() != null) continue;
      component.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(((KeyboardShortcut)shortcut).getFirstKeyStroke(), this);
      component.getActionMap().put(this, new javax.swing.AbstractAction() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          AnAction.this.actionPerformed(new AnActionEvent(null, id -> null, "", new Presentation(), ActionManager.getInstance(), 0));
        }
      });
    }
  }
}
