// Stand-in for the key check: the key algorithm isn't in the code, so this decoder accepts no key.
package com.intellij.license.decoder;

public class SubscriptionDecoder {
  public static SubscriptionData decode(String code, String name) throws InvalidLicenseException {
    throw new InvalidLicenseException("subscription key refused");
  }
}
