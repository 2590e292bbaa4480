/*
 * Base license that stores a code and a name plus two mutable flags, active and prompted, which
 * start as true and false. Identity comes from code and name only, so the flags play no part in
 * equals or hashCode. Subclasses supply the rest of License, and isUnlimited and getIssueDate
 * default to false and null.
 */
package com.intellij.license.model;

import java.util.Date;

public abstract class AbstractLicense implements License {
  private final String code;
  private final String name;
  private boolean active;
  private boolean suspiciousTarget;

  protected AbstractLicense(final String code, final String name) {
    this.code = code;
    this.name = name;
    active = true;
    suspiciousTarget = false;
  }

  @Override
  public String getCode() {
    return code;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean isUnlimited() {
    return false;
  }

  @Override
  public Date getIssueDate() {
    return null;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    // instanceof accepts any subclass, so licenses of two different subclasses with the same code
    // and name compare equal.
    if (!(obj instanceof AbstractLicense)) {
      return false;
    }

    final AbstractLicense that = (AbstractLicense)obj;
    if (code != null ? !code.equals(that.code) : that.code != null) {
      return false;
    }
    if (name != null ? !name.equals(that.name) : that.name != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = code != null ? code.hashCode() : 0;
    // A null field adds 0; for example code hash 3 and a null name give 29 * 3 + 0 = 87.
    result = 29 * result + (name != null ? name.hashCode() : 0);
    return result;
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void setActive(final boolean active) {
    this.active = active;
  }

  @Override
  public boolean isPrompted() {
    // The prompted state is kept in the field named suspiciousTarget.
    return suspiciousTarget;
  }

  @Override
  public void setPrompted(final boolean suspiciousTarget) {
    this.suspiciousTarget = suspiciousTarget;
  }
}
