package com.intellij.ide.license.rubymine;

import com.intellij.ide.license.impl.LicenseFile;
import com.intellij.license.model.License;
import com.intellij.license.model.SubscriptionLicense;
import com.intellij.openapi.application.PathManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NonNls;

/**
 * Stores a license as text: a name line followed by one or more code lines.
 */
public class RubyMineKeyFile extends LicenseFile {
  @NonNls
  protected static final String DEFAULT_KEY_PATH = PathManager.getConfigPath() + File.separatorChar + "rubymine10.key";
  @NonNls
  private static final String LICENSE_PATH = PathManager.getSystemPath() + File.separatorChar + "rubymine.license";

  protected RubyMineKeyFile(String licensePath, String keyPath) {
    super(licensePath, keyPath);
  }

  public static RubyMineKeyFile createDefault2() {
    // The license path is chosen by chooseLicensePath, and the key path is always the default in
    // the config directory.
    return new RubyMineKeyFile(chooseLicensePath(), DEFAULT_KEY_PATH);
  }

  protected static String chooseLicensePath() {
    // Uses the license file in the system directory if it exists, and otherwise falls back to the
    // key path, so both paths can point to the same file.
    return new File(LICENSE_PATH).exists() ? LICENSE_PATH : DEFAULT_KEY_PATH;
  }

  @Override
  protected void writeLicenseData(License lic, OutputStream fout) throws IOException {
      // Writes the name, a newline and then the code, the layout that parseLicense reads back.
      writeString(fout, lic.getName());
      writeString(fout, "\n");
      writeString(fout, lic.getCode());
  }

  @Override
  protected License parseLicense(String content) {
    // Splitting on both CR and LF drops empty lines, so Windows and Unix line endings parse alike.
    StringTokenizer tokenizer = new StringTokenizer(content, "\r\n");
    if (!tokenizer.hasMoreTokens()){
      return null;
    }
    String name = tokenizer.nextToken();
    if (!tokenizer.hasMoreTokens()){
      return null;
    }
    StringBuilder build = new StringBuilder();
    // Every remaining line is kept with a trailing newline added, so a single code line 'abc'
    // becomes 'abc\n'.
    while (tokenizer.hasMoreTokens()){
      String code = tokenizer.nextToken();
      build.append(code).append("\n");
    }
    String code = build.toString();

    // Content rejected by isServerUrlStoredInOldFormat yields null, as does content with fewer
    // than two lines.
    if (isServerUrlStoredInOldFormat(name, code)) return null;

    return new SubscriptionLicense(code, name);
  }

}
