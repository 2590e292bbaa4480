/*
 * Caches gem lists as an application-level persistent service, keyed by remote source URL or, for
 * the local source given as an empty string, by SDK name. getGems fetches an entry through
 * GemRunner.list on first use and serves it until refresh clears it. Only the set of known URLs is
 * written to gemmanager.xml, so after loading every URL starts uncached.
 */
package org.jetbrains.plugins.ruby.gem.gem;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Function;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;

@State(
  name = "RemoteGemsState",
  storages = {
  @Storage(
    id = "main",
    file = "$APP_CONFIG$/gemmanager.xml"
  )})
public class CachingRemoteGemProvider implements PersistentStateComponent<Element> {
  @NonNls
  private static final String STATE_ROOT_TAG = "previous_urls";
  @NonNls
  private static final String ENTRY_TAG = "entry";
  @NonNls
  private static final String URL_ATTRIBUTE = "url";
  // Known source URLs mapped to their cached gems; a null value means known but not fetched yet,
  // and the key set is what getState persists.
  @NonNls
  private final Map<String, List<GemInfo>> gemsByUrl = new HashMap<String, List<GemInfo>>();
  // Local gem lists keyed by SDK name; never persisted.
  private final Map<String, List<GemInfo>> gemsBySdk = new HashMap<String, List<GemInfo>>();

  // Seeds default sources as known but uncached; loadState adds persisted URLs on top of these.
  public CachingRemoteGemProvider() {
    gemsByUrl.put("http://gemcutter.org", null);
    gemsByUrl.put("http://gems.rubyforge.org", null);
    gemsByUrl.put("http://gems.github.com", null);
    gemsByUrl.put("http://gems.rubyonrails.org/", null);
  }

  public static CachingRemoteGemProvider getInstance() {
    return ServiceManager.getService(CachingRemoteGemProvider.class);
  }

  /**
   * Returns gems from the given source and caches the results.
   *
   * @param source        url to get data from. Use empty string for local sdk
   */
  public List<GemInfo> getGems(@Nullable String source, @NotNull Sdk sdk, @NotNull Project project, @Nullable Function <Object, Boolean> isAbout, @NotNull String filter) {
    final boolean isLocal = "".equals(source);

    List<GemInfo> gemInfos = isLocal ? gemsBySdk.get(sdk.getName()) : gemsByUrl.get(source);
    // A null entry, whether the key is missing or was cleared, triggers a fetch; a null result
    // from GemRunner.list is stored too, so the next call fetches again.
    if (gemInfos == null) {
      gemInfos = GemRunner.list(project, sdk, source, isAbout, filter);
      if (isLocal) {
        gemsBySdk.put(sdk.getName(), gemInfos);
      }
      else {
        gemsByUrl.put(source, gemInfos);
      }
    }
    return gemInfos != null ? gemInfos : Collections.<GemInfo>emptyList();
  }

  // Keeps every key, so known URLs and SDK names stay listed and refetch lazily on the next
  // getGems.
  public void refresh() {
    for (String url : gemsByUrl.keySet()) {
      gemsByUrl.put(url, null);
    }

    for (String name : gemsBySdk.keySet()) {
      gemsBySdk.put(name, null);      
    }
  }

  // The empty string for the local source sorts first in the TreeSet, so it leads the returned
  // array.
  public String[] getCachedUrls() {
    Set<String> cached = new TreeSet<String>();
    cached.addAll(gemsByUrl.keySet());
    cached.add("");
    return ArrayUtil.toStringArray(cached);
  }

  @Override
  public Element getState() {
    final Element root = new Element(STATE_ROOT_TAG);
    for (final String url : gemsByUrl.keySet()) {
      final Element entry = new Element(ENTRY_TAG);
      entry.setAttribute(URL_ATTRIBUTE, url);
      root.addContent(entry);
    }
    return root;
  }

  @Override
  public void loadState(final Element root) {
    if (root != null) {
      // Elements without a url attribute are skipped.
      final Iterator entries = root.getContent(new ElementFilter()).iterator();
      while (entries.hasNext()) {
        Element entry = (Element)entries.next();
        final String url = entry.getAttributeValue(URL_ATTRIBUTE);
        if (url != null) {
          gemsByUrl.put(url, null);
        }
      }
    }
  }

  public void setUrls(final List<String> newUrls) {
    // Any known URL missing from newUrls is dropped together with its cached gems.
    final String[] cachedUrls = getCachedUrls();
    for (String url : cachedUrls) {
      if (!newUrls.contains(url)) {
         gemsByUrl.remove(url);
      }
    }

    // URLs already present keep their cached gems; only new ones start uncached.
    for (String url : newUrls) {
      if (!gemsByUrl.keySet().contains(url)) {
        gemsByUrl.put(url, null);
      }
    }
  }

}
