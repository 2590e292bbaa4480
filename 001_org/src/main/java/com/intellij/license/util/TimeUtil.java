package com.intellij.license.util;

import java.util.Date;

public class TimeUtil {
  /** A date as the milliseconds the licence classes count in. */
  public static long fromDate(Date date) {
    return date.getTime();
  }
}
