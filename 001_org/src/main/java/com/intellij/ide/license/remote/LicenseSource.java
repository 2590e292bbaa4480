/*
 * Implements the licence configuration UI with Swing option panes. showDialog builds a message
 * from the callback's current licence, offers four choices and turns the answer into a checker: a
 * new UserEntrySource for a key, the callback's existing LicenseServerSource with an updated
 * address, or its TrialCheck. Any other answer, or a checker that cannot be had, cancels the
 * callback.
 */
package com.intellij.ide.license.remote;

import com.intellij.ide.license.LicenseCheck;
import com.intellij.ide.license.LicenseConfig2;
import com.intellij.ide.license.LicenseDialogCallback;
import com.intellij.ide.license.LicenseRequest;
import com.intellij.ide.license.impl.LicenseServerSource;
import com.intellij.ide.license.impl.TrialCheck;
import com.intellij.ide.license.impl.UserEntrySource;
import com.intellij.license.model.License;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

/**
 * The licence dialog: the user enters a key, names a licence server or starts the trial, or cancels.
 * With no screen nothing can be asked, and that counts as cancel.
 */
public class LicenseSource implements LicenseConfig2 {
  /**
   * When null, the dialog message has no buy link.
   */
  protected LicenseUrls urls;
  protected boolean signed;
  protected Component context;
  /**
   * Starts true, so no "not in force" line is shown until the caller reports otherwise.
   */
  private boolean licenseValid = true;
  private boolean activationRequested;

  @Override
  public void setLicenseValid(boolean valid) {
    licenseValid = valid;
  }

  @Override
  public void setActivationRequested(boolean requested) {
    activationRequested = requested;
  }

  @Override
  public void showDialog(LicenseDialogCallback callback) {
    if (GraphicsEnvironment.isHeadless()) {
      System.err.println("No licence is in force, and there is no screen to ask for one.");
      callback.cancel();
      return;
    }
    License license = callback.getLicense();
    // The warning line appears only when there is a licence and it was marked invalid or an
    // activation was requested; with licenseValid false and a licence named X, the message starts
    // "The licence of X is not in force."
    String message = (license == null || licenseValid && !activationRequested ? "" : "The licence of " + license.getName() + " is not in force.\n") +
                     "Choose how to license the product" + (urls == null ? "." : " (to buy a licence: " + urls.getBuyUrl() + ").");
    String[] options = {"Enter a licence key", "Use a licence server", "Evaluate", "Cancel"};
    int choice = JOptionPane.showOptionDialog(context, message, "Licence", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                                              null, options, options[0]);
    // Index 3 is Cancel and closing the pane returns -1; both give null and so cancel.
    LicenseCheck chosen = choice == 0 ? askKey(callback) : choice == 1 ? askServer(callback) : choice == 2 ? find(callback, TrialCheck.class) : null;
    if (chosen == null) callback.cancel();
    else callback.proceed(chosen);
  }

  private LicenseCheck askKey(LicenseDialogCallback callback) {
    JTextField name = new JTextField(30);
    JTextArea code = new JTextArea(5, 30);
    JPanel panel = new JPanel(new GridLayout(2, 1));
    panel.add(name);
    panel.add(code);
    // Anything but OK, including closing the pane, yields null and cancels the whole dialog.
    if (JOptionPane.showConfirmDialog(context, panel, "User name and licence key", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) return null;
    UserEntrySource entry = new UserEntrySource(callback.getFactory());
    entry.setEntry(name.getText().trim(), code.getText().trim());
    return entry;
  }

  private LicenseCheck askServer(LicenseDialogCallback callback) {
    LicenseServerSource server = find(callback, LicenseServerSource.class);
    // The prompt is prefilled with the server's current address; a null url means the user
    // cancelled, and without a server checker the answer is dropped.
    String url = JOptionPane.showInputDialog(context, "Licence server address:", server == null ? null : server.getServerUrl());
    if (server == null || url == null) return null;
    server.setServerUrl(url.trim());
    return server;
  }

  /**
   * Returns the first checker of the given type in the callback's order, or null; isInstance also
   * matches subclasses such as SubscriptionLicenseServerSource.
   */
  private static <T extends LicenseCheck> T find(LicenseDialogCallback callback, Class<T> type) {
    for (LicenseCheck c : callback.getCheckers()) {
      if (type.isInstance(c)) return type.cast(c);
    }
    return null;
  }

  @Override
  public boolean confirmActivation(License license) {
    return !GraphicsEnvironment.isHeadless() &&
           JOptionPane.showConfirmDialog(context, "Use the licence of " + license.getName() + "?", "Licence", JOptionPane.YES_NO_OPTION) ==
           JOptionPane.YES_OPTION;
  }

  @Override
  public String formatLicenseCode(License license) {
    return license.getCode();
  }

  protected String getLicenseFileName(License license) {
    return "license.txt";
  }

  /** The generic product has no web site of its own to load a licence from. */
  protected LicenseLoader createLoader(LicenseRequest request) {
    return null;
  }
}
