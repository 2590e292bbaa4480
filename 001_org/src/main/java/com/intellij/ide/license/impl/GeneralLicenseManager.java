/*
 * Decides which license the IDE runs under and reacts to license clashes seen on the network.
 * checkLicense starts the network client, builds a factory and three license checkers over the
 * shared static dialog source, then takes the first checker whose license is present and accepted,
 * or falls back to the license dialog. Accepted licenses pass through applyLicense, which stores
 * the license, persists it through checkers that are LicenseListeners and queues the callback plus
 * client activation on the Swing thread. currentChecker and license are the shared state that
 * later calls such as onActivate, refreshUrlLicense and the is* queries depend on.
 */
package com.intellij.ide.license.impl;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.license.LicenseCheck;
import com.intellij.ide.license.LicenseConfig;
import com.intellij.ide.license.LicenseConfig2;
import com.intellij.ide.license.LicenseDialogCallback;
import com.intellij.ide.license.LicenseFactory;
import com.intellij.ide.license.LicenseListener;
import com.intellij.ide.license.common.LicenseException;
import com.intellij.ide.license.remote.LicenseSource;
import com.intellij.license.client.LicenseClientApplication;
import com.intellij.license.client.LicenseClientImpl;
import com.intellij.license.encoding.impl.MessageEncoder;
import com.intellij.a.c.Loggers;
import com.intellij.license.message.factory.ClientMessageFactoryImpl;
import com.intellij.license.model.EvaluationLicense;
import com.intellij.license.model.License;
import com.intellij.license.model.LicenseDescriptor;
import com.intellij.license.model.StubLicense;
import com.intellij.license.network.Address;
import com.intellij.license.network.impl.NetworkAddress;
import com.intellij.license.network.impl.NetworkReceiver;
import com.intellij.license.network.impl.NetworkSender;
import com.intellij.license.network.impl.NetworkService;
import com.intellij.openapi.application.ApplicationAdapter;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.application.ex.ApplicationManagerEx;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.Messages;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.rsa.RSAEncoder;

public class GeneralLicenseManager extends LicenseConfig implements LicenseClientApplication {
  private static final Logger LOG2 = Logger.getInstance("#com.intellij.ide.license.impl.GeneralLicenseManager");
  /**
   * Static, so every manager instance shares one dialog source; getChecker returns it and
   * createLicenseFactory builds the factory on it.
   */
  private static final LicenseSource sharedChecker = new LicenseSource();

  /**
   * Checker that supplied the accepted license; stays null until one is accepted, so the first
   * dialog may open with no preselection.
   */
  LicenseCheck currentChecker;
  protected License license;

  protected final LicenseClientImpl client;
  protected LicenseFactory licenseConnection;
  protected LicenseCheck[] checkers;

  public GeneralLicenseManager() {
    // Set before the client is built, so the logger factory is already in place while createClient
    // runs.
    Loggers.loggerFactory = new LoggerFactoryImpl();
    client = createClient();
  }

  public LicenseCheck getCurrentChecker() {
    return currentChecker;
  }

  protected License getLicense() {
    return license;
  }

  @Override
  public void checkLicense(final ExpirationCallback callback) {
    try {
      client.start(this);
    }
    catch (Exception e) {
      LOG2.info("Network startup failed.");
      if (LOG2.isDebugEnabled()) {
        LOG2.debug(e);
      }
    }

    // The factory must exist before the checkers, since each checker is constructed with it.
    createLicenseFactory();
    createCheckers(licenseConnection);

    final LicenseCheck[] checkers = getCheckers();
    // Checkers are tried in array order, so a license from an earlier checker wins over any later
    // one.
    for (LicenseCheck checker : checkers) {
      checker.prepare();
      final License parsedLicense = checker.getLicense();
      if (parsedLicense != null && acceptChecker(callback, checker)) {
        currentChecker = checker;
        applyLicense(callback, checker, parsedLicense);
        return;
      }
    }

    // No checker yielded an accepted license, so the dialog is shown with whatever checker and
    // license are current.
    runCurrentCheck(callback);
  }

