// Stand-in for the host: the maker's licence-server client library, with what this project uses.
package com.jetbrains.licenseServer.openapi.responses;

public class AbstractResponse {
  private final ResponseCode myCode;
  private final String myMessage;

  public AbstractResponse(ResponseCode code, String message) {
    myCode = code;
    myMessage = message;
  }

  public ResponseCode getResponseCode() {
    return myCode;
  }

  public String getMessage() {
    return myMessage;
  }
}
