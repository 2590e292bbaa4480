/*
 * Base for messages that carry one license together with the user data held by the superclass.
 * Equality and hash code depend only on the concrete class and the license, not the user, so two
 * messages of the same type for the same license from different users are equal.
 */
package com.intellij.license.message.data;

import com.intellij.license.model.Scheduler;

public abstract class LicenseMessage extends ControlFlags {

  private final Scheduler license;

  protected LicenseMessage(final LicenseMessageData data) {
    super(data);
    license = data.getLicense();
  }

  protected LicenseMessage(final String user, final Scheduler license) {
    super(user);
    this.license = license;
  }

  /**
   * No user is given to the superclass here, so it keeps whatever its no-argument constructor
   * sets.
   */
  protected LicenseMessage(final Scheduler license) {
    this.license = license;
  }

  @Override
  public boolean equals(final Object object) {
    if (this == object) {
      return true;
    }
    if (object == null) {
      return false;
    }
    // Needs an exact class match, so different message subclasses with the same license are never
    // equal.
    if (!getClass().equals(object.getClass())) {
      return false;
    }

    final LicenseMessage that = (LicenseMessage)object;

    if (license == null) {
      return that.license == null;
    }
    return license.equals(that.license);
  }

  @Override
  public int hashCode() {
    return license != null ? license.hashCode() : 0;
  }

  public Scheduler getLicense() {
    return license;
  }

  @Override
  public String toString() {
    return getClass().getName() + "{" + getUser() + ":" + license + "}";
  }
}
