/*
 * Gem table content for one SDK: each call delegates to GemUtil with the SDK given at
 * construction, and nothing is cached here.
 */
package org.jetbrains.plugins.ruby.gem.ui.provider;

import com.intellij.openapi.projectRoots.Sdk;

import java.util.List;

import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemUtil;

/** Lists the gems installed in a Ruby SDK. */
public class SdkGemContentProvider implements GemTableContentProvider {
  private final Sdk sdk;

  public SdkGemContentProvider(Sdk sdk) {
    this.sdk = sdk;
  }

  public List<List<GemInfo>> getPackedGems() {
    return GemUtil.getPackedGems(sdk);
  }
}
