/*
 * Identifies a licence on the network by its name and key only, so two copies holding the same
 * licence compare equal and hash alike. The decoder's filter admits it inside messages, and
 * toString shows just the name.
 */
package com.intellij.license.model;

import java.util.Objects;

public class LicenseDescriptor implements Scheduler {
  private final String name;
  private final String code;

  private LicenseDescriptor(String name, String code) {
    this.name = name;
    this.code = code;
  }

  public static LicenseDescriptor create(License license) {
    return new LicenseDescriptor(license.getName(), license.getCode());
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof LicenseDescriptor && Objects.equals(name, ((LicenseDescriptor)o).name) && Objects.equals(code, ((LicenseDescriptor)o).code);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, code);
  }

  @Override
  public String toString() {
    return name;
  }
}
