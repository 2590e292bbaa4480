/*
 * Runs the ActiveSupport inflector from the module's activesupport gem through RubySupportLoader
 * to classify, tableize, singularize and pluralize names. The gem's inflector is loaded at
 * construction and again on every project roots change, and isInflectorAvailable reports whether
 * that worked; callers must check it before inflecting. Each inflection evaluates a script made of
 * a cached preamble followed by one inflector call. The preamble holds the app's custom rules,
 * read by interpreting environment.rb and config/initializers/inflections.rb. Results are cached
 * per method, and an edit to any file named environment.rb or inflections.rb drops the caches and
 * the preamble so the next call rebuilds them.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.ProjectTopics;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeAdapter;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.util.messages.MessageBusConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.GemSearchUtil;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.interpret.PsiCallable;
import org.jetbrains.plugins.ruby.ruby.interpret.RCallArguments;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.RubySupportLoader;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public class InflectorService {

    private static final Logger LOG = Logger.getInstance(InflectorService.class.getName());

    /**
     * Inflection DSL command names that InflectorCallable recognizes while the config files are
     * interpreted.
     */
    @NonNls private static final String INFLECTIONS = "inflections";
    @NonNls private static final String CLEAR = "clear";
    @NonNls private static final String UNCOUNTABLE = "uncountable";
    @NonNls private static final String PLURAL = "plural";
    @NonNls private static final String SINGULAR = "singular";
    @NonNls private static final String IRREGULAR = "irregular";

    /**
     * Receives calls while config files are interpreted. It is not final because
     * applyInflectionsFile recreates it when it is null.
     */
    private PsiCallable inflectorCallable = new InflectorCallable();
    /**
     * Rule tables filled by InflectorCallable with the raw source text of call arguments, so
     * quotes and regex literals are kept and later pasted as-is into the preamble. They are
     * emptied on each preamble rebuild and by a clear call.
     */
    private final Map<String, String> singularRules = new HashMap<String, String>();
    private final Map<String, String> pluralRules = new HashMap<String, String>();
    private final Map<String, String> irregularRules = new HashMap<String, String>();
    private final Set<String> uncountableWords = new HashSet<String>();
    private final Module module;
    private final RailsApp railsApp;
    /**
     * One result cache per inflector method, keyed by the input name. resetCaches empties them
     * together with the preamble.
     */
    private final Map<String, String> classifyCache = new HashMap<String, String>();
    private final Map<String, String> tableizeCache = new HashMap<String, String>();
    private final Map<String, String> singularizeCache = new HashMap<String, String>();
    private final Map<String, String> pluralizeCache = new HashMap<String, String>();
    /**
     * Ruby preamble put before every inflection call. Null means it must be rebuilt from the
     * config files on the next call.
     */
    String inflectorPreamble;
    /**
     * Whether the last load found activesupport's inflector.rb. Only reloadInflector sets it.
     */
    private boolean inflectorAvailable;

    public static InflectorService getInstance(Module module) {
        return ModuleServiceManager.getService(module, InflectorService.class);
    }

    /**
     * The inflector is loaded before any listener is attached, so the availability flag is already
     * set once construction returns.
     */
    public InflectorService(Module module) {
        this.module = module;
        this.railsApp = RailsApp.fromModule(this.module);

        reloadInflector();

        ModuleRootListener rootAdapter = new ModuleRootListener() {
            @Override
            public void beforeRootsChange(ModuleRootEvent moduleRootEvent) {
            }

            @Override
            public void rootsChanged(ModuleRootEvent moduleRootEvent) {
                reloadInflector();
            }
        };

        final Project project = this.module.getProject();
        final MessageBusConnection connection = project.getMessageBus().connect();

        connection.subscribe(ProjectTopics.PROJECT_ROOTS, rootAdapter);

        // Ties the bus connection to the module, so the subscription ends when the module is
        // disposed. The PSI listener below gets the same lifetime through its parent disposable.
        Disposer.register(module, connection);

        PsiManager psiManager = PsiManager.getInstance(project);
        PsiTreeChangeAdapter changeAdapter = new PsiTreeChangeAdapter() {
            @Override
            public void childAdded(PsiTreeChangeEvent event) {
                onPsiTreeChange(event);
            }

            @Override
            public void childRemoved(PsiTreeChangeEvent event) {
                onPsiTreeChange(event);
            }

            @Override
            public void childReplaced(PsiTreeChangeEvent event) {
                onPsiTreeChange(event);
            }

            @Override
            public void childMoved(PsiTreeChangeEvent event) {
                onPsiTreeChange(event);
            }

            @Override
            public void childrenChanged(PsiTreeChangeEvent event) {
                onPsiTreeChange(event);
            }
        };
        psiManager.addPsiTreeChangeListener(changeAdapter, module);
    }

    /**
     * When a whole file is added or removed, the event may carry no file and only the file as its
     * child, so the file is taken from the child. File names are matched in any directory.
     */
    private void onPsiTreeChange(PsiTreeChangeEvent event) {
        PsiFile file = event.getFile();
        final PsiElement child = event.getChild();
        if (file == null && child instanceof PsiFile) file = (PsiFile) child;

        String name = file != null ? file.getName() : null;

        if ("environment.rb".equals(name) || "inflections.rb".equals(name)) {
            resetCaches();
        }
    }

    /**
     * Leaves the rule tables alone; they are refilled when buildInflectCall next builds the
     * preamble.
     */
    private void resetCaches() {
        inflectorPreamble = null;
        tableizeCache.clear();
        singularizeCache.clear();
        classifyCache.clear();
        pluralizeCache.clear();
    }

    /**
     * Reloads only while RubySupportLoader reports that Ruby is not loaded.
     */
    public void checkReloadInflector() {
        if (!RubySupportLoader.getInstance().isRubyLoaded()) {
            reloadInflector();
        }
    }

    public void reloadInflector() {
        inflectorAvailable = loadInflectorFromGem();
    }

    public boolean isInflectorAvailable() {
        return inflectorAvailable;
    }

    /**
     * Returns true only when the activesupport gem is found, has a lib folder, and that folder
     * contains active_support/inflector.rb. The load script is then evaluated at once, and its
     * result is not checked.
     */
    private boolean loadInflectorFromGem() {
        GemInfo activesupport = GemSearchUtil.findGem(this.module, "activesupport");
        if (activesupport != null) {
            VirtualFile libFolder = activesupport.getLibFolder();
            VirtualFile file = libFolder != null ? libFolder.findFileByRelativePath("active_support/inflector.rb") : null;
            if (file != null) {
                String script = buildLoadScript(libFolder);
                RubySupportLoader.getInstance().evaluateImmediately(script, Object.class);
                return true;
            }
        }
        return false;
    }

    /**
     * Appends the gem's lib folder, with forward slashes, to the Ruby load path ($:) before
     * requiring the inflector, so the require can resolve inside that folder.
     */
    private static String buildLoadScript(VirtualFile libFolder) {
        final StringBuilder script = new StringBuilder();
        script.append("$LOAD_PATH << 'META-INF/jruby.home/lib/ruby/site_ruby/1.8'\n");
        script.append("require 'rubygems'\n");
        script.append("$: << '").append(FileUtil.toSystemIndependentName(libFolder.getPath())).append("'\n");
        script.append("require 'active_support/inflector'\n");
        return script.toString();
    }

    @Nullable
    public String classify(String name) {
        return inflect(name, "classify", classifyCache);
    }

    @Nullable
    public String tableize(String name) {
        return inflect(name, "tableize", tableizeCache);
    }

    @Nullable
    public String singularize(String name) {
        return inflect(name, "singularize", singularizeCache);
    }

    @Nullable
    public String pluralize(String name) {
        return inflect(name, "pluralize", pluralizeCache);
    }

    /**
     * A null input yields null without touching the cache. On a cache miss the call script is
     * evaluated. A null evaluation is logged and returns null without being cached, so the same
     * input is tried again next time. The assertion fires only when assertions are enabled.
     */
    @Nullable
    protected String inflect(String what, @NonNls String method, Map<String, String> cacheStorage) {
        assert isInflectorAvailable() : "Do not use Inflector if it's not initialized! Check first!";

        String result = null;
        if (what != null) {
            result = cacheStorage.get(what);
            if (result == null) {
                final String inflectScript = buildInflectCall(what, method);
                Object inflectResult = RubySupportLoader.getInstance().evaluate(inflectScript, Object.class);
                if (inflectResult == null) {
                    LOG.warn("InflectorService failed to evaluate script:\n" + inflectScript);
                    return null;
                }

                result = inflectResult.toString();
                cacheStorage.put(what, result);
            }
        }

        return result;
    }

    // Escapes text for use inside a Ruby single-quoted string literal
    private static String escapeRubyString(String text) {
        // Backslashes are doubled first so that the backslashes added before quotes are not
        // doubled again. For example, it's becomes it\'s.
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    @NonNls
    private String buildInflectCall(String what, String method) {
        if (inflectorPreamble == null) {
            ApplicationManager.getApplication().runReadAction(new Runnable() {
                @Override
                public void run() {
                    inflectorPreamble = buildInflectionsScript();
                }
            });
        }

        return inflectorPreamble + "inflector." + method + "('" + escapeRubyString(what) + "')";
    }

    /**
     * Rereads the config files, then emits a line binding inflector to ActiveSupport::Inflector,
     * or to Inflector where that is undefined. Then come the plural, singular and irregular rules,
     * and one uncountable line per word with the word escaped. Order within each group follows
     * HashMap iteration.
     */
    final String buildInflectionsScript() {
        updateInflectionExceptions();

        final StringBuilder inflections = new StringBuilder("inflector = ((defined? ActiveSupport::Inflector) ? ActiveSupport::Inflector : Inflector)\n");
        appendInflections(PLURAL, pluralRules, inflections);
        appendInflections(SINGULAR, singularRules, inflections);
        appendInflections(IRREGULAR, irregularRules, inflections);
        for (String word : uncountableWords) {
            inflections.append("inflector.inflections.").append(UNCOUNTABLE).append(" '");
            inflections.append(escapeRubyString(word)).append("'\n");
        }
        return inflections.toString();
    }

    /**
     * Key and value are appended unescaped because they are already Ruby source text. For example,
     * plural rule /^(ox)$/i with '\1en' yields inflector.inflections.plural(/^(ox)$/i, '\1en').
     */
    private static void appendInflections(String method, Map<String,String> rules, @NonNls StringBuilder script) {
        for (final Map.Entry<String, String> entry : rules.entrySet()) {
            script.append("inflector.inflections.").append(method).append("(");
            script.append(entry.getKey()).append(", ").append(entry.getValue()).append(")\n");
        }
    }

    /**
     * Tables are cleared first so that rules removed from a file disappear. environment.rb is
     * applied before the initializer, so the initializer's rule wins when both set the same key.
     */
    protected void updateInflectionExceptions() {
        clearInflectionExceptions();

        applyInflectionsFile(RailsUtil.getEnvironment(this.module));
        applyInflectionsFile(findInflectionsFile(this.module, this.railsApp));
    }

    /**
     * Returns null when the module has no Rails app, the app has no config root, or
     * initializers/inflections.rb is missing under it.
     */
    @Nullable
    private static PsiFile findInflectionsFile(Module module, RailsApp railsApp) {
        if (railsApp == null) {
            return null;
        }

        VirtualFile configRoot = railsApp.getConfigRoot();
        if (configRoot == null) {
            return null;
        }

        VirtualFile inflections = configRoot.findFileByRelativePath("initializers/inflections.rb");
        return inflections != null ? PsiManager.getInstance(module.getProject()).findFile(inflections) : null;
    }

    /**
     * Anything but a Ruby file, null included, is ignored. The callable is registered under the
     * four receiver names a config may use, so calls on any of them reach InflectorCallable.
     */
    private void applyInflectionsFile(@Nullable PsiFile config) {
        if (!(config instanceof RFile)) {
            return;
        }

        RFile configFile = (RFile)config;
        this.inflectorCallable = this.inflectorCallable != null ? this.inflectorCallable : new InflectorCallable();
        RubyPsiInterpreter interpreter = new RubyPsiInterpreter(true);
        interpreter.registerCallable(this.inflectorCallable,
                "Inflector.inflections",
                "ActiveSupport::Inflector.inflections",
                "Inflector",
                "ActiveSupport::Inflector");
        interpreter.interpret(configFile, null, null);
    }

    /**
     * A call named inflections with a block has its block interpreted with this same callable, so
     * the calls inside the block come back here. A clear command empties all four tables.
     */
    private class InflectorCallable implements PsiCallable {
        @Override
        public void processCall(RCallArguments call) {
            if (call.hasBlock() && Comparing.strEqual(INFLECTIONS, call.getCommand())) {
                call.interpretBlock(this);
                return;
            }

            String command = call.getCommand();
            if (Comparing.strEqual(CLEAR, command)) {
                clearInflectionExceptions();
            }

            List<RPsiElement> arguments = call.getArguments();
            // Arguments are kept as source text. Calls with no argument are ignored, and plural,
            // singular and irregular also need a second argument.
            String name = arguments.size() > 0 ? arguments.get(0).getText() : null;
            String rule = arguments.size() > 1 ? arguments.get(1).getText(): null;

            if (name == null) {
                return;
            }

            if (Comparing.strEqual(UNCOUNTABLE, command)) {
                // Every argument is flattened into words by TextUtil.flattern, and empty words are
                // dropped.
                ArrayList<String> words = new ArrayList<String>(2);
                for (RPsiElement argument : arguments) {
                    TextUtil.flattern(argument, words);
                }
                for (String word : words) {
                    if (!StringUtil.isEmpty(word)) {
                      uncountableWords.add(word);
                    }
                }
                return;
            }

            if (rule == null) {
                return;
            }

            if (Comparing.strEqual(PLURAL, command)) {
                pluralRules.put(name, rule);
            } else if (Comparing.strEqual(SINGULAR, command)) {
                singularRules.put(name, rule);
            } else if (Comparing.strEqual(IRREGULAR, command)) {
                irregularRules.put(name, rule);
            }
        }

    }

    private void clearInflectionExceptions() {
        singularRules.clear();
        pluralRules.clear();
        irregularRules.clear();
        uncountableWords.clear();
    }
}
