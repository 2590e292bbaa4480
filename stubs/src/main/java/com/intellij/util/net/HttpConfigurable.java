// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.net;

/** The IDE's HTTP proxy settings: no proxy unless the properties http.proxyHost/http.proxyPort name one. */
public class HttpConfigurable {
  private static final HttpConfigurable ourInstance = new HttpConfigurable();
  public String PROXY_HOST = System.getProperty("http.proxyHost");
  public int PROXY_PORT = Integer.getInteger("http.proxyPort", 80);
  public boolean USE_HTTP_PROXY = PROXY_HOST != null;

  public static HttpConfigurable getInstance() {
    return ourInstance;
  }
}
