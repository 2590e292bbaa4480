/*
 * Parses Ruby gemspec files into GemDataContext objects and caches each result by file path. On a
 * cache miss, getGemSpec runs parseGemSpec, which loads the text inside a read action and builds a
 * Ruby PSI file. It then interprets that file, sending calls made inside the Gem::Specification
 * block to GemSpecCallable, which fills the context with attributes and dependency sets. Once
 * interpretation ends, development dependencies are removed from the default set. A virtual file
 * listener evicts cache entries when files change, and the parent directory of each parsed file
 * becomes a recursive watch root; dispose unregisters both.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileCopyEvent;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileMoveEvent;
import com.intellij.openapi.vfs.VirtualFilePropertyEvent;
import com.intellij.psi.PsiElement;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.interpret.PsiCallable;
import org.jetbrains.plugins.ruby.ruby.interpret.RCallArguments;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;

/**
 * GemSpec file parsing service.
 * Parsing results are cached.
 */
public class GemSpecParser implements Disposable {
  static final Logger log = Logger.getInstance("#org.jetbrains.plugins.ruby.gem.GemSpecParser");
  static final String PARSER_VERSION = "4";

  @NonNls static final String NAME_ATTRIBUTE = "name";
  @NonNls static final String VERSION_ATTRIBUTE = "version";
  @NonNls static final String AUTHORS_ATTRIBUTE = "authors";
  @NonNls static final String EMAIL_ATTRIBUTE = "email";
  @NonNls static final String HOMEPAGE_ATTRIBUTE = "homepage";
  @NonNls static final String SUMMARY_ATTRIBUTE = "summary";
  @NonNls static final String DESCRIPTION_ATTRIBUTE = "description";
  /**
   * add_dependency and add_runtime_dependency both fill the default DEPENDENCIES set, while
   * add_development_dependency fills a separate DEVELOPMENT_DEPENDENCIES set.
   */
  @NonNls static final String DEPENDENCIES_ATTRIBUTE = "add_dependency";
  @NonNls static final String RUNTIME_DEPENDENCIES_ATTRIBUTE = "add_runtime_dependency";
  @NonNls static final String DEVELOPMENT_DEPENDENCIES_ATTRIBUTE = "add_development_dependency";

  @NonNls static final String GIT_ATTRIBUTE = "git";
  @NonNls static final String REF_ATTRIBUTE = "ref";

  /**
   * Evicts a cached entry when its file's contents change, when it is deleted, or before it moves,
   * so the next getGemSpec call parses it again. Eviction has to happen before the move because
   * the cache is keyed by path, and after the move the old key can no longer be found from the
   * event's file.
   */
  private final VirtualFileListener fileListener = new VirtualFileListener() {
    public void contentsChanged(VirtualFileEvent event) {
      gemSpecs.remove(event.getFile().getPath());
    }

    public void propertyChanged(VirtualFilePropertyEvent event) {
    }

    public void fileCreated(VirtualFileEvent event) {
    }

    public void fileDeleted(VirtualFileEvent event) {
      gemSpecs.remove(event.getFile().getPath());
    }

    public void fileMoved(VirtualFileMoveEvent event) {
    }

    public void fileCopied(VirtualFileCopyEvent event) {
    }

    public void beforePropertyChange(VirtualFilePropertyEvent event) {
    }

    public void beforeContentsChange(VirtualFileEvent event) {
    }

    public void beforeFileDeletion(VirtualFileEvent event) {
    }

    public void beforeFileMovement(VirtualFileMoveEvent event) {
      gemSpecs.remove(event.getFile().getPath());
    }
  };

  /**
   * Keyed by file path; a value may be null when reading or parsing failed.
   */
  private final Map<String, GemDataContext> gemSpecs = new HashMap<String, GemDataContext>();
  /**
   * Keyed by parent directory path, so several gemspecs in one directory share a single watch
   * request.
   */
  private final HashMap<String, LocalFileSystem.WatchRequest> watchRequests = new HashMap<String, LocalFileSystem.WatchRequest>();

  /**
   * Registering with the application's Disposer makes dispose run when the application is
   * disposed, which removes the listener and the watch roots.
   */
  public GemSpecParser() {
    VirtualFileManager.getInstance().addVirtualFileListener(fileListener);

    Disposer.register(ApplicationManager.getApplication(), this);
  }

  public static GemSpecParser getInstance() {
    return ServiceManager.getService(GemSpecParser.class);
  }

  @Nullable
  public GemDataContext getGemSpec(@Nullable final VirtualFile gemSpec) {
    if (gemSpec == null) {
      return null;
    }

    final String path = gemSpec.getPath();
    // containsKey is used rather than a null check, so a failed parse that stored null stays
    // cached and is not retried until the listener evicts it.
    if (!gemSpecs.containsKey(path)) {
      gemSpecs.put(path, parseGemSpec(gemSpec));

      watchParentDirectory(gemSpec);
    }

    return gemSpecs.get(path);
  }

