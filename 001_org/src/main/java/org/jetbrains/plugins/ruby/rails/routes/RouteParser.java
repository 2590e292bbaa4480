/*
 * Builds an index of Rails route names by running a Ruby PSI interpreter over the app's routes
 * file, and answers URL, route-name and declaration queries from it. reparse finds the routes file
 * through RailsApp, parses it and registers a change watcher that only sets stale. Each public
 * query first calls reparseIfStale, so the index is rebuilt lazily on the next read after an edit.
 * Parsing enters RoutesCallable for the routes draw block, which passes its prefix, only/except
 * lists and shallow flag down through nested resource blocks and records each derived route name
 * with a pointer to the call that declared it.
 */
package org.jetbrains.plugins.ruby.rails.routes;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleServiceManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.InflectorService;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.RubyPsiManager;
import org.jetbrains.plugins.ruby.ruby.interpret.PsiCallable;
import org.jetbrains.plugins.ruby.ruby.interpret.RCallArguments;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

public class RouteParser {
  /**
   * Keyed by route name; a name declared twice keeps the pointer from the last call interpreted.
   */
  @NonNls private final Map<String, SmartPsiElementPointer> namedRouteElements = new HashMap<String, SmartPsiElementPointer>();
  /**
   * Resource names as written in the file, in parse order, possibly repeated; only getUrlFor reads
   * it.
   */
  private final List<String> resourceNames = new ArrayList<String>();
  private final InflectorService inflector;
  /**
   * Set by the change watcher and cleanupForNextText, and cleared only when parseRoutesFile
   * completes.
   */
  boolean stale;
  private PsiFile routesFile;
  private Module module;

  public RouteParser(Module module, InflectorService inflector) {
    this.inflector = inflector;
    this.module = module;
    // The index is built eagerly, so a new instance can be queried at once.
    reparse();
  }

  public void reparse() {
    final RailsApp app = RailsApp.fromModule(module);
    if (app != null) {
      final VirtualFile routesVirtualFile = app.getRoutesFile();
      routesFile = routesVirtualFile == null ? null : PsiManager.getInstance(module.getProject()).findFile(routesVirtualFile);
      // With no Ruby routes file, the method returns before parsing and before adding a watcher,
      // so the previous index and stale flag are left as they were.
      if (!(routesFile instanceof RFile)) {
        return;
      }
      RFile file;
      file = (RFile) routesFile;
      parseRoutesFile(file);

      // The watcher does not reparse; the work waits for the next query.
      RubyPsiManager.getInstance(module.getProject()).addChangeWatcher(routesFile, new RubyPsiManager.ChangesWatcher() {
        @Override
        public void onChange(PsiElement psiElement) {
          stale = true;
        }
      });
    }
  }


  public static RouteParser getInstance(Module module) {
    return ModuleServiceManager.getService(module, RouteParser.class);
  }

  private void parseRoutesFile(final RFile file) {
    // Both collections are cleared so a reparse replaces the index instead of merging into it.
    namedRouteElements.clear();
    resourceNames.clear();
    RubyPsiInterpreter interpreter = new RubyPsiInterpreter();
    // Only a draw call on this receiver is handled; its block is interpreted by a top-level
    // RoutesCallable with an empty prefix and no action filters.
    interpreter.registerCallable(new PsiCallable() {
      @Override
      public void processCall(RCallArguments arguments) {
        if (arguments.getCommand().equals("draw")) {
          arguments.interpretBlock(new RoutesCallable());
        }
      }
    }, "ActionController::Routing::Routes");
    interpreter.interpret(file, null);
    // If interpretation throws, this line is skipped and the index stays stale.
    stale = false;
  }

  /**
   * For a known resource, index, show and edit map to fixed paths with id 1, e.g. "posts",
   * "posts/1" and "posts/1/edit"; any other case, such as "posts" with "new", gives "posts/new".
   */
  @NonNls
  public String getUrlFor(String resourceName, @NonNls String action) {
    reparseIfStale();
    if (resourceNames.contains(resourceName)) {
      if (action.equals("index")) {
        return resourceName;
      }
      if (action.equals("show")) {
        return resourceName + "/1";
      }
      if (action.equals("edit")) {
        return resourceName + "/1/edit";
      }
    }
    return resourceName + "/" + action;
  }

