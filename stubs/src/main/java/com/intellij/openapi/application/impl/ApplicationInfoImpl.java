// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.ApplicationInfo;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;

/** A release build; its build date is the day the build ran, stamped into application-info.properties. */
public class ApplicationInfoImpl extends ApplicationInfo {
  private static final ApplicationInfoImpl ourInstance = new ApplicationInfoImpl();
  private final Calendar myBuildDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

  private ApplicationInfoImpl() {
    try (InputStream in = ApplicationInfoImpl.class.getResourceAsStream("/application-info.properties")) {
      Properties p = new Properties();
      p.load(in);
      SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
      format.setTimeZone(myBuildDate.getTimeZone());
      myBuildDate.setTime(format.parse(p.getProperty("build.date")));
    }
    catch (IOException | ParseException e) {
      throw new IllegalStateException("no build date", e);
    }
  }

  public static ApplicationInfoImpl getShadowInstance() {
    return ourInstance;
  }

  @Override
  public Calendar getBuildDate() {
    return myBuildDate;
  }

  @Override
  public boolean isEAP() {
    return false;
  }
}