  @Override
  public void onActivate() {
    // A stub license from the server source is given back and the dialog reopened; the no-op
    // callback means the outcome is not reported anywhere.
    if (license instanceof StubLicense &&
        currentChecker instanceof LicenseServerSource) {
      ((LicenseServerSource)currentChecker).releaseLicense();
      runCheckerDialog(new ExpirationCallback() {
        @Override
        public void proceed() {
        }

        @Override
        public void cancel() {
        }
      }, currentChecker, null);
    }
  }

  @Override
  public void refreshUrlLicense() {
    if (license instanceof StubLicense &&
        currentChecker instanceof LicenseServerSource) {
      // A null result leaves the current stub license in place.
      StubLicense urlLicense = ((LicenseServerSource)currentChecker).requestPermanentLicense();
      if (urlLicense != null) {
        applyLicense(new ExpirationCallback() {
          @Override
          public void proceed() {
          }

          @Override
          public void cancel() {
          }
        }, currentChecker, urlLicense);
      }
    }
  }

  protected void runCurrentCheck(final ExpirationCallback callback) {
    runCheckerDialog(callback, currentChecker, license);
  }

  public LicenseCheck[] getCheckers() {
    return checkers;
  }

  /**
   * verify runs before the license is read again, so the verified state is what gets checked. An
   * inactive license needs confirmation from the shared source; refusal cancels the callback and
   * returns false, acceptance marks it active.
   */
  protected boolean acceptChecker(final ExpirationCallback callback, final LicenseCheck checker) {
    checker.verify();

    final License parsedLicense = checker.getLicense();
    if (parsedLicense == null) return false;
    if (!parsedLicense.isActive()) {
      final boolean proceed = getChecker().confirmActivation(parsedLicense);
      if (!proceed) {
        callback.cancel();
        return false;
      }
      parsedLicense.setActive(true);
    }
    return true;
  }

  final void applyLicense(final ExpirationCallback callback, final LicenseCheck checker, final License parsedLicense) {
    // setLicense runs first so the stored license and the registration property are updated even
    // if saving fails.
    setLicense(parsedLicense);
    if (checker instanceof LicenseListener) {
      try {
        ((LicenseListener)checker).save(parsedLicense);
      }
      catch (LicenseException e) {
        // A save failure is logged but does not stop the callback from being scheduled.
        LOG2.error("License could not be saved due to following error:" + (e.getMessage() != null ? e.getMessage() : "NPE"), e);
      }
    }
    scheduleCallback(callback);
  }

  public void setLicense(final License license) {
    this.license = license;
    // The property is "true" for any non-null license that is not an EvaluationLicense, and also
    // when the license is null.
    System.setProperty("idea.registered", String.valueOf(!isTrial()));
  }

