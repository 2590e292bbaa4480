// Stand-in for the host: the maker's licence-server client library, with what this project uses.
package com.jetbrains.licenseServer.openapi.responses;

public class GetPermanentActivationResponse extends AbstractResponse {
  public GetPermanentActivationResponse(ResponseCode code, String message) {
    super(code, message);
  }
}
