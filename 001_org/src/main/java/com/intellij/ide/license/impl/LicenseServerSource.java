/*
 * Obtains, stores, renews and releases license tickets from a license server, and keeps a signed
 * copy of each ticket in the user preferences so it can be reused when the server can't be
 * reached. activate and restoreTicket first try a stored permanent ticket, then ask the server,
 * then fall back to a stored floating ticket. TicketRenewer prolongs the current ticket on a fixed
 * schedule, saves it after each success and requests a new one when prolonging fails.
 * lastContactTime is shared by all of these: it is set on each successful server reply and is
 * written into the saved floating ticket.
 */
package com.intellij.ide.license.impl;

import com.intellij.concurrency.JobScheduler;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.license.LicenseConfig;
import com.intellij.ide.license.LicenseFactory;
import com.intellij.ide.license.LicenseListener;
import com.intellij.ide.license.common.LicenseException;
import com.intellij.license.model.License;
import com.intellij.license.model.StubLicense;
import com.intellij.openapi.application.ApplicationAdapter;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Pair;
import com.jetbrains.licenseServer.openapi.responses.AbstractResponse;
import com.jetbrains.licenseServer.openapi.responses.GetPermanentActivationResponse;
import com.jetbrains.licenseServer.openapi.responses.ObtainPermanentTicketResponse;
import com.jetbrains.licenseServer.openapi.responses.ObtainTicketResponse;
import com.jetbrains.licenseServer.openapi.responses.ResponseCode;
import com.jetbrains.licenseServer.openapi.util.ClientUtil;
import com.jetbrains.licenseServer.openapi.util.VerificationFailedException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LicenseServerSource extends LicenseSource implements LicenseListener {
  private static final Logger LOG = Logger.getInstance("#com.intellij.ide.license.impl.LicenseServerSource");
  /**
   * A stored floating ticket older than this is discarded in loadLicense instead of being reused.
   */
  private static final long NO_RESPONSE_LIMIT_MS = TimeUnit.HOURS.toMillis(48);
  final TicketRenewer renewer = new TicketRenewer();
  protected UUID productUuid;
  protected int timeout;

  /**
   * Time in milliseconds of the last successful server reply; loadLicense only raises it, using
   * Math.max with the stored timestamp.
   */
  long lastContactTime = 0;
  GeneralLicenseManager ui;

  private LicenseFile storage;
  private String serverUrl;

  @NonNls public static final String SOURCE_NAME = "License Server";


  public LicenseServerSource(@NotNull final LicenseFactory factory, GeneralLicenseManager ui) {
    // The product code is read as a number of seconds and converted to a millisecond timeout.
    this(factory, ui, (int)TimeUnit.SECONDS.toMillis(factory.getProductCode()));
  }

  public LicenseServerSource(@NotNull final LicenseFactory factory, GeneralLicenseManager ui, final int timeout) {
    super(factory);

    productUuid = factory.getProductUuid();
    this.timeout = timeout;
    this.ui = ui;
    storage = factory.getLicenseConfig();
  }

  public void setServerUrl(String serverUrl) {
    this.serverUrl = serverUrl;
  }

  public String getServerUrl() {
    return serverUrl;
  }

  @Override
  public void restoreTicket() {
    // The stored URL license holds the server URL in its secret, which becomes the server to
    // contact.
    StubLicense stub = storage.readUrlLicense();
    if (stub == null || stub.getSecret() == null) {
      return;
    }

    serverUrl = stub.getSecret();
    activate(false, true);
  }

  /**
   * A stored permanent ticket wins over contacting the server; a stored floating ticket is used
   * only when the request throws IOException, and serverUnavailable is reported if there is none.
   */
  public void activate(boolean prompted, boolean active) {
    StubLicense stub = loadLicense(serverUrl, true);
    if (stub != null) {
      currentLicense = stub;
      return;
    }
    // A null URL can't match a stored ticket or be contacted, so nothing changes.
    if (serverUrl == null) return;

    try {
      ObtainTicketResponse response = obtainTicketFor(serverUrl);
      if (response != null) {
        License license = createTicket(serverUrl,
                                       response.getTicketId(),
                                       response.getProlongationPeriod(),
                                       response.parseTicketProperties());

        license.setPrompted(prompted);
        license.setActive(active);

        currentLicense = license;
      }
    }
    catch (IOException e) {
      stub = loadLicense(serverUrl, false);
      if (stub != null) {
        currentLicense = stub;
      }
      else {
        getErrorReporter().serverUnavailable();
      }
    }
  }

  @Override
  public void onIdle() {
  }

  @Override
  public void activateSilently() {
    activate(true, false);
  }

  /**
   * Keys are scoped by product UUID, so each product keeps its own permanent and floating entries
   * in the user preferences.
   */
  protected String getPermanentPreferenceKey() {
    return "JetBrains." + getProductUuid() + ".PermanentLicense";
  }

  protected String getTicketPreferenceKey() {
    return "JetBrains." + getProductUuid() + ".LicenseServerTicket";
  }

  /**
   * The licenseType parameter must be an integer string, or parseInt throws NumberFormatException.
   */
  public StubLicense createTicket(final String serverUrl, final String ticketId, final long prolongationPeriod, final Map<String, String> parameters) {
    return factory.createOfflineLicense(ticketId, prolongationPeriod, serverUrl, parameters.get("licensee"),
                               Integer.parseInt(parameters.get("licenseType")));
  }

  /**
   * Runs a two-step dialog exchange: the server mails an activation code to the entered address,
   * and the pasted code is then traded for a permanent ticket. Returns null whenever the user
   * cancels or the server or network fails, leaving the current license untouched. The current
   * license must be a StubLicense, since it is cast without a check.
   */
  @Nullable
  public StubLicense requestPermanentLicense() {
    final StubLicense stubLicense = (StubLicense)currentLicense;
    String mainUrl = stubLicense.getSecret();

    final String email = Messages.showInputDialog("Enter valid E-Mail address to send the activation code to",
                                                  "Enter E-Mail Address", Messages.getQuestionIcon());
    if (email == null) return null;

    GetPermanentActivationResponse codeResponse;
    try {
      codeResponse = ClientUtil.obtainPermanentActivationCode(mainUrl, getProductUuid(), email);
    }
    catch (VerificationFailedException e) {
      showErrorDialog("Cannot obtain permanent ticket. Server protocol incompatible or hijacked: " + e.getMessage(),
                      "Problem connecting to the server");
      return null;
    }
    catch (IOException e) {
      showErrorDialog("Cannot obtain permanent ticket due to connectivity problem: " + e.getLocalizedMessage(),
                      "IO Problem");
      return null;
    }
    if (codeResponse.getResponseCode() == ResponseCode.ERROR) {
      showErrorDialog("Server refused to issue the ticket: " + codeResponse.getMessage(),
                      "Permanent Ticket Issue Refused");
      return null;
    }

    final String activationCode = Messages.showInputDialog("The activation code have been mailed to " + email +
                                                           ". Paste it into the field below and press OK",
                                                           "Enter Activation Code", Messages.getQuestionIcon());
    if (activationCode == null) return null;

    ObtainPermanentTicketResponse response = requestPermanentTicket(serverUrl, email, activationCode);
    if (response == null) {
      return null;
    }
    if (response.getResponseCode() == ResponseCode.ERROR) {
      showErrorDialog(
        "Server refused to issue the ticket: " + response.getMessage(), "Permanent Ticket Issue Refused");
      return null;
    }
    Messages.showInfoMessage("Permanent ticket successfully issued", "Permanent Ticket Received");

    // The floating ticket is stopped (and so released on the server) before the hidden permanent
    // ticket replaces it, and restarting the renewer saves the new ticket under the permanent key.
    lastContactTime = System.currentTimeMillis();
    // The old ticket's prolongation period is reused as the new ticket's period, which also sets
    // the renewal interval.
    long timestamp = stubLicense.getTimestamp();
    renewer.stop();
    final StubLicense newLicense = createTicket(mainUrl, response.getTicketId(), timestamp,
                                   response.parseTicketProperties());
    newLicense.setHidden(true);
    currentLicense = newLicense;
    renewer.start(newLicense);
    return newLicense;
  }

  @Nullable
  protected ObtainPermanentTicketResponse requestPermanentTicket(final String mainUrl, final String email, final String activationCode) {
    try {
      return ClientUtil.obtainPermanentTicket(mainUrl, getProductUuid(), getTimeout(), email, activationCode);
    }
    catch (VerificationFailedException e) {
      showErrorDialog("Cannot obtain permanent ticket. Server protocol incompatible or hijacked: " + e.getMessage(),
                      "Problem connecting to the server");
      return null;
    }
    catch (IOException e) {
      showErrorDialog("Cannot obtain permanent ticket due to connectivity problem: " + e.getLocalizedMessage(),
                      "IO Problem");
      return null;
    }
  }

  protected UUID getProductUuid() {
    return productUuid;
  }

  protected int getTimeout() {
    return timeout;
  }

  /**
   * Local data is removed only after the server confirms the release; deleteLocalTicket asks the
   * server to release a second time, ignoring that result.
   */
  public void releaseLicense() {
    StubLicense ticket = (StubLicense)currentLicense;
    boolean released = releaseTicketOnServer(ticket.getSecret(), ticket.getKey());
    if (!released) {
      showErrorDialog("License server doesn't respond or refuses to return license to the pool",
                      "No Valid Response from Server");
      return;
    }
    deleteLocalTicket(ticket.getSecret(), ticket.getKey(), true);
    renewer.stop();
    Messages.showInfoMessage("Permanent ticket successfully released", "Permanent Ticket Released");
  }

  /**
   * Hidden (permanent) tickets are signed with a zero timestamp and saved without a timestamp
   * property, so loadLicense reads them back as timestamp 0 and the signature still matches.
   * Floating tickets record the given contact time, which loadLicense later checks against the
   * 48-hour limit.
   */
  private void saveLicense(StubLicense ticket, long timestamp) {
    final long ts = ticket.isHidden() ? 0 : timestamp;
    try {
      // A failure to write the license config is ignored; the preference entry below is still
      // written.
      storage.save(ticket);
    }
    catch (LicenseException ignore) {}

    String sign = computeSignature(ticket.getSecret(), ClientUtil.getMachineId(), ts, ticket.getTimestamp(), ticket.getName(),
                                   ticket.getKey(), String.valueOf(ticket.getEdition()));

    Properties properties = new Properties();
    properties.setProperty("server.url", ticket.getSecret());
    properties.setProperty("prolongation.period", String.valueOf(ticket.getTimestamp()));
    properties.setProperty("machine.id", ClientUtil.getMachineId());
    properties.setProperty("ticket.id", ticket.getKey());
    properties.setProperty("licensee", ticket.getName());
    properties.setProperty("signature", sign);
    properties.setProperty("licenseType", String.valueOf(ticket.getEdition()));

    if (!ticket.isHidden()) {
      properties.setProperty("timestamp", String.valueOf(ts));
    }

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      properties.store(out, "License server ticket information. Please do not alter this data");
    }
    catch (IOException e) {
      LOG.error(e);
    }
    finally {
      // The bytes are written to the preferences in finally, so an entry is still stored even if
      // properties.store failed.
      try {
        out.close();
        Preferences.userRoot().putByteArray(ticket.isHidden() ? getPermanentPreferenceKey() : getTicketPreferenceKey(),
                                            out.toByteArray());
      }
      catch (IOException e) {
        LOG.error(e);
      }
    }
  }

  /**
   * Builds a hex string from the hash code of the concatenated fields; loadLicense must call it
   * with the same field order and the same timestamp rule to reproduce a saved signature.
   */
  private static String computeSignature(String mainUrl, final String machineId, long timestamp, long prolongationPeriod, final String licensee,
                                         final String ticketId, final String edition) {
    StringBuilder buffer = new StringBuilder();
    buffer.append(mainUrl);
    buffer.append(prolongationPeriod);
    // A zero timestamp is left out, matching hidden tickets that are saved without one.
    if (timestamp != 0) {
      buffer.append(timestamp);
    }
    buffer.append(licensee);
    buffer.append(machineId);
    buffer.append(ticketId);
    buffer.append(edition);
    return Integer.toHexString(buffer.toString().hashCode());
  }

  @Override
  public void save(License ticket) throws LicenseException {
    try {
      storage.save(ticket);
    }
    catch (LicenseException e) {
      getErrorReporter().licenseError(e);
    }
  }

  /**
   * Asks the server to prolong the ticket: OK on success, REFUSED on a non-OK reply or failed
   * verification, DISCONNECTED on IOException. A refused permanent ticket is also deleted locally
   * and an immediate new-ticket request is scheduled here, because the renewer does not reschedule
   * for hidden tickets.
   */
  private ProlongResult prolongLicense(StubLicense ticket) {
    try {
      if (ClientUtil.prolongTicket(ticket.getSecret(), ticket.getKey(), getProductUuid()).getResponseCode() != ResponseCode.OK) {
        if (ticket.isHidden()) {
          // The dialog is queued on the Swing thread because this runs on a pooled thread.
          SwingUtilities.invokeLater(
            new Runnable() {
              public void run() {
                Messages.showErrorDialog("License server refused to verify permanent license. Ticket is revoked.",
                                         "Permanent Ticket Revoked");
              }
            }
          );
          deleteLocalTicket(ticket.getSecret(), ticket.getKey(), true);
          renewer.scheduleRenewal(false);
        }
        return ProlongResult.REFUSED;
      }
      lastContactTime = System.currentTimeMillis();
      return ProlongResult.OK;
    }
    catch (VerificationFailedException e) {
      return ProlongResult.REFUSED;
    }
    catch (IOException e) {
      return ProlongResult.DISCONNECTED;
    }
  }

  /**
   * Releases the ticket on the server, ignoring the result, then removes the permanent or floating
   * preference entry.
   */
  private void deleteLocalTicket(String mainUrl, final String ticketId, boolean hiddenTicket) {
    releaseTicketOnServer(mainUrl, ticketId);
    Preferences.userRoot().remove(hiddenTicket ? getPermanentPreferenceKey() : getTicketPreferenceKey());
  }

  private boolean releaseTicketOnServer(final String mainUrl, final String ticketId) {
    try {
      return ClientUtil.releaseTicket(mainUrl, ticketId, getProductUuid()).getResponseCode() == ResponseCode.OK;
    }
    catch (VerificationFailedException e) {
      return false;
    }
    catch (IOException e) {
      return false;
    }
  }

  private static String stripTrailingSlash(final String url) {
    if (url == null) return null;
    return (url.endsWith("/")) ? url.substring(0, url.length() - 1) : url;
  }

  /**
   * Rebuilds a ticket from the preference entry only if its stored URL matches the given one, the
   * floating ticket is recent enough, and the signature and machine id match this machine. On an
   * age or signature failure an error dialog is shown and the entry is deleted (and released on
   * the server), so later calls find nothing.
   */
  @Nullable
  private StubLicense loadLicense(String serverUrl, boolean hidden) {
    byte[] stored = Preferences.userRoot().getByteArray(hidden ? getPermanentPreferenceKey() : getTicketPreferenceKey(), null);

    if (stored == null) {
      return null;
    }

    Properties stageProperties = new Properties();
    InputStream in = null;
    try {
      in = new ByteArrayInputStream(stored);
      stageProperties.load(in);
    }
    catch (IOException e) {
      return null;
    }
    finally {
      try {
        if (in != null) {
          in.close();
        }
      }
      catch (IOException ignore) {}
    }

    final String storedUrl = stageProperties.getProperty("server.url");
    if (storedUrl == null || serverUrl == null ||
        !stripTrailingSlash(serverUrl).equals(stripTrailingSlash(storedUrl))) {
      return null;
    }

    final String machineId = stageProperties.getProperty("machine.id");
    final String signature = stageProperties.getProperty("signature");
    final String ticketId = stageProperties.getProperty("ticket.id");
    final String licensee = stageProperties.getProperty("licensee");
    final String licenseType = stageProperties.getProperty("licenseType");
    final String ts = stageProperties.getProperty("timestamp");
    long period = 0;
    try {
      period = Long.parseLong(stageProperties.getProperty("prolongation.period"));
    }
    catch (NumberFormatException e) {
      // An unreadable prolongation period falls back to 600000 ms, ten minutes.
      period = 600000L;
    }
    long timestamp = 0;
    if (ts != null) {
      try {
        timestamp = Long.parseLong(ts);
        lastContactTime = Math.max(timestamp, lastContactTime);
      }
      catch (NumberFormatException ignore) {
      }
    }
    // A missing or unparsable timestamp stays 0, so for a floating ticket the current time minus 0
    // always exceeds 48 hours and the ticket is discarded; hidden tickets skip this check.
    if (!hidden && System.currentTimeMillis() - timestamp > NO_RESPONSE_LIMIT_MS) {
      JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), "No response from license server for more than 48 hours", "Unable to Contact Server", JOptionPane.ERROR_MESSAGE);
      deleteLocalTicket(serverUrl, ticketId, hidden);
      return null;
    }

    String computedSignature = computeSignature(storedUrl, machineId, timestamp, period, licensee, ticketId, licenseType);
    if (!computedSignature.equals(signature) || !machineId.equals(ClientUtil.getMachineId())) {
      JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), "License file is corrupt. License Revoked", "License File Corrupt", JOptionPane.ERROR_MESSAGE);
      deleteLocalTicket(serverUrl, ticketId, hidden);
      return null;
    }

    Map<String, String> parameters = new HashMap<String, String>();
    parameters.put("licensee", licensee);
    parameters.put("licenseType", licenseType);

    final StubLicense stub = createTicket(storedUrl, ticketId, period, parameters);
    stub.setHidden(hidden);
    return stub;
  }

  @Nullable
  private ObtainTicketResponse obtainTicketFor(String mainUrl) throws IOException {
    final ObtainTicketResponse response = requestTicket(mainUrl);
    if (response == null) return null;
    if (response.getResponseCode() == ResponseCode.OK) {
      lastContactTime = System.currentTimeMillis();
      return response;
    }

    getErrorReporter().ticketRefused(response.getMessage());
    return null;
  }

  @Nullable
  protected ObtainTicketResponse requestTicket(final String mainUrl) {
    try {
      return ClientUtil.obtainTicket(mainUrl, getProductUuid(), getTimeout());
    }
    catch (VerificationFailedException e) {
      getErrorReporter().verificationFailed();
      return null;
    }
    catch (IOException e) {
      showErrorDialog("Cannot obtain permanent ticket due to connectivity problem: " + e.getLocalizedMessage(),
                      "IO Problem");
      return null;
    }
  }

  /**
   * True only for an OK reply; verification or IO failures both give false.
   */
  static boolean pingServer(final String mainUrl) {
    try {
      return ClientUtil.ping(mainUrl).getResponseCode() == ResponseCode.OK;
    }
    catch (VerificationFailedException e) {
      return false;
    }
    catch (IOException e) {
      return false;
    }
  }

  /**
   * Starts renewing the current ticket, which must be a StubLicense, and stops renewal when the
   * application exits, which also releases a floating ticket.
   */
  public void registerListener() {
    renewer.start((StubLicense)currentLicense);
    ApplicationManager.getApplication().addApplicationListener(new ApplicationAdapter() {
      @Override
      public void applicationExiting() {
        renewer.stop();
      }
    });
  }

  enum ProlongResult {OK, REFUSED, DISCONNECTED}

  /**
   * Owns the periodic prolongation of a single ticket; start replaces the ticket, saves it and
   * schedules prolongation every prolongation period, while stop cancels that schedule.
   */
  class TicketRenewer {
    StubLicense ticket;

    private ScheduledFuture<?> renewalTask;
    volatile boolean renewalPending = false;
    volatile boolean renewalRunning = false;

    /**
     * The ticket's timestamp is used as both the initial delay and the period in milliseconds, so
     * a 600000 ms period prolongs every ten minutes.
     */
    public void start(StubLicense ticket) {
      this.ticket = ticket;
      saveLicense(ticket, lastContactTime);

      renewalTask = JobScheduler.getScheduler().scheduleAtFixedRate(
        new Runnable() {
          public void run() {
            ApplicationManager.getApplication().executeOnPooledThread(
              new Runnable() {
                public void run() {
                  // The scheduler tick only hands work to a pooled thread; this flag skips a tick
                  // while the previous prolongation is still running.
                  if (renewalRunning) {
                    return;
                  }
                  renewalRunning = true;

                  try {
                    ProlongResult result = prolongLicense(TicketRenewer.this.ticket);
                    // On failure the schedule is cancelled first; a floating ticket then asks for
                    // a new ticket, after a delay if the server was unreachable and right away if
                    // it refused.
                    if (result != ProlongResult.OK) {
                      stop();
                      if (!TicketRenewer.this.ticket.isHidden()) {
                        scheduleRenewal(result == ProlongResult.DISCONNECTED);
                      }
                    }
                    else {
                      saveLicense(TicketRenewer.this.ticket, lastContactTime);
                    }
                  }
                  finally {
                    renewalRunning = false;
                  }
                }
              }
            );
          }
        },
        ticket.getTimestamp(), ticket.getTimestamp(), TimeUnit.MILLISECONDS);
    }

    /**
     * renewalPending keeps a second request from being queued while one is waiting. The request
     * itself runs on the UI thread in non-modal state; if no ticket can be obtained the checker
     * dialog is shown, and cancelling it calls handleCollision.
     */
    public void scheduleRenewal(final boolean delayed) {
      if (renewalPending) {
        return;
      }
      renewalPending = true;
      final Runnable renewTask = new Runnable() {
        public void run() {
          ApplicationManager.getApplication().invokeLater(
            new Runnable() {
              public void run() {
                renewalPending = false;
                // The renewer's current ticket supplies the server URL for the new request.
                StubLicense newTicket = obtainTicket(ticket.getSecret(), delayed);
                if (newTicket != null) {
                  currentLicense = newTicket;
                  start(newTicket);
                }
                else {
                  getErrorReporter().serverUnavailable();
                  ui.runCheckerDialog(new LicenseConfig.ExpirationCallback() {
                    public void proceed() {
                    }

                    public void cancel() {
                      GeneralLicenseManager.handleCollision();
                    }
                  }, null, null);
                }
              }
            },
            ModalityState.NON_MODAL);
        }
      };
      if (delayed) {
        // reschedule in 15 minutes
        JobScheduler.getScheduler().schedule(
          renewTask, 15 * 60, TimeUnit.SECONDS
        );
      }
      else {
        renewTask.run();
      }
    }

    @Nullable
    final StubLicense obtainTicket(String mainUrl, boolean delayed) {
      try {
        ObtainTicketResponse response = obtainTicketFor(mainUrl);
        if (response == null) {
          return null;
        }
        return createTicket(mainUrl, response.getTicketId(), response.getProlongationPeriod(), response.parseTicketProperties());
      }
      catch (IOException e) {
        if (delayed) {
          // possibly a connectivity issue, so fall back to the stored ticket
          return loadLicense(mainUrl, false);
        }
        return null;
      }
    }

    /**
     * Does nothing if no schedule is active, so calling it twice releases the ticket only once;
     * permanent tickets are never released here. Cancelling without interrupt lets a running
     * prolongation finish.
     */
    public void stop() {
      if (renewalTask != null) {
        renewalTask.cancel(false);
        renewalTask = null;
        if (!ticket.isHidden()) {
          releaseTicketOnServer(ticket.getSecret(), ticket.getKey());
        }
      }
    }

  }


  /**
   * A server request to be run by WrappedObtainAction.go.
   */
  public interface ObtainAction {
    AbstractResponse perform() throws VerificationFailedException, IOException;
  }

  public class WrappedObtainAction {
    
    @NotNull
    Pair<AbstractResponse, Pair<ErrorType, String>> go(ObtainAction response) {
      try {
        AbstractResponse resp = response.perform();
        if (resp.getResponseCode() == ResponseCode.OK) {
          return new Pair<AbstractResponse, Pair<ErrorType, String>>(resp, null);
        }
        return new Pair<AbstractResponse, Pair<ErrorType, String>>(null, Pair.<ErrorType,String>create(ErrorType.NO_FREE_TICKET, resp.getMessage()));
      }
      catch (VerificationFailedException e) {
        return new Pair<AbstractResponse, Pair<ErrorType, String>>(null, Pair.<ErrorType,String>create(ErrorType.VERIFICATION, e.getLocalizedMessage()));
      }
      catch (IOException e) {
        return new Pair<AbstractResponse, Pair<ErrorType, String>>(null, Pair.<ErrorType,String>create(ErrorType.IO, e.getLocalizedMessage()));
      }
    }

  }

  /**
   * Pairs a dialog title with a message prefix; showError appends the detail message to the
   * prefix.
   */
  protected enum ErrorType {
    VERIFICATION("Problem connecting to the server", "Cannot obtain permanent ticket. Server protocol incompatible or hijacked: "),
    IO("IO Problem", "Cannot obtain permanent ticket due to connectivity problem: "),
    NO_FREE_TICKET(IdeBundle.message("title.server.no.licenses"), "");

    private String title;
    private String message;

    ErrorType(String title, String messagePrefix) {
      this.title = title;
      message = messagePrefix;
    }
  }

  /**
   * Expects the second slot of a failed result from WrappedObtainAction.go; a null detail message
   * is shown as just the prefix.
   */
  protected static void showError(Pair<AbstractResponse, Pair<ErrorType, String>> error) {
    ErrorType errorType = error.getSecond().getFirst();
    String message = error.getSecond().getSecond();

    showErrorDialog(errorType.message + (message != null ? message : ""), errorType.title);
  }

  protected static void showErrorDialog(final String message, final String title) {
    JOptionPane.showMessageDialog(JOptionPane.getRootFrame(),
                                  message, title, JOptionPane.ERROR_MESSAGE);
  }
}
