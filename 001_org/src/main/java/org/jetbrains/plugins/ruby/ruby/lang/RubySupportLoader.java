/*
 * Hosts one embedded JRuby runtime, created lazily, that loads Ruby extension scripts and
 * evaluates Ruby snippets. The public entry points switch the thread context class loader and call
 * ensureRubyInitialized, which builds the runtime with the script base directory on its load path.
 * Outside unit test mode, building the runtime also loads the built-in and settings-enabled
 * scripts. In unit test mode, loadBuiltInScripts snapshots action ids and intentions before and
 * after loading, so unloadJRuby can unregister whatever the scripts added. unloadJRuby then tears
 * the runtime down and clears the loaded flag, so the next call starts with a fresh runtime.
 */
package org.jetbrains.plugins.ruby.ruby.lang;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.intention.IntentionManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.keymap.impl.DefaultKeymap;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.Consumer;
import com.intellij.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyDynamicExtensionsManager;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyInsertHandlerExtensionsManager;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RFileUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySupportProvider;
import org.jetbrains.plugins.ruby.settings.RubyMineExtensionsSettings;
import org.jruby.Ruby;
import org.jruby.exceptions.RaiseException;
import org.jruby.javasupport.JavaEmbedUtils;
import org.jruby.runtime.builtin.IRubyObject;

public class RubySupportLoader implements Disposable {
  private final static Logger LOG = Logger.getInstance("#org.jetbrains.plugins.ruby.ruby.lang.RubySupportLoader");

  /**
   * Null until ensureRubyInitialized runs and null again after unloadJRuby; isRubyLoaded reports
   * exactly this.
   */
  private Ruby ruby;

  // Actions and intention actions registered during Ruby extension loading.
  // Used to unregister additional Actions for testMode.
  private List<String> registeredActionIds;
  private List<IntentionAction> registeredIntentionActions;
  /**
   * Set once per runtime lifetime and cleared only by unloadJRuby, so a second
   * loadBuiltInScript(name) call after any earlier load does nothing.
   */
  private boolean builtInScriptsLoaded;

  public RubySupportLoader(DefaultKeymap defaultKeymap) {
    // Forces the default keymaps to be loaded early
    defaultKeymap.getKeymaps();
  }

  public static RubySupportLoader getInstance() {
    return ServiceManager.getService(RubySupportLoader.class);
  }

  /**
   * For a class loaded from a jar, returns the directory two levels above the jar: for
   * .../plugin/lib/ruby.jar that is .../plugin. For a class loaded from a classes directory, the
   * path is returned unchanged. Script paths in this class resolve against this base.
   */
  public static String getScriptBasePath(final Class clazz) {
    final String path = PathUtil.getJarPathForClass(clazz);
    if (path.endsWith(".jar")) {
      File pathFile = new File(path);
      LOG.assertTrue(pathFile.exists(), "jar file cannot be null");
      return pathFile.getParentFile().getParentFile().getPath();
    }
    else {
      return path;
    }
  }

  /**
   * A missing file is reported through LOG.assertTrue and yields null rather than an exception.
   */
  @Nullable
  public static String getScriptFullPath(final Class clazz, @NotNull final String scriptPath) {
    final String basePath = getScriptBasePath(clazz);
    File file = new File(basePath, scriptPath);
    if (!file.exists()) {
      LOG.assertTrue(false, "Could not find " + file.getPath());
      return null;
    }
    return file.getPath();
  }

  @Nullable
  public static String getScriptFullPath(final String scriptPath) {
    return getScriptFullPath(RubySupportLoader.class, scriptPath);
  }


  /**
   * The extension managers are cleared even when no runtime was ever created; the action and
   * intention lists are used only when one exists and only in unit test mode.
   */
  public synchronized void unloadJRuby() {
    builtInScriptsLoaded = false;
    RubyDynamicExtensionsManager.getInstance().clear();
    RubyInsertHandlerExtensionsManager.getInstance().clear();
    if (ruby != null) {
      if (ApplicationManager.getApplication().isUnitTestMode()) {
        // In unit test mode, unregister the actions and intentions added by Ruby scripts
        if (registeredActionIds != null) {
          for (String actionId : registeredActionIds) {
            ActionManager.getInstance().unregisterAction(actionId);
          }
        }

        if (registeredIntentionActions != null) {
          for (IntentionAction registeredIntentionAction : registeredIntentionActions) {
            IntentionManager.getInstance().unregisterIntention(registeredIntentionAction);
          }
        }
        registeredIntentionActions = null;
      }
      // Dropping the reference after tearDown lets the next ensureRubyInitialized build a new
      // runtime.
      ruby.tearDown();
      ruby = null;
    }
  }