  @Nullable
  private static GemDataContext parseGemSpec(@NotNull final VirtualFile what) {
    // Carries the result out of the read-action runnable; it stays null when reading fails or no
    // Ruby file can be built.
    final Ref<GemDataContext> ref = new Ref<GemDataContext>();
    ApplicationManager.getApplication().runReadAction(new Runnable() {
      public void run() {
        try {
          final String text = VfsUtil.loadText(what).replace("\r", ""); //normalize EOLs

          // Parsed against the default project, so no particular open project is needed.
          final RFile psiFile = RubyElementFactory.createPseudoPhysicalRubyFile(
            ProjectManager.getInstance().getDefaultProject(), text
          );

          if (psiFile == null) {
            return;
          }

          final GemDataContext context = new GemDataContext();
          // Git data is written before interpretation, so the context carries it even when the
          // block sets nothing.
          applyGitInfo(what, context);

          final RubyPsiInterpreter interpreter = new RubyPsiInterpreter();

          final PsiCallable self = new GemSpecCallable(context);
          // A call to Gem::Specification interprets its block with GemSpecCallable as the handler,
          // so statements such as s.name = "x" inside the block reach GemSpecCallable.processCall.
          interpreter.registerCallable(new PsiCallable() {
            public void processCall(final RCallArguments arguments) {
              arguments.interpretBlock(self);
            }
          }, "Gem::Specification");

          interpreter.interpret(psiFile, null);

          //remove development dependencies from default ones
          final Set<GemDependency> development = GemsDataKeys.DEVELOPMENT_DEPENDENCIES.getData(context);
          final Set<GemDependency> dependencies = GemsDataKeys.DEPENDENCIES.getData(context);

          // A dependency declared both ways, equal as a GemDependency, ends up only in the
          // development set.
          if (dependencies != null && development != null) {
            dependencies.removeAll(development);
          }

          ref.set(context);
        } catch (IOException e) {
          // On a read failure, nothing is put into the Ref, so the method returns null and that
          // null is cached.
          log.warn("Failed to read description", e);
        }
      }
    });

    return ref.get();
  }

  /**
   * Checks whether an <code>.gemspec</code> file resides in a git repo
   * and applies proper data to <code>context</code>.
   *
   * @param file  .gemspec file
   * @param context gemspec context to update with git data
   */
  static void applyGitInfo(VirtualFile file, GemDataContext context) {
    // Without a parent directory or a .git child in it, the context is left unchanged.
    VirtualFile dir = file.getParent();
    if (dir == null) {
      return;
    }

    final VirtualFile git = dir.findChild(".git");
    if (git == null) {
      return;
    }

    // gem may be installed at <username>-<reponame>-<commit ref>
    final String dirname = dir.getName();

    // For "user-repo-abc123", i is 4 and j is 9, so ref becomes "abc123". Everything after the
    // second dash is taken, so "user-my-repo-abc" yields "repo-abc". A name with fewer than two
    // dashes sets neither GIT nor REF.
    int i = dirname.indexOf('-');
    int j = dirname.indexOf('-', i + 1);

    if (i != -1 && j != -1 && i != j) {
      final String ref = dirname.substring(j + 1);

      context.putData(GemsDataKeys.GIT, true);
      context.putData(GemsDataKeys.REF, ref);
    }
  }

  /**
   * Adds at most one recursive watch root per parent directory and records the request so dispose
   * can remove it.
   */
  private void watchParentDirectory(VirtualFile gemSpec) {
    VirtualFile parent = gemSpec.getParent();
    String path = parent != null ? parent.getPath() : null;
    if (!watchRequests.containsKey(path)) {
      LocalFileSystem.WatchRequest request = LocalFileSystem.getInstance().addRootToWatch(VfsUtil.urlToPath(path), true);
      watchRequests.put(path, request);
    }
  }

  /**
   * Only the listener and watch roots are released here; cached gemspecs stay in the map.
   */
  public void dispose() {
    VirtualFileManager.getInstance().removeVirtualFileListener(fileListener);
    for (LocalFileSystem.WatchRequest request : watchRequests.values()) {
      LocalFileSystem.getInstance().removeWatchedRoot(request);
    }
    watchRequests.clear();
  }

  /**
   * Handles each call interpreted inside the Gem::Specification block and writes what it
   * recognises into the shared context.
   */
  static class GemSpecCallable implements PsiCallable {
    private final GemDataContext context;

    public GemSpecCallable(GemDataContext context) {
      this.context = context;
    }

