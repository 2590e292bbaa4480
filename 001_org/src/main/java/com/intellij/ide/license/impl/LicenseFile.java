/*
 * Stores a license in a file under the IDE config, system or bin directory. Files are written with
 * two 0xFF header bytes followed by each character as a low byte then a high byte, and readContent
 * checks for that header, falling back to plain text for other files. A regular license is stored
 * as its code, a newline and its name; a URL license is stored as "URL:" followed by its secret.
 * Older files that hold a server URL as name and code are recognised by readUrlLicense and
 * rejected by readLicense, so each file yields at most one kind of license.
 */
package com.intellij.ide.license.impl;

import com.intellij.ide.license.EdgeEndList;
import com.intellij.ide.license.LicenseListener;
import com.intellij.ide.license.common.LicenseException;
import com.intellij.license.model.License;
import com.intellij.license.model.StandardLicense;
import com.intellij.license.model.StubLicense;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LicenseFile implements EdgeEndList, LicenseListener, UrlLicenseStore {
  private static final Logger LOG = Logger.getInstance("#com.intellij.ide.license.impl.LicenseFile");

  @NonNls
  private static final String IDEA90_KEY_PATH =
    PathManager.getConfigPath() +
    File.separatorChar + "idea90.key";
  @NonNls
  private static final String IDEA80_KEY_PATH =
    PathManager.getConfigPath() +
    File.separatorChar + "idea80.key";
  @NonNls
  private static final String IDEA70_KEY_PATH =
    PathManager.getConfigPath() +
    File.separatorChar + "idea70.key";
  @NonNls
  private static final String IDEA60_KEY_PATH =
    PathManager.getConfigPath() +
    File.separatorChar + "idea60.key";
  @NonNls
  private static final String IDEA50_KEY_PATH =
    PathManager.getConfigPath() +
    File.separatorChar + "idea50.key";
  @NonNls
  private static final String IDEA40_KEY_PATH =
    PathManager.getConfigPath() +
    File.separatorChar + "idea40.key";

  @NonNls
  private static final String SYSTEM_LICENSE_PATH =
    PathManager.getSystemPath() +
    File.separatorChar + "idea.license";

  @NonNls
  private static final String BIN_LICENSE_PATH =
    PathManager.getBinPath() +
    File.separatorChar + "idea.license";

  /**
   * Reading and writing may use different files: createDefault reads an older file if one exists
   * but always writes the newest key path.
   */
  protected final String readPath;
  private final String writePath;
  private static final String URL_PREFIX = "URL:";

  protected LicenseFile(String readPath, String writePath) {
    this.readPath = readPath;
    this.writePath = writePath;
  }

  public static LicenseFile createDefault() {
    return new LicenseFile(findExistingLicensePath(), getPrimaryPath());
  }

  public static LicenseFile forPath(String path) {
    return new LicenseFile(path, path);
  }

  /**
   * Key files are probed newest first, then the system and bin license files; the bin path is
   * returned even when it does not exist, and reading it then fails and yields null.
   */
  protected static String findExistingLicensePath() {
    if (new File(IDEA90_KEY_PATH).exists()) {
      return IDEA90_KEY_PATH;
    }
    if (new File(IDEA80_KEY_PATH).exists()) {
      return IDEA80_KEY_PATH;
    }
    if (new File(IDEA70_KEY_PATH).exists()) {
      return IDEA70_KEY_PATH;
    }
    if (new File(IDEA60_KEY_PATH).exists()) {
      return IDEA60_KEY_PATH;
    }
    if (new File(IDEA50_KEY_PATH).exists()) {
      return IDEA50_KEY_PATH;
    }
    if (new File(IDEA40_KEY_PATH).exists()) {
      return IDEA40_KEY_PATH;
    }
    if (new File(SYSTEM_LICENSE_PATH).exists()) {
      return SYSTEM_LICENSE_PATH;
    }
    return BIN_LICENSE_PATH;
  }

  protected static String getPrimaryPath() {
    return IDEA90_KEY_PATH;
  }

  @Override
  public void save(License license) throws LicenseException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("writing license data...");
    }
    try {
      writeLicense(license);
    }
    catch (Exception ex) {
      // Any failure, including a missing directory, is wrapped in LicenseException for the caller
      // to handle.
      if (LOG.isDebugEnabled()) LOG.debug("error writing license data:" + ex.getMessage());
      throw new LicenseException(ex);
    }
  }

  private void writeLicense(License license) throws IOException {
    OutputStream out  = null;
    try
    {
      // FileOutputStream truncates, so the previous content at writePath is replaced entirely.
      out = new FileOutputStream(writePath);
      // These two 0xFF bytes are the header that hasBinaryHeader looks for when reading.
      out.write(255);
      out.write(255);
      if (license instanceof StubLicense)
      {
        writeUrlLicense((StubLicense)license, out);
      }
      else
      {
        writeLicenseData(license, out);
      }
      out.flush();
    }
    finally
    {
      if (out != null) out.close();
    }
  }

  protected void writeLicenseData(License license, OutputStream out) throws IOException
  {
    writeString(out, license.getCode());
    // The newline separates the two fields so parseLicensePair can split them again on read.
    writeString(out, "\n");
    writeString(out, license.getName());
  }

  @Override
  public void writeUrlLicense(StubLicense license, OutputStream out) throws IOException
  {
    writeString(out, "URL:" + license.getSecret());
  }

  protected static void writeString(OutputStream out, String str)
          throws IOException {
    // Each char becomes two bytes, low first; for example 'A' (0x0041) is written as 0x41 then
    // 0x00, so the full 16-bit value is kept.
    for (int i = 0; i < str.length(); i++) {
      char ch = str.charAt(i);
      byte low = (byte)(ch & 0xff);
      byte high = (byte)((ch >> 8) & 0xff);
      out.write(low);
      out.write(high);
    }
  }

  @Override
  public License readLicense(License license)
  {
    if (LOG.isDebugEnabled())
    {
      LOG.debug("\"reading license data...\"");
    }

    try
    {
      String code = readContent();
      License license1 = parseLicense(code);
      if (LOG.isDebugEnabled())
      {
        LOG.debug("read license data:" + (license1 != null ? "\"" + license1.getName() + "\",\"***\"" : "null"));
      }
      return license1;
    }
    catch (IOException ex)
    {
      if (LOG.isDebugEnabled()) LOG.debug("unable to read license data...");
      return null;
    }
  }

  @Override
  public StubLicense readUrlLicense()
  {
    if (LOG.isDebugEnabled())
    {
      LOG.debug("\"reading license data...\"");
    }

    try
    {
      String code = readContent();
      StubLicense license1 = parseUrlLicense(code);
      if (LOG.isDebugEnabled())
      {
        LOG.debug("read license data:" + (license1 != null ? "\"" + license1.getSecret() + "\",\"" + license1.isActive() + "\"" : "null"));
      }
      return license1;
    }
    catch (IOException ex)
    {
      if (LOG.isDebugEnabled()) LOG.debug("unable to read license data...");
      return null;
    }
  }

  @Nullable
  protected static Pair<String, String> parseLicensePair(String code)
  {
    // StringTokenizer merges runs of CR and LF, so blank lines are skipped. The pair is (second
    // line, first line): a file holding "ABC\nuser" gives first "user" and second "ABC", matching
    // the code-then-name order writeLicenseData uses.
    StringTokenizer st = new StringTokenizer(code, "\r\n");
    if (!st.hasMoreTokens()) return null;
    String name = st.nextToken();
    if (!st.hasMoreTokens()) return null;
    String licenseCode = st.nextToken();
    if (licenseCode == null || name == null) return null;
    return new Pair(licenseCode, name);
  }

  protected static boolean isServerUrlStoredInOldFormat(@NotNull String licenseCode, @NotNull String name)
  {
    // All three substrings must be present; this test is shared by parseLicense, which rejects
    // such entries, and parseServerUrl, which accepts only them.
    return name.contains("License") && name.contains("Server") && licenseCode.contains("http");
  }

  @Nullable
  protected License parseLicense(String code) {
    final Pair pair = parseLicensePair(code);
    if (pair == null)
    {
      return null;
    }
    final String name = (String)pair.getFirst();
    final String licenseCode = (String)pair.getSecond();
    if (isServerUrlStoredInOldFormat(licenseCode, name))
    {
      return null;
    }
    return new StandardLicense(licenseCode, name);
  }

  @Nullable
  protected StubLicense parseUrlLicense(String code)
  {
    StringTokenizer st = new StringTokenizer(code, "\r\n");
    if (!st.hasMoreTokens()) return null;
    String string = st.nextToken();
    // Without the prefix the content is tried as an older server-URL entry; with it, "URL:abc"
    // yields a stub license with secret "abc".
    if (string == null || !string.startsWith(URL_PREFIX)) return parseServerUrl(code);
    return StubLicense.fromSecret(string.substring(URL_PREFIX.length()));
  }

  @Nullable
  private StubLicense parseServerUrl(String code)
  {
    final Pair pair = parseLicensePair(code);
    if (pair == null)
    {
      return null;
    }
    final String name = (String)pair.getFirst();
    final String licenseCode = (String)pair.getSecond();
    if (!isServerUrlStoredInOldFormat(licenseCode, name))
    {
      return null;
    }
    return StubLicense.fromSecret(licenseCode);
  }

  private String readContent() throws IOException
  {
    if (hasBinaryHeader())
    {
      return readUtf16Content();
    }
    else
    {
      return readTextContent();
    }
  }

  // Two leading 0xFF bytes mark the two-bytes-per-char format written by writeLicense
  private boolean hasBinaryHeader() throws IOException
  {
    InputStream in = null;
    try
    {
      in = openInput();
      int ch1 = in.read();
      int ch2 = in.read();
      return ch1 == 0xff && ch2 == 0xff;
    }
    finally
    {
      if (in != null)
      {
        in.close();
      }
    }
  }

  private String readUtf16Content() throws IOException
  {
    InputStream in = null;
    try
    {
      in = openInput();
      // The stream is reopened, so the two header bytes are read again and discarded here.
      in.read();
      in.read();
      StringBuffer sb = new StringBuffer();
      while (true)
      {
        int c1 = in.read();
        if (c1 != -1)
        {
          int c2 = in.read();
          if (c2 != -1)
          {
            // Low byte plus high byte shifted by 8 rebuilds the char; for example 0x41, 0x00 gives
            // 'A'. A trailing odd byte is dropped when the loop ends.
            c1 += (c2 << 8);
            sb.append((char)c1);
            continue;
          }
        }
        break;
      }
      return sb.toString();
    }
    finally
    {
      if (in != null)
      {
        in.close();
      }
    }
  }

  private String readTextContent() throws IOException
  {
    return new String(FileUtil.loadFileText(new File(readPath)));
  }

  private InputStream openInput() throws FileNotFoundException
  {
    return new BufferedInputStream(new FileInputStream(readPath));
  }
}
