/*
 * Lets a license expose an expiry date and test whether a given date is past it.
 */
package com.intellij.license.model;

import java.util.Date;

public interface ExpirationAware {

  Date getExpiry();

  boolean isExpiredOn(Date date);

}
