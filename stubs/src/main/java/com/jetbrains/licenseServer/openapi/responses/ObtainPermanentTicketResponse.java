// Stand-in for the host: the maker's licence-server client library, with what this project uses.
package com.jetbrains.licenseServer.openapi.responses;

import java.util.Map;

public class ObtainPermanentTicketResponse extends ObtainTicketResponse {
  public ObtainPermanentTicketResponse(ResponseCode code, String message, String ticketId, long prolongationPeriod, Map<String, String> properties) {
    super(code, message, ticketId, prolongationPeriod, properties);
  }
}
