package com.intellij.ide.license;

import java.util.Date;

/** A licence manager whose licences may be subscriptions. */
public interface LicenseHolder {
  /** Whether the licence in force carries a subscription end. */
  boolean readUrlLicense();

  /** The subscription end of the licence in force, or null. */
  Date createDefault();

  /** Whether the licence in force is a trial. */
  boolean onDeactivate();
}
