// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.ui;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;

/**
 * A modal dialog with the subclass's centre panel and OK and Cancel buttons; show() returns when it
 * closes, and getExitCode() tells how. With no screen it closes at once, as if cancelled, unless it was given
 * the user's answer, or as if OK'd when the setting host.dialogs is "ok".
 */
public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;

  private String myTitle = "";
  private JDialog myDialog;
  private int myExitCode = CANCEL_EXIT_CODE;

  protected DialogWrapper(boolean canBeParent) {
  }

  protected DialogWrapper(com.intellij.openapi.project.Project project, boolean canBeParent) {
    this(canBeParent);
  }

  protected DialogWrapper(java.awt.Component parent, boolean canBeParent) {
  }

  private final Action myOKAction = new AbstractAction("OK") {
    public void actionPerformed(java.awt.event.ActionEvent e) {
      doOKAction();
    }
  };
  private final Action myCancelAction = new AbstractAction("Cancel") {
    public void actionPerformed(java.awt.event.ActionEvent e) {
      doCancelAction();
    }
  };
  private final Action myHelpAction = new AbstractAction("Help") {
    public void actionPerformed(java.awt.event.ActionEvent e) {
      doHelpAction();
    }
  };

  protected Action getOKAction() {
    return myOKAction;
  }

  protected Action getCancelAction() {
    return myCancelAction;
  }

  protected Action getHelpAction() {
    return myHelpAction;
  }

  /** The buttons, in order. */
  protected Action[] createActions() {
    return new Action[]{getOKAction(), getCancelAction()};
  }

  protected void doHelpAction() {
  }

  public void setModal(boolean modal) {
  }

  protected void setOKActionEnabled(boolean enabled) {
    myOKAction.setEnabled(enabled);
  }

  public boolean isOKActionEnabled() {
    return myOKAction.isEnabled();
  }

  public boolean isOK() {
    return getExitCode() == OK_EXIT_CODE;
  }

  protected abstract JComponent createCenterPanel();

  public JComponent getPreferredFocusedComponent() {
    return null;
  }

  public void setTitle(String title) {
    myTitle = title;
  }

  private String myOKText = "OK";

  protected void setOKButtonText(String text) {
    myOKText = text;
  }

  /** Builds the dialog from the centre panel; subclasses call it at the end of their constructor. */
  protected void init() {
    if (GraphicsEnvironment.isHeadless()) return;
    myDialog = new JDialog((java.awt.Frame)null, myTitle, true);
    myOKAction.putValue(Action.NAME, myOKText);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    for (Action action : createActions()) buttons.add(new JButton(action));
    myDialog.add(createCenterPanel(), BorderLayout.CENTER);
    myDialog.add(buttons, BorderLayout.SOUTH);
    myDialog.getRootPane().setDefaultButton((JButton)buttons.getComponent(0));
    myDialog.pack();
    myDialog.setLocationRelativeTo(null);
  }

  private static String ourAnswer;

  /**
   * The user's answer to the next dialog shown: it takes the text into its focused text field and
   * is confirmed, as typing it and pressing OK does (cancelled when OK stays off or fails).
   */
  public static void answerNextDialog(String text) {
    ourAnswer = text;
  }

  public void show() {
    String answer = ourAnswer;
    ourAnswer = null;
    if (answer != null && getPreferredFocusedComponent() instanceof javax.swing.text.JTextComponent) {
      ((javax.swing.text.JTextComponent)getPreferredFocusedComponent()).setText(answer);
      if (isOKActionEnabled()) doOKAction();
      else System.err.println("OK stays off for the answer '" + answer + "': the dialog is cancelled");
      if (myExitCode != OK_EXIT_CODE) doCancelAction();
    }
    else if (myDialog == null && "ok".equals(System.getProperty("host.dialogs"))) doOKAction();
    else if (myDialog == null) doCancelAction();
    else myDialog.setVisible(true);
  }

  protected void doOKAction() {
    close(OK_EXIT_CODE);
  }

  public void doCancelAction() {
    close(CANCEL_EXIT_CODE);
  }

  public void close(int exitCode) {
    myExitCode = exitCode;
    if (myDialog != null) myDialog.dispose();
  }

  public int getExitCode() {
    return myExitCode;
  }
}