  @Override
  public void dispose() {
    unloadJRuby();
  }

  /**
   * ".rb" is appended when absent, so "rb/foo" becomes "rb/foo.rb". The path is resolved against
   * the base of supportLoaderClass, so a caller can pass its own class to load scripts shipped
   * beside its own jar.
   */
  public synchronized void loadRubyScript(final Class supportLoaderClass, @NonNls final String scriptPath) {
    runWithContextClassLoader(supportLoaderClass, new Runnable() {
      public void run() {
        ensureRubyInitialized();
        String resultScriptPath = scriptPath + (scriptPath.endsWith(".rb") ? "" : ".rb");
        String realPath = getScriptFullPath(supportLoaderClass, resultScriptPath);
        require(realPath);
      }
    });
  }

  /**
   * While r runs, context-loader class lookups go through the given class's loader. The finally
   * block restores the previous loader even if r throws, so the swap never leaks to the calling
   * thread.
   */
  private static void runWithContextClassLoader(Class supportLoaderClass, Runnable r) {
    final ClassLoader origClassLoader = Thread.currentThread().getContextClassLoader();
    try {
      ClassLoader cl = supportLoaderClass.getClassLoader();
      Thread.currentThread().setContextClassLoader(cl);

      r.run();

    }
    finally {
      Thread.currentThread().setContextClassLoader(origClassLoader);
    }
  }

  public synchronized void require(final String scriptFullPath) {
    runWithContextClassLoader(RubySupportLoader.class, new Runnable() {
      public void run() {
        ensureRubyInitialized();
        getRuby().getLoadService().require(scriptFullPath);
      }
    });
  }

  public synchronized <T> T evaluateImmediately(@NonNls final String script, final Class<T> argumentClass) {
    // Ref carries the value out of the anonymous Runnable, because a local variable can't be
    // assigned from inside it; the cast on return is unchecked.
    final Ref result = new Ref();

    runWithContextClassLoader(RubySupportLoader.class, new Runnable() {
      public void run() {
        ensureRubyInitialized();
        result.set(evaluate(script, argumentClass));
      }
    });
    return (T)result.get();
  }

  /**
   * Unlike evaluateImmediately, this neither creates the runtime nor switches class loaders, so
   * the runtime must already exist. A Ruby exception is logged and null is returned; any other
   * result is converted to argumentClass.
   */
  public synchronized <T> T evaluate(@NonNls final String script, final Class<T> argumentClass) {
    Ruby ruby = getRuby();
    try {
      IRubyObject rResult = ruby.evalScriptlet(script);
      return JavaEmbedUtils.rubyToJava(ruby, rResult, argumentClass);
    }
    catch (RaiseException e) {
      LOG.error(new Exception(e));
      return null;
    }
  }

  public synchronized void initRuby() {
    runWithContextClassLoader(RubySupportLoader.class, new Runnable() {
      public void run() {
        ensureRubyInitialized();
      }
    });
  }

  private void ensureRubyInitialized() {
    if (ruby == null) {
      final List list = new ArrayList();
      String path = getScriptBasePath(this.getClass());
      list.add(path);
      // The runtime is stored before the built-in scripts load, because requireBuiltInScript and
      // requireScriptIfMatches reach it through getRuby.
      ruby = JavaEmbedUtils.initialize(list);
      // In unit test mode nothing is loaded here; tests choose what to load through
      // loadBuiltInScript or loadBuiltInScripts.
      if (!ApplicationManager.getApplication().isUnitTestMode()) {
        loadBuiltInScripts();
      }
    }
  }


  public void loadBuiltInScripts() {
    loadBuiltInScripts(Condition.TRUE);
  }

  /**
   * Matches by path suffix, so "foo.rb" selects ".../rb/scripts/x/foo.rb". Only the first load per
   * runtime has any effect.
   */
  public void loadBuiltInScript(final String name) {
    loadBuiltInScripts(new Condition<String>() {
      public boolean value(final String s) {
        return s.endsWith(name);
      }
    });
  }

