// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.Icon;
import javax.swing.UIManager;
import java.awt.Component;

/**
 * Message dialogs. With no one to click, a message is written out (errors to the error stream)
 * and a question is answered as if its dialog were closed.
 */
public class Messages {
  public static final int CLOSED = -1;

  public static void showErrorDialog(Project project, String message, String title) {
    System.err.println(title + ": " + message);
  }

  public static void showErrorDialog(Component parent, String message, String title) {
    System.err.println(title + ": " + message);
  }

  public static void showErrorDialog(String message, String title) {
    System.err.println(title + ": " + message);
  }

  public static void showInfoMessage(Project project, String message, String title) {
    System.out.println(title + ":\n" + message);
  }

  public static void showInfoMessage(Component parent, String message, String title) {
    System.out.println(title + ":\n" + message);
  }

  public static void showInfoMessage(String message, String title) {
    System.out.println(title + ":\n" + message);
  }

  /**
   * The initial value and the validator are ignored here, whereas the platform's dialog fills the
   * field with the initial value and lets the validator decide whether OK can be pressed.
   */
  public static String showInputDialog(Project project, String message, String title, Icon icon, String initialValue,
                                       InputValidator validator) {
    System.out.println(title + ": " + message);
    return null;
  }

  public static int showYesNoDialog(Project project, String message, String title, Icon icon) {
    System.out.println(title + ": " + message);
    return CLOSED;
  }

  public static int showYesNoDialog(Component parent, String message, String title, Icon icon) {
    System.out.println(title + ": " + message);
    return CLOSED;
  }

  public static int showOkCancelDialog(String message, String title, Icon icon) {
    System.out.println(title + ": " + message);
    return CLOSED;
  }

  public static String showInputDialog(String message, String title, Icon icon) {
    System.out.println(title + ": " + message);
    return null;
  }

  public static int showYesNoDialog(String message, String title, Icon icon) {
    System.out.println(title + ": " + message);
    return CLOSED;
  }

  public static Icon getQuestionIcon() {
    return UIManager.getIcon("OptionPane.questionIcon");
  }

  public static Icon getWarningIcon() {
    return UIManager.getIcon("OptionPane.warningIcon");
  }

  public static Icon getErrorIcon() {
    return UIManager.getIcon("OptionPane.errorIcon");
  }
}
