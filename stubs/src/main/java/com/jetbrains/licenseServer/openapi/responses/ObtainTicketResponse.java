// Stand-in for the host: the maker's licence-server client library, with what this project uses.
package com.jetbrains.licenseServer.openapi.responses;

import java.util.Map;

/** A ticket answer; a refused one carries no ticket. */
public class ObtainTicketResponse extends AbstractResponse {
  private final String myTicketId;
  private final long myProlongationPeriod;
  private final Map<String, String> myProperties;

  public ObtainTicketResponse(ResponseCode code, String message, String ticketId, long prolongationPeriod, Map<String, String> properties) {
    super(code, message);
    myTicketId = ticketId;
    myProlongationPeriod = prolongationPeriod;
    myProperties = properties;
  }

  public String getTicketId() {
    return myTicketId;
  }

  public long getProlongationPeriod() {
    return myProlongationPeriod;
  }

  public Map<String, String> parseTicketProperties() {
    return myProperties;
  }
}