  public void loadBuiltInScripts(final Condition<String> filter) {
    if (builtInScriptsLoaded) {
      return;
    }
    // The flag is set before any script loads, so it stays set even when a script fails part-way.
    builtInScriptsLoaded = true;

    // Build a set of Action ids
    Set<String> actionIdsBeforeLoadingJRuby = new HashSet<String>();
    Set<IntentionAction> intentionActionBeforeLoadingJRuby = new HashSet<IntentionAction>();

    // Snapshots taken before any script runs; the set difference taken afterwards gives exactly
    // what the scripts registered.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      this.initRuby();
      Collections.addAll(actionIdsBeforeLoadingJRuby, ActionManager.getInstance().getActionIds(""));
      Collections.addAll(intentionActionBeforeLoadingJRuby, IntentionManager.getInstance().getIntentionActions());
    }

    // These two scripts load first and bypass the filter, ahead of every extension script.
    requireBuiltInScript("rb/loadpath.rb");
    requireBuiltInScript("rb/api/intention_action_helper.rb");

    if (ApplicationManager.getApplication().isUnitTestMode()) {
      // Tests load every script found in the bundled folders, plus the provider-listed scripts,
      // subject only to the filter and ignoring user settings.
      for (String builtinScriptFolder : getBuiltinScriptFolders()) {
        RFileUtil.processFilesRecursively(builtinScriptFolder, new Consumer<String>() {
          public void consume(final String filePath) {
            requireScriptIfMatches(filter, filePath);
          }
        });
      }

      // additional scripts
      for (String path : collectAdditionalScripts()) {
        requireScriptIfMatches(filter, path);
      }
    } else {
      // Outside tests, only scripts enabled in settings load: built-in scripts first, then user
      // scripts.
      RubyMineExtensionsSettings settings = RubyMineExtensionsSettings.getInstance();

      // builtin scripts
      for (String scriptPath : settings.getBuiltinEnabledScriptsPaths()) {
        requireScriptIfMatches(filter, scriptPath);
      }

      // user scripts
      for (String scriptPath : settings.getEnabledScriptsPaths()) {
        requireScriptIfMatches(filter, scriptPath);
      }

    }

    if (ApplicationManager.getApplication().isUnitTestMode()) {
      // Build a list of newly added actions and intention actions
      registeredActionIds = new ArrayList<String>();
      for (String anAddedAction : ActionManager.getInstance().getActionIds("")) {
        if (!actionIdsBeforeLoadingJRuby.contains(anAddedAction)) {
          registeredActionIds.add(anAddedAction);
        }
      }

      registeredIntentionActions = new ArrayList<IntentionAction>();
      for (IntentionAction intentionAction : IntentionManager.getInstance().getIntentionActions()) {
        if (!intentionActionBeforeLoadingJRuby.contains(intentionAction)) {
          registeredIntentionActions.add(intentionAction);
        }
      }
    }
  }

  private void requireBuiltInScript(final String relativePath) {
    final File baseDir = new File(getScriptBasePath(this.getClass()));
    final String path = new File(baseDir, relativePath).getPath();
    getRuby().getLoadService().require(FileUtil.toSystemIndependentName(path));
  }

  /**
   * Any exception from one script is logged and swallowed, so the remaining scripts in the loop
   * still load.
   */
  private void requireScriptIfMatches(final Condition<String> condition, final String filePath) {
    try {
      if (condition.value(filePath)) {
        getRuby().getLoadService().require(filePath);
      }
    }
    catch (Exception e) {
      LOG.error("Error loading script " + filePath, e);
    }
  }

  private synchronized Ruby getRuby() {
    return ruby;
  }

  public boolean isRubyLoaded() {
    return ruby != null;
  }

  /**
   * The plugin's own rb/scripts folder comes first, followed by each provider's bundled directory;
   * providers returning null are skipped.
   */
  public static List<String> getBuiltinScriptFolders() {
    ArrayList<String> result = new ArrayList<String>();
    result.add(new File(getScriptBasePath(RubySupportLoader.class), "rb/scripts").getPath());

    for (RubySupportProvider provider : Extensions.getExtensions(RubySupportProvider.EP_NAME)) {
      String dir = provider.getBundledScriptsDirPath();
      if (dir != null) {
        result.add(dir);
      }
    }
    return result;
  }

  /**
   * Concatenates every provider's script list in extension order, skipping null lists; duplicates
   * are kept.
   */
  private static List<String> collectAdditionalScripts() {
    ArrayList<String> result = new ArrayList<String>();
    for (RubySupportProvider provider : Extensions.getExtensions(RubySupportProvider.EP_NAME)) {
      Collection<String> scripts = provider.getAdditionExtensionsScripts();
      if (scripts != null) {
        result.addAll(scripts);
      }
    }
    return result;
  }

}