  private void scheduleCallback(final ExpirationCallback callback) {
    // The license is read after proceed has run, and activation sits in a second invokeLater so it
    // follows whatever proceed queued. Regular licenses activate the network client and deactivate
    // it on application exit; a stub license from the server source registers its listener
    // instead.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        callback.proceed();
        final License current = getLicense();
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            if (current.isRegular()) {
              client.activate(LicenseDescriptor.create(current));
              ApplicationManager.getApplication().addApplicationListener(new ApplicationAdapter() {
                @Override
                public void applicationExiting() {
                  client.deactivate();
                }
              });
            }
            else if (current instanceof StubLicense && currentChecker instanceof LicenseServerSource) {
              ((LicenseServerSource)currentChecker).registerListener();
            }
          }
        });
      }
    });
  }

  protected void runCheckerDialog(final ExpirationCallback callback, LicenseCheck check, License license) {

    final LicenseConfig2 checker = getChecker();
    // isLicenseValid treats a missing license as valid, so the first dialog is not flagged
    // invalid.
    checker.setLicenseValid(isLicenseValid());
    checker.showDialog(new LicenseDialogCallback(getCheckers(),
                                                  check,
                                                  license,
                                              getLicenseFactory()) {
      @Override
      public void proceed(@NotNull LicenseCheck check) {
        check.refresh();
        final License parsedLicense = check.getLicense();
        if (parsedLicense != null) {
          // Marking the entered license prompted and inactive makes acceptChecker ask for
          // activation confirmation each time.
          parsedLicense.setPrompted(true);
          parsedLicense.setActive(false);
        }
        if (parsedLicense != null && acceptChecker(callback, check)) {
          currentChecker = check;

          final LicenseDateCheck dateCheck = getDateCheck();
          // A license typed by the user is handed to the date check, which then becomes the
          // checker that saves it.
          if (check instanceof UserEntrySource && dateCheck != null) {
            dateCheck.setLicense(parsedLicense);
            check = dateCheck;
          }
          applyLicense(callback, check, parsedLicense);
        }
        else {
          // On a missing or refused license the dialog reopens with the same callback; after a
          // refused activation the callback has already been cancelled.
          runCheckerDialog(callback, check, parsedLicense);
        }
      }

      @Override
      public void cancel() {
        callback.cancel();
      }
    });
  }

  protected LicenseConfig2 getChecker() {
    return sharedChecker;
  }

  @Override
  public boolean isRegistrationRequired() {
    return true;
  }

  @Override
  public void activate() {
    // Both flags are set on the shared source before the dialog opens, so it shows in activation
    // mode with the license treated as valid.
    getChecker().setActivationRequested(true);
    getChecker().setLicenseValid(true);
    runCheckerDialog(new ExpirationCallback() {
      @Override
      public void proceed() {
      }

      @Override
      public void cancel() {
      }
    }, getCurrentChecker(), getLicense());
  }

  @Override
  public String getLicensedToMessage() {
    // Needs a non-null license, as does getExpirationDate below.
    return IdeBundle.message("message.licensed.to", new Object[]{license.getName()});
  }

  @Override
  public String getLicenseCode() {
    return getChecker().formatLicenseCode(license);
  }

  private static LicenseClientImpl createClient() {
    // The client key is the current time in milliseconds as a decimal string.
    final String enterpriseKey = Long.toString(System.currentTimeMillis());
    return new LicenseClientImpl(
            new NetworkService(new NetworkSender(), new NetworkReceiver(), new MessageEncoder()),
            new ClientMessageFactoryImpl(enterpriseKey));
  }

  @Override
  public LicenseFactory createLicenseFactory() {
    licenseConnection = new LicenseFactoryImpl(sharedChecker);
    return licenseConnection;
  }

  @Override
  public LicenseFactory getLicenseFactory() {
    return licenseConnection;
  }

  public void createCheckers(final LicenseFactory licenseFactory) {
    LicenseCheck first = new LicenseDateCheck(licenseFactory);
    LicenseCheck second = new LicenseServerSource(licenseFactory, this);
    LicenseCheck third = new TrialCheck(licenseFactory, 30L);

    checkers = new LicenseCheck[]{
      first,
      second,
      third
    };
  }

  @Override
  public boolean isLicenseValidNow() {
    // With no license this returns false, while isLicenseValid returns true: null means "not valid
    // now" here but "not yet invalid" there.
    return license != null && license.hasExpiration();
  }

  public boolean isLicenseValid() {
    return license == null || license.hasExpiration();
  }

  @Override
  public boolean isTrial() {
    return license instanceof EvaluationLicense;
  }

  @Override
  public Date getExpirationDate() {
    return license.getExpirationDate();
  }

  @Override
  public boolean isEvaluationExpired() {
    return isTrial() && !isTrialSoon();
  }

  @Override
  public boolean isUrlLicenseNotPaid() {
    return license instanceof StubLicense && !((StubLicense)license).isHidden();
  }

  @Override
  public boolean isUrlLicensePaid() {
    return license instanceof StubLicense && ((StubLicense)license).isHidden();
  }

  @Override
  public void onAddressFound(final Address address) {
    NetworkAddress socketAddress = (NetworkAddress)address;
    if (socketAddress.isLocal()) return;
    if (!license.isRegular()) return;
    if (checkAddress(socketAddress)) return;
    handleCollision();
  }

  private boolean checkAddress(NetworkAddress socketAddress) {
    if (!isCollision(socketAddress)) return false;
    client.activate(LicenseDescriptor.create(getLicense()));
    return true;
  }

  private static boolean isCollision(NetworkAddress socketAddress) {
    String description = describeAddress(socketAddress);
    String message = collisionMessage(description);
    String title = getCollisionTitle();
    // With no application object yet, a plain JOptionPane is used; otherwise the IDE message
    // dialog runs on the Swing thread.
    if (isNoApplication()) return confirmCollision(message, title);
    return showCollisionDialog(message, title);
  }

  private static String describeAddress(NetworkAddress socketAddress) {
    InetAddress inetAddress = socketAddress.getInetAddress();
    String hostAddress = inetAddress.getHostAddress();
    String hostName = inetAddress.getHostName();
    return hostName + " (" + hostAddress + ")";
  }

  private static boolean showCollisionDialog(String message, String title) {
    try {
      final LicenseCollisionDialog dlg = new LicenseCollisionDialog(message, title);
      // invokeAndWait blocks until the dialog closes; any exception from it counts as a refusal.
      SwingUtilities.invokeAndWait(dlg);
      return dlg.isConfirmed();
    }
    catch (Exception e) {
      return false;
    }
  }

  private static boolean confirmCollision(final String message, final String title) {
    int result = JOptionPane.showConfirmDialog(
            JOptionPane.getRootFrame(),
            message,
            title,
            JOptionPane.YES_NO_OPTION,
            JOptionPane.YES_OPTION);

    // Only the Yes button confirms; closing the dialog or choosing No returns false.
    return result == JOptionPane.YES_OPTION;
  }

  private static String getCollisionTitle() {
    return IdeBundle.message("title.license.collision.detected");
  }

  private static String collisionMessage(String description) {
    return IdeBundle.message("error.license.collision", description, ApplicationNamesInfo.getInstance().getProductName());
  }

  static void handleCollision() {
    // Without an application the JVM stops at once; otherwise exit is queued on the Swing thread
    // through the application.
    if (isNoApplication()) exitApplication();
    else exitLater();
  }

  private static boolean isNoApplication() {
    return ApplicationManagerEx.getApplicationEx() == null;
  }

  private static void exitApplication() {
    System.exit(0xFFFFFFFF);
  }

  private static void exitLater() {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        ApplicationManagerEx.getApplicationEx().exit(true);
      }
    });
  }

  @Override
  public boolean isNotRegistered() {
    return !isTrialSoon();
  }

  /**
   * Runnable for invokeAndWait: confirmed is written on the Swing thread and read by the caller
   * after invokeAndWait returns.
   */
  private static class LicenseCollisionDialog implements Runnable {
    private final String serverUrl;
    private final String message;
    private boolean confirmed;
    private static final int YES_OPTION = 0;

    public LicenseCollisionDialog(final String serverUrl, final String message) {
      this.serverUrl = serverUrl;
      this.message = message;
    }

    @Override
    public void run() {
      // The dialog result is compared against 0, the value taken as Yes.
      confirmed = Messages.showYesNoDialog(serverUrl, message, Messages.getErrorIcon()) == YES_OPTION;
    }

    public boolean isConfirmed() {
      return confirmed;
    }
  }


  private static BigInteger modulus = new BigInteger(
          "RSA_MODULUS_HEX_PLACEHOLDER", 16);
  private static BigInteger exponent = new BigInteger(
          "RSA_EXPONENT_HEX_PLACEHOLDER", 16);

  @Override
  public String encodeSignature(BigInteger signature) {
    // The signature's big-endian two's-complement bytes from toByteArray are encoded with the
    // static exponent and modulus.
    return new RSAEncoder(exponent, modulus).encode(signature.toByteArray());
  }

}
