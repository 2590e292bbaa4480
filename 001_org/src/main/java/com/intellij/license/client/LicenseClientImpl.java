/*
 * Runs the client side of license activation over a network. start connects with this object as
 * the target. activate stores a license, sends an activation message and starts a daemon timer
 * that resends it every ten minutes. deactivate clears the license, stops the timer and sends a
 * deactivation for the previous license. Outgoing messages come from the injected factory and are
 * dropped when the network is not connected, while incoming messages pass through receive, where
 * each message decides whether it applies and then processes itself against this client. start
 * must run before onAddress, which uses the stored application.
 */
package com.intellij.license.client;

import com.intellij.license.client.LicenseClientApplication;
import com.intellij.a.c.Logger;
import com.intellij.a.c.Loggers;
import com.intellij.license.message.ClientMessageFactory;
import com.intellij.license.message.Message;
import com.intellij.license.message.MessageClient;
import com.intellij.license.message.MessageFactory;
import com.intellij.license.message.MessageReceiver;
import com.intellij.license.network.Address;
import com.intellij.license.network.Network;
import com.intellij.license.network.NetworkTarget;
import com.intellij.license.model.Scheduler;

import java.util.Timer;
import java.util.TimerTask;

public class LicenseClientImpl implements NetworkTarget, MessageReceiver, MessageClient {
  private static final Logger LOG = Loggers.loggerFactory.getLogger("#com.intellij.licensecommon.client.impl.ClientImpl");

  private final Network network;
  private final ClientMessageFactory messageFactory;

  private LicenseClientApplication application;
  private Scheduler license;
  private Timer timer;

  /**
   * Ten minutes, 600000 ms, used as both the first delay and the period of the heartbeat.
   */
  private final static long PING_INTERVAL_MILLIS = minutesToMillis(10);

  public LicenseClientImpl(Network factory, final ClientMessageFactory messageFactory) {
    network = factory;
    this.messageFactory = messageFactory;
  }

  /**
   * If connecting fails in any way, disconnect runs before the wrapped exception reaches the
   * caller.
   */
  public void start(LicenseClientApplication application) throws com.intellij.license.client.ClientException {
    this.application = application;
    try {
      network.connect(this);
    } catch (Throwable t) {
      disconnect();
      throw new com.intellij.license.client.ClientException(t);
    }
  }

  /**
   * Sends at once and then schedules repeats; a second call changes which license the heartbeat
   * sends but creates no second timer.
   */
  public void activate(Scheduler newLicense) {
    this.license = newLicense;
    sendActivation();

    // maintain heartbeat
    scheduleHeartbeat();
  }

  private void scheduleHeartbeat() {
    if (timer != null) // already scheduled
      return;

    // A daemon timer, so it does not by itself keep the JVM running.
    timer = new Timer("timer-int", true);

    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        // Reads the license field at each tick, so a later activate or deactivate changes what is
        // sent.
        sendActivation();
      }
    }, PING_INTERVAL_MILLIS, PING_INTERVAL_MILLIS);
  }

  /**
   * For 10 minutes: 10 * 60 * 1000 = 600000.
   */
  private static long minutesToMillis(final long minutes) {
    return minutes * 60L * 1000L;
  }

  final void sendActivation() {
    send(messageFactory.createActivation(license));
  }

  private void send(Message msg) {
    // When not connected the message is discarded, not queued.
    if (!network.isConnected()) {
      return;
    }
    try {
      network.send(msg);
    } catch (Throwable t) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(t);
      }
    }
  }

  public void deactivate() {
    // Kept so the deactivation still names the license after the field is cleared.
    final Scheduler tmpLicense = license;
    license = null;

    // stop heartbeat
    cancelTimer();

    send(messageFactory.createDeactivation(tmpLicense));
  }

  private void cancelTimer() {
    if (timer == null) // already cancelled
      return;
    timer.cancel();
    // Cleared because a cancelled Timer cannot be rescheduled; the next activate then builds a new
    // one.
    timer = null;
  }

  public void disconnect() {
    network.disconnect();
  }

  @Override
  public Scheduler getLicense() {
    return license;
  }

  @Override
  public MessageFactory getMessageFactory() {
    return messageFactory;
  }

  @Override
  public void onAddress(final Address networkIdentity) {
    // Finding an address stops the heartbeat but leaves the stored license set.
    cancelTimer();
    application.onAddressFound(networkIdentity);
  }

  @Override
  public void receive(final Message message, final Address networkIdentity) throws Exception {
    // Messages that do not accept this client are ignored.
    if (!message.accepts(this)) {
      return;
    }
    message.process(this, networkIdentity);
  }

  @Override
  public void reportError(Throwable t) {
    t.printStackTrace();
  }

  @Override
  public void reportFailure(Throwable t) {
    t.printStackTrace();
  }
}
