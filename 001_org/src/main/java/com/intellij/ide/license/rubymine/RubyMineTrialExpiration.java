package com.intellij.ide.license.rubymine;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.license.LicenseConfig;
import com.intellij.ide.license.LicenseFactory;
import com.intellij.ide.license.impl.LicenseFactoryImpl;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;

import java.math.BigInteger;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JOptionPane;

import org.jetbrains.rsa.RSAEncoder;

/**
 * Time-limited license for an evaluation build. No state is persisted or reset, and every query
 * reports non-commercial evaluation use.
 */
public class RubyMineTrialExpiration extends LicenseConfig {
  @Override
  public boolean isPersistent() {
    return false;
  }

  @Override
  public void resetLicense() {
  }

  @Override
  public void checkLicense(ExpirationCallback callback) {
    // Cloned so the shared build date is not modified; only its year is read here.
    Calendar calendar = (Calendar)(ApplicationInfoImpl.getShadowInstance().getBuildDate().clone());

    // a build dated in year 2 never expires
    if (new Date().getTime() >= getExpirationDate().getTime() &&
        calendar.get(Calendar.YEAR) != 2) {
      // Reached only when the current time is at or past the expiry from getExpirationDate. The
      // user is told, and the callback is cancelled instead of proceeding.
      JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), "This build of RubyMine has expired. Please download a new build from http://community.vendor.example/confluence/display/RUBYDEV/", "RubyMine EAP Build Expired", JOptionPane.INFORMATION_MESSAGE);
      callback.cancel();
    } else {
      callback.proceed();
    }
  }

  @Override
  public String getUserName() {
    return "RubyMine EAP User";
  }

  @Override
  public String getExpirationMessage() {
    return IdeBundle.message("message.expiration.date", DateFormat.getDateInstance(DateFormat.LONG).format(getExpirationDate()));
  }

  @Override
  public LicenseFactory createLicenseFactory() {
    // The provider is built with false, so its URL set keeps the evaluate link. Each call replaces
    // the stored factory, and getLicenseFactory returns null before the first call.
    license = new LicenseFactoryImpl(new RubyMineLicenseProvider(false));
    return license;
  }

  @Override
  public LicenseFactory getLicenseFactory() {
    return license;
  }


  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public Date getExpirationDate() {
    // the build expires 30 days after its build date
    Calendar calendar = (Calendar)(ApplicationInfoImpl.getShadowInstance().getBuildDate().clone());
    // The date is cloned first because add changes the Calendar in place. DAY_OF_YEAR rolls over
    // the year end, so a build dated December 20 expires January 19.
    calendar.add(Calendar.DAY_OF_YEAR, 30);
    return calendar.getTime();
  }

  @Override
  public boolean isCommercial() {
    return false;
  }

  @Override
  public boolean isEvaluation() {
    return true;
  }

  @Override
  public boolean isUsageAllowed() {
    return true;
  }

  @Override
  public boolean isCustomerLicense() {
    return false;
  }

  private LicenseFactory license;
  /**
   * Parsed from hex (radix 16) once for all instances and used only by encodeSignature.
   */
  private static BigInteger modulus = new BigInteger("ba3da866372947f737c0120610ae281f"+
    "1085659726cbd2b1288ac7a2b95acef7392d4c848d4cab7767c2c972bdf4e4f7"+
    "3482ef23fb31bf6dda4cbcbf82924d97", 16);
  private static BigInteger publicExponent = new BigInteger("395af9bc98ea4eae74ede2df194df92f"+
    "2ff0550c0ab7a4a8487b0ce6313d25157905b0b480f3e13b86a06e69b120ee687"+
    "bbca0b93f6c512241261862a5d76f89", 16);

  @Override
  public String encodeSignature(BigInteger key) {
    // Encodes the key's two's-complement bytes from toByteArray, which may begin with a zero sign
    // byte.
    RSAEncoder encoder = new RSAEncoder(publicExponent, modulus);
    return encoder.encode(key.toByteArray());
  }

}
