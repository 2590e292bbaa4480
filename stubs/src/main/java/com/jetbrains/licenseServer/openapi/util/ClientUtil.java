// Stand-in for the host: the maker's licence-server client library, with what this project uses.
package com.jetbrains.licenseServer.openapi.util;

import com.jetbrains.licenseServer.openapi.responses.AbstractResponse;
import com.jetbrains.licenseServer.openapi.responses.GetPermanentActivationResponse;
import com.jetbrains.licenseServer.openapi.responses.ObtainPermanentTicketResponse;
import com.jetbrains.licenseServer.openapi.responses.ObtainTicketResponse;
import com.jetbrains.licenseServer.openapi.responses.ResponseCode;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

/**
 * Asks the licence server at the address given (the user's setting) and refuses every request: the
 * server's signed answer can't be checked here, so no answer counts as a grant. An unreachable
 * server throws IOException, as the real client does.
 */
public class ClientUtil {
  public static ObtainTicketResponse obtainTicket(String url, UUID product, int timeout) throws IOException, VerificationFailedException {
    return new ObtainTicketResponse(ResponseCode.ERROR, ask(url, "obtainTicket", product, timeout), null, 0, Collections.emptyMap());
  }

  /**
   * The ticket id is not sent in this stub, which names only the product and machine id. The real
   * client's prolong and release requests name the ticket they act on.
   */
  public static AbstractResponse prolongTicket(String url, String ticketId, UUID product) throws IOException, VerificationFailedException {
    return new AbstractResponse(ResponseCode.ERROR, ask(url, "prolongTicket", product, 0));
  }

  public static AbstractResponse releaseTicket(String url, String ticketId, UUID product) throws IOException, VerificationFailedException {
    return new AbstractResponse(ResponseCode.ERROR, ask(url, "releaseTicket", product, 0));
  }

  /**
   * The email, and for a permanent ticket the activation code, are ignored here. The real client
   * sends them with its request.
   */
  public static GetPermanentActivationResponse obtainPermanentActivationCode(String url, UUID product, String email)
    throws IOException, VerificationFailedException {
    return new GetPermanentActivationResponse(ResponseCode.ERROR, ask(url, "obtainPermanentActivationCode", product, 0));
  }

  public static ObtainPermanentTicketResponse obtainPermanentTicket(String url, UUID product, int timeout, String email, String code)
    throws IOException, VerificationFailedException {
    return new ObtainPermanentTicketResponse(ResponseCode.ERROR, ask(url, "obtainPermanentTicket", product, timeout), null, 0,
                                             Collections.emptyMap());
  }

  public static AbstractResponse ping(String url) throws IOException, VerificationFailedException {
    return new AbstractResponse(ResponseCode.ERROR, ask(url, "ping", null, 0));
  }

  public static String getMachineId() {
    return UUID.nameUUIDFromBytes((System.getProperty("user.name") + System.getProperty("os.name")).getBytes(StandardCharsets.UTF_8)).toString();
  }

  private static String ask(String url, String action, UUID product, int timeout) throws IOException {
    String query = "?productCode=" + product + "&machineId=" + URLEncoder.encode(getMachineId(), StandardCharsets.UTF_8);
    HttpURLConnection c = (HttpURLConnection)new URL(url.replaceAll("/+$", "") + "/rpc/" + action + ".action" + query).openConnection();
    c.setConnectTimeout(timeout);
    c.setReadTimeout(timeout);
    try {
      return "the licence server at " + url + " answered " + c.getResponseCode() + "; no ticket is accepted";
    }
    finally {
      c.disconnect();
    }
  }
}
