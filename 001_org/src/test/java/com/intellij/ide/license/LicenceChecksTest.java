/*
 * Runs the licence checkers of a licence factory against a temporary configuration and user
 * preferences. A key in the key file or typed in is read but refused by verify. A licence server
 * named in the key file is asked once and gives nothing. A trial gives an evaluation licence only
 * within its length from the first use.
 */
package com.intellij.ide.license;

import com.intellij.ide.license.impl.LicenseDateCheck;
import com.intellij.ide.license.impl.SubscriptionLicenseServerSource;
import com.intellij.ide.license.impl.TrialCheck;
import com.intellij.ide.license.impl.UserEntrySource;
import com.intellij.ide.license.rubymine.RubyMineLicense;
import com.intellij.license.model.EvaluationLicense;
import com.intellij.license.model.StubLicense;
import com.intellij.license.model.SubscriptionLicense;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import static org.junit.jupiter.api.Assertions.*;

/** The checkers of the product's licence holder, behind the start's check (which can't load; see README). */
class LicenceChecksTest {
  static {
    // Runs once when the class loads, before the factory field exists, so both configuration paths
    // point to a new temporary directory.
    try {
      String config = Files.createTempDirectory("licence-config").toString();
      System.setProperty("host.config.path", config);
      System.setProperty("host.system.path", config);
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private final RubyMineLicense factory = new RubyMineLicense(true);

  @Test
  void keyFromTheKeyFileOrTypedInIsRefused() throws Exception {
    // The saved subscription key is read by prepare and then dropped by verify.
    factory.getLicenseConfig().save(new SubscriptionLicense("AAAA-BBBB-CCCC", "Some User"));
    LicenseDateCheck keyFile = new LicenseDateCheck(factory);
    keyFile.prepare();
    assertNotNull(keyFile.getLicense(), "the key file is read");
    keyFile.verify();
    assertNull(keyFile.getLicense());

    UserEntrySource entry = new UserEntrySource(factory);
    // The user name and key are passed in by hand, then read by refresh before verify.
    entry.setEntry("Some User", "AAAA-BBBB-CCCC");
    entry.refresh();
    entry.verify();
    assertNull(entry.getLicense());
  }

  @Test
  void licenceServerNamedInTheKeyFileRefuses() throws Exception {
    // A local server on a free port that records each request path and answers 200 with no body
    // (length -1).
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    List<String> asked = new ArrayList<>();
    server.createContext("/", exchange -> {
      asked.add(exchange.getRequestURI().getPath());
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    server.start();
    try {
      factory.getLicenseConfig().save(StubLicense.fromSecret("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
      SubscriptionLicenseServerSource source = new SubscriptionLicenseServerSource(factory, null, 2000, 0);
      source.prepare();
      // prepare makes exactly one request, to the ticket path.
      assertEquals(List.of("/rpc/obtainTicket.action"), asked);
      assertNull(source.getLicense());
    }
    finally {
      // Stops the server even when an assertion fails, so its port is released.
      server.stop(0);
    }
  }

  @Test
  void trialRunsThirtyDaysFromFirstUse() {
    UUID product = UUID.randomUUID();
    // A random product UUID keeps this run's trial key apart from any other product's.
    RubyMineLicense anotherProduct = new RubyMineLicense(true) {
      @Override
      public UUID getProductUuid() {
        return product;
      }
    };
    // The trial length of 30 matches the thirty days in the test name.
    TrialCheck trial = new TrialCheck(anotherProduct, 30L);
    try {
      // A start 29 days back lies inside the 30, so verify leaves an evaluation licence.
      Preferences.userRoot().putLong(product + ".TrialStart", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(29));
      trial.prepare();
      trial.verify();
      assertInstanceOf(EvaluationLicense.class, trial.getLicense());

      // A start 31 days back lies past the 30, so prepare alone leaves no licence.
      Preferences.userRoot().putLong(product + ".TrialStart", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31));
      trial.prepare();
      assertNull(trial.getLicense());
    }
    finally {
      // Removes the key so the user preferences keep nothing from the test.
      Preferences.userRoot().remove(product + ".TrialStart");
    }
  }
}
