/*
 * Base for actions that run Bundler in the current module. update shows the action only for
 * modules with Ruby support and enables it when the module's Ruby SDK has a bundler gem that the
 * subclass accepts through isEnabled. actionPerformed passes the module, its SDK and the
 * subclass's getAction command to GemRunner.bundle.
 */
package org.jetbrains.plugins.ruby.gem.bundler;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.gem.GemRunner;
import org.jetbrains.plugins.ruby.gem.util.GemSearchUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

public abstract class AbstractBundlerAction extends DumbAwareAction {
  public AbstractBundlerAction() {
    getTemplatePresentation().setIcon(RubyIcons.RUBY_RUN_CONFIGURATION_SCRIPT);
  }

  @Override
  public void update(final AnActionEvent e) {
    super.update(e);
    final DataContext dataContext = e.getDataContext();
    final Module module = LangDataKeys.MODULE.getData(dataContext);
    e.getPresentation().setVisible(RModuleUtil.hasRubySupport(module));
    // Without a module the SDK stays null and is still passed to findGem.
    Sdk sdk = module != null ? RubySdkType.findRubySdkForModule(module) : null;
    // The gem named bundler is tried first and bundler08 only as a fallback, so an SDK with both
    // is judged by bundler.
    GemInfo bundler = GemSearchUtil.findGem(sdk, "bundler");
    if (bundler == null) {
      bundler = GemSearchUtil.findGem(sdk, "bundler08");
    }
    e.getPresentation().setEnabled(bundler != null && isEnabled(bundler));
  }

  protected abstract boolean isEnabled(final GemInfo bundler);

  @Override
  public void actionPerformed(final AnActionEvent e) {
    DataContext dataContext = e.getDataContext();
    final Module module = LangDataKeys.MODULE.getData(dataContext);
    final Sdk sdk = module != null ? RubySdkType.findRubySdkForModule(module) : null;
    // getAction may return null, as RunGemBundlerAction does.
    GemRunner.bundle(module, sdk, getAction());
  }

  @Nullable
  protected abstract String getAction();
}