  /**
   * A still-valid routes file is parsed again directly; otherwise reparse looks the file up again
   * through RailsApp.
   */
  private void reparseIfStale() {
    if (stale) {
      if (routesFile != null && routesFile.isValid()) {
        parseRoutesFile((RFile) routesFile);
      } else {
        reparse();
      }
    }
  }

  /**
   * Forces a full rebuild on the next query.
   */
  public void cleanupForNextText() {
    stale = true;
  }

  /**
   * Handles calls inside a routes block. The no-argument constructor leaves the filter lists null,
   * which allows every action.
   */
  class RoutesCallable implements PsiCallable {
    private final String namePrefix;
    private List<String> onlyActions;
    private List<String> exceptActions;
    private boolean shallow;

    RoutesCallable() {
      this.namePrefix = "";
    }

    private RoutesCallable(String namePrefix, List<String> onlyActions, List<String> exceptActions, boolean shallow) {
      this.namePrefix = namePrefix;
      this.onlyActions = onlyActions;
      this.exceptActions = exceptActions;
      this.shallow = shallow;
    }

    @Override
    public void processCall(RCallArguments arguments) {
      String command = arguments.getCommand();
      if (command.equals("with_options")) {
        // A with_options block gets a fresh top-level callable, so the enclosing prefix, filters
        // and shallow flag do not reach it.
        arguments.interpretBlock(new RoutesCallable());
      } else if (command.equals("resource")) {
        processResourceArguments(arguments, true);
      } else if (command.equals("resources")) {
        processResourceArguments(arguments, false);
      } else if (!isConnectCommand(command)) {
        // Any other call except connect becomes a named route under its command name, e.g. a call
        // login gives the route "login".
        addNamedRoute(command, arguments.getRCallElement());
      }
    }

    private void addNamedRoute(@NonNls String commandName, PsiElement rCallElement) {
      // A lazy pointer is stored, so getDeclaration can return null once the element no longer
      // resolves.
      namedRouteElements.put(commandName, SmartPointerManager.getInstance(rCallElement.getProject()).createLazyPointer(rCallElement));
    }

    private void processResourceArguments(RCallArguments arguments, boolean singularResource) {
      // A name_prefix option overrides the inherited prefix, and a null result falls back to "".
      String nestedResourceNamePrefix = arguments.getOptionValue("name_prefix", namePrefix);
      if (nestedResourceNamePrefix == null) {
        nestedResourceNamePrefix = "";
      }

      // only and except given on this call replace the inherited lists as a whole.
      List onlyActions = arguments.getOptionValues("only");
      if (onlyActions == null) {
        onlyActions = this.onlyActions;
      }

      List exceptActions = arguments.getOptionValues("except");
      if (exceptActions == null) {
        exceptActions = this.exceptActions;
      }

      // Shallow is inherited, or turned on when the shallow option's text is exactly "true".
      boolean isShallow = shallow || ("true".equals(arguments.getOptionValue("shallow", "")));

      for (RPsiElement element : arguments.getArguments()) {
        // Only symbol and string arguments name resources; other arguments are skipped.
        if (element instanceof RSymbol || element instanceof RStringLiteral) {
          String resourceName = RubyPsiUtil.getElementText(element);
          // The name is recorded even when no inflector is available, but then no named routes are
          // derived.
          resourceNames.add(resourceName);
          if (inflector.isInflectorAvailable()) {
            addResourceRoutes(resourceName, singularResource, nestedResourceNamePrefix, onlyActions, exceptActions, isShallow, arguments.getRCallElement());

            // Collection keys join the plural name, e.g. key search on resources :posts gives
            // "search_posts"; member keys use the singular, e.g. preview gives "preview_post".
            List collectionNames = arguments.getOptionHashKeys("collection");
            for (Object collectionName : collectionNames) {
              addNamedRoute(collectionName + "_" + nestedResourceNamePrefix + resourceName, arguments.getRCallElement());
            }

            String singularName = inflector.singularize(resourceName);
            List memberNames = arguments.getOptionHashKeys("member");
            for (Object memberName : memberNames) {
              addNamedRoute(memberName + "_" + nestedResourceNamePrefix + singularName, arguments.getRCallElement());
            }

            // E.g. "" + "post" + "_" gives "post_", so a nested resources :comments yields
            // "post_comments", "post_comment", "new_post_comment" and "edit_post_comment".
            String newNamePrefix = nestedResourceNamePrefix + inflector.singularize(resourceName) + "_";

            // The nested block is interpreted once for each resource name argument.
            arguments.interpretBlock(new RoutesCallable(newNamePrefix, onlyActions, exceptActions, isShallow));

            List hasOnes = arguments.getOptionValues("has_one");
            if (hasOnes != null) {
              for (Object hasOne1 : hasOnes) {
                // Each has_one and has_many value is cast to String and added as a singular or
                // plural resource under the new prefix.
                final String hasOne = (String) hasOne1;
                addResourceRoutes(hasOne, true, newNamePrefix, onlyActions, exceptActions, isShallow, arguments.getRCallElement());
              }
            }

            List hasManys = arguments.getOptionValues("has_many");
            if (hasManys != null) {
              for (Object hasMany1 : hasManys) {
                final String hasMany = (String) hasMany1;
                addResourceRoutes(hasMany, false, newNamePrefix, onlyActions, exceptActions, isShallow, arguments.getRCallElement());
              }
            }

          }
        }
      }
    }

