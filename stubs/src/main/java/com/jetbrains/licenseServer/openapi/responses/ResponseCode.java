// Stand-in for the host: the maker's licence-server client library, with what this project uses.
package com.jetbrains.licenseServer.openapi.responses;

public enum ResponseCode {
  OK, ERROR
}
