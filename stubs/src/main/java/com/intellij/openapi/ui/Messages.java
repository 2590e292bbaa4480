// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.ui;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import java.awt.GraphicsEnvironment;

/** The host's message boxes; with no screen the message goes to standard error and the answer is "no". */
public class Messages {
  public static Icon getErrorIcon() {
    return UIManager.getIcon("OptionPane.errorIcon");
  }

  public static Icon getQuestionIcon() {
    return UIManager.getIcon("OptionPane.questionIcon");
  }

  public static String showInputDialog(String message, String title, Icon icon) {
    if (headless(title, message)) return null;
    return (String)JOptionPane.showInputDialog(null, message, title, JOptionPane.QUESTION_MESSAGE, icon, null, null);
  }

  public static int showYesNoDialog(String message, String title, Icon icon) {
    if (headless(title, message)) return 1;
    return JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon);
  }

  public static void showInfoMessage(String message, String title) {
    if (!headless(title, message)) JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE);
  }

  public static void showErrorDialog(String message, String title) {
    if (!headless(title, message)) JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
  }

  private static boolean headless(String title, String message) {
    if (!GraphicsEnvironment.isHeadless()) return false;
    System.err.println(title + ": " + message);
    return true;
  }
}