    /**
     * For resources :comments with prefix "post_", this adds "post_comments", "post_comment",
     * "new_post_comment" and "edit_post_comment"; with shallow set, show and edit become "comment"
     * and "edit_comment". A singular resource :account adds "account" under the index check, no
     * show route, "new_account" and "edit_account".
     */
    private void addResourceRoutes(String resourceName, boolean singularResource, String nestedResourceNamePrefix,
                                    List onlyActions, List exceptActions, boolean shallow, PsiElement rCallElement) {
      if (isActionAllowed("index", onlyActions, exceptActions)) {
        addNamedRoute(nestedResourceNamePrefix + resourceName, rCallElement);
      }

      // Shallow routes drop the nested prefix for show and edit
      String showAndEditResourceNamePrefix = shallow ? "" : nestedResourceNamePrefix;

      String singularName;
      if (!singularResource) {
        singularName = inflector.singularize(resourceName);
        if (isActionAllowed("show", onlyActions, exceptActions)) {
          addNamedRoute(showAndEditResourceNamePrefix + singularName, rCallElement);
        }
      } else {
        singularName = resourceName;
      }

      if (isActionAllowed("new", onlyActions, exceptActions)) {
        addNamedRoute("new_" + nestedResourceNamePrefix + singularName, rCallElement);
      }
      if (isActionAllowed("edit", onlyActions, exceptActions)) {
        addNamedRoute("edit_" + showAndEditResourceNamePrefix + singularName, rCallElement);
      }
    }

    /**
     * A non-null only list takes precedence and except is then ignored; with both null every
     * action is allowed.
     */
    private boolean isActionAllowed(String action, List onlyActions, List exceptActions) {
      if (onlyActions != null) {
        return onlyActions.contains(action);
      }
      if (exceptActions != null) {
        return !exceptActions.contains(action);
      }
      return true;
    }

    private boolean isConnectCommand(@NonNls String command) {
      return command.equals("connect");
    }
  }

  /**
   * Returns the map's live key view, which changes when a later reparse clears and refills the
   * map.
   */
  public Collection<String> getNamedRoutes() {
    reparseIfStale();
    return namedRouteElements.keySet();
  }

  /**
   * Null when the name is unknown or its declaring element no longer resolves.
   */
  @Nullable
  public PsiElement getDeclaration(String routeName) {
    reparseIfStale();
    final SmartPsiElementPointer pointer = namedRouteElements.get(routeName);
    return pointer != null ? pointer.getElement() : null;
  }
}