    public void processCall(final RCallArguments arguments) {
      // For s.name = "rake", the call element is the left side s.name, the command is "name", and
      // the value is the right side.
      final RAssignmentExpression assignmentByLeftPart = RAssignmentExpressionNavigator.getAssignmentByLeftPart(arguments.getCallElement());
      String command = arguments.getCommand();

      final RPsiElement assigned = assignmentByLeftPart != null ? assignmentByLeftPart.getValue() : null;
      // Installed gemspecs write s.name = "rake".freeze: the value is the receiver of freeze.
      final RPsiElement rValue = assigned instanceof RReference && ((RReference)assigned).getValue() != null
                                 && "freeze".equals(((RReference)assigned).getValue().getText()) ? ((RReference)assigned).getReceiver() : assigned;

      // if no assigned data - maybe it is collector call?
      if (rValue == null) {
        // Only dependency commands are collected when nothing is assigned; other bare calls are
        // ignored.
        if (isDependencyCommand(command)) collectDependencies(arguments);

        return;
      }

      // Values are stored with their quotes removed. email accepts an array or a single value,
      // while authors is stored only when given as an array, so a plain string for authors is
      // ignored.
      if (Comparing.strEqual(GemSpecParser.NAME_ATTRIBUTE, command)) {
        context.putData(GemsDataKeys.NAME, TextUtil.removeQuoting(rValue.getText()));
      } else if (Comparing.strEqual(GemSpecParser.VERSION_ATTRIBUTE, command)) {
        context.putData(GemsDataKeys.VERSION, TextUtil.removeQuoting(rValue.getText()));
      } else if (Comparing.strEqual(GemSpecParser.EMAIL_ATTRIBUTE, command)) {
        if (rValue instanceof RArray) {
          context.putData(GemsDataKeys.EMAIL, TextUtil.arrayToString((RArray)rValue));
        } else {
          context.putData(GemsDataKeys.EMAIL, TextUtil.removeQuoting(rValue.getText()));
        }
      } else if (Comparing.strEqual(GemSpecParser.HOMEPAGE_ATTRIBUTE, command)) {
        context.putData(GemsDataKeys.HOMEPAGE, TextUtil.removeQuoting(rValue.getText()));
      } else if (Comparing.strEqual(GemSpecParser.SUMMARY_ATTRIBUTE, command)) {
        context.putData(GemsDataKeys.SUMMARY, TextUtil.removeQuoting(rValue.getText()));
      } else if (Comparing.strEqual(GemSpecParser.AUTHORS_ATTRIBUTE, command)) {
        if (rValue instanceof RArray) {
          context.putData(GemsDataKeys.AUTHORS, TextUtil.arrayToString((RArray)rValue));
        }
      }
    }

    private void collectDependencies(RCallArguments arguments) {
      // Any dependency command other than add_development_dependency goes to the default set.
      final boolean development = DEVELOPMENT_DEPENDENCIES_ATTRIBUTE.equals(arguments.getCommand());
      Set<GemDependency> dependencies = development
                                        ? GemsDataKeys.DEVELOPMENT_DEPENDENCIES.getData(context)
                                        : GemsDataKeys.DEPENDENCIES.getData(context);

      // The set is created on first use and stored in the context, so later calls add to the same
      // set.
      if (dependencies == null) {
        dependencies = new HashSet<GemDependency>();
        context.putData(development ? GemsDataKeys.DEVELOPMENT_DEPENDENCIES: GemsDataKeys.DEPENDENCIES, dependencies);
      }

      final List<RPsiElement> arguments1 = arguments.getArguments();
      // The name alone, `add_dependency 'x'`, is any version. Each further argument is a
      // constraint or an array of them: `add_dependency 'x', '>= 1'` or `add_dependency 'x', ['>= 1']`.
      if (arguments1.size() == 1) {
        dependencies.add(GemDependency.any(TextUtil.removeQuoting(arguments1.get(0).getText())));
      }
      // add_dependency 'rack', '>= 1', '< 3' adds two rack dependencies, one per constraint. A
      // call with no arguments adds nothing.
      for (int i = 1; i < arguments1.size(); i++) {
        String gemName = TextUtil.removeQuoting(arguments1.get(0).getText());
        addDependencies(gemName, arguments1.get(i), dependencies);
      }
    }

    /**
     * A non-array value becomes one dependency. An array contributes one dependency per element of
     * its expression list, so [] adds nothing. Any constraint that GemDependency.create turns into
     * null is skipped.
     */
    private static void addDependencies(String gemName, RPsiElement value, Set<GemDependency> dependencies) {
      if (!(value instanceof RArray)) {
        final GemDependency dependency = GemDependency.create(gemName, TextUtil.removeQuoting(value.getText()));
        if (dependency != null) {
          dependencies.add(dependency);
        }
        return;
      }

      final PsiElement[] children = ((RArray)value).getChildren();
      if (children.length == 0 || !(children[0] instanceof RListOfExpressions)) {
        return;
      }

      for (RPsiElement element : ((RListOfExpressions)children[0]).getElements()) {
        final GemDependency dependency = GemDependency.create(gemName, TextUtil.removeQuoting(element.getText()));
        if (dependency != null) {
          dependencies.add(dependency);
        }
      }
    }

    /**
     * True only for the three dependency command names; a null command matches none of them.
     */
    private static boolean isDependencyCommand(String commandName) {
      final boolean isDependency = Comparing.strEqual(commandName, GemSpecParser.DEPENDENCIES_ATTRIBUTE);
      final boolean isRuntimeDependency = Comparing.strEqual(commandName, GemSpecParser.RUNTIME_DEPENDENCIES_ATTRIBUTE);
      final boolean isDevelopmentDependency = Comparing.strEqual(commandName, GemSpecParser.DEVELOPMENT_DEPENDENCIES_ATTRIBUTE);

      return isDependency || isRuntimeDependency || isDevelopmentDependency;
    }
  }
}
