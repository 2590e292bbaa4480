package launcher;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.ide.license.LicenseConfig;
import com.intellij.ide.license.rubymine.RubyMineLicenseHolder;
import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.components.impl.ComponentManagerImpl;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.codeInsight.editorActions.TypedHandler;
import com.intellij.lexer.Lexer;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileTypes.LanguageFileType;
import app.diagram.DiagramGraph;
import app.diagram.GraphView;
import app.diagram.editor.DiagramController;
import app.export.GmlFormat;
import app.export.XgmlFormat;
import app.graph.io.AbstractGraphFormat;
import app.graph.io.GifGraphExport;
import app.graph.io.GmlInput;
import app.graph.io.GmlOutput;
import app.graph.io.ImageIoBmpExport;
import app.graph.io.ImageIoPngExport;
import app.graph.io.JpgExport;
import app.graph.io.TgfInput;
import app.graph.io.TgfOutput;
import app.graph.io.XgmlInput;
import app.graph.io.XgmlOutput;
import app.graph.io.YgfInput;
import app.graph.io.YgfOutput;
import com.intellij.openapi.graph.GraphManager;
import com.intellij.openapi.graph.layout.Layouter;
import com.intellij.openapi.graph.settings.GraphSettings;
import com.intellij.openapi.graph.settings.GraphSettingsProvider;
import app.layout.Layouter2;
import app.layout.RotatingLayout;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.graph.builder.util.GraphViewUtil;
import com.intellij.openapi.graph.impl.builder.GraphBuilderImpl;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationDataModel;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationEdge;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.model.AssociationNode;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.ui.AssociationEditorComponent;
import org.jetbrains.plugins.ruby.rails.db.associationsEditor.ui.AssociationPresentationModel;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.PsiManager;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;
import com.intellij.psi.impl.DebugUtil;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.impl.SdkConfigurationUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.roots.ModuleRootManager;
import org.jetbrains.plugins.ruby.rake.task.RakeTask;
import org.jetbrains.plugins.ruby.rails.RailsFacetConfigurator;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.actions.generators.GeneratorsModuleCache;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.SimpleGeneratorAction;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.SimpleGeneratorInputValidator;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.psi.PsiFileSystemItem;
import org.jetbrains.plugins.ruby.rails.actions.navigation.RailsNavigateFromProvider;
import org.jetbrains.plugins.ruby.rails.model.RailsBaseView;
import org.jetbrains.plugins.ruby.rails.projectView.v2.RailsProjectViewPane;
import com.intellij.ide.projectView.ProjectView;
import com.intellij.ide.projectView.impl.AbstractProjectViewPSIPane;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.migrations.MigrationField;
import org.jetbrains.plugins.ruby.rails.migrations.MigrationParser;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsView;
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;
import com.intellij.openapi.vfs.VirtualFileManager;
import java.util.stream.Collectors;
import java.util.Collection;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyDocumentationMarkupUtil;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.options.UnnamedConfigurable;
import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import com.intellij.platform.DirectoryProjectGenerator;
import com.intellij.openapi.progress.ProcessCanceledException;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import javax.xml.parsers.DocumentBuilderFactory;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

/**
 * The start: does the host's part. Reads every META-INF/plugin.xml on the class path, creates what
 * they register through the stand-in host, opens the project folder named on the command line and
 * does what the command line asks, once the product's licence check has let it go on.
 * <pre>Launcher FOLDER [list | tokens FILE | tree FILE | inspect FILE | format FILE | symbols NAME | ruby-sdk | rake-tasks | rdoc FILE | type FILE OFFSET TEXT | rails [TABLE] | rails-tree | new-rails-project | rails-views FILE OFFSET | rails-generate [GENERATOR ARGS...] | rails-routes | browser-url FILE [OFFSET] | diagram FILE.png [NAME | FROM->TO]... | diagram FILE.png --from FILE.gml | diagram FILE.png ... --layout NAME [--route] [--label] | module NAME IN OUT [KEY=VALUE]... | associations FILE.png [--select NAME | --delete NAME | --draw FROM->TO | --undo]... | convert IN OUT | settings [NAME] | gem-env | gems | annotate FILE | action ID | run FILE|FOLDER [TYPE-ID] | rake TASK | irb FILE | structure FILE | resolve FILE OFFSET | doc FILE OFFSET | type-declaration FILE OFFSET | debug FILE LINE | debug-remote HOST:PORT REMOTE_ROOT FILE LINE | language-level FILE | complete FILE OFFSET [ITEM] | rename FILE OFFSET [NAME] | duplicates | intention FILE OFFSET [TEXT] | editor-action ID FILE OFFSET | extract-method FILE START END NAME | goto-test FILE | usages FILE OFFSET | line-markers FILE]</pre>
 */
public class Launcher {
  private final PrintStream out;
  private final ApplicationImpl myApplication = (ApplicationImpl)ApplicationManager.getApplication();
  private final List<String> myProjectComponents = new ArrayList<>();
  private final List<String> myModuleComponents = new ArrayList<>();
  private final List<String> myProjectConfigurables = new ArrayList<>();
  private final List<String> myApplicationConfigurables = new ArrayList<>();
  private final Map<String, Class<?>> myBeanPoints = new LinkedHashMap<>();
  private static final java.util.Set<String> ourLoadedPlugins = java.util.Collections.synchronizedSet(new java.util.HashSet<>());
  private ProjectImpl myProject;
  private ModuleImpl myModule;

  public Launcher(PrintStream out) {
    this.out = out;
  }

  public static void main(String[] args) throws Exception {
    if (args.length == 0) {
      System.err.println("usage: Launcher FOLDER [verb args...]");
      System.exit(2);
    }
    if (!checkLicence(System.err)) System.exit(1);
    System.exit(new Launcher(System.out).run(args));
  }

  /**
   * The licence check the product makes at start-up: its licence holder runs its checkers (key file,
   * licence server, trial, then the licence dialog) and decides; true to go on, false to stop.
   */
  static boolean checkLicence(PrintStream err) throws InterruptedException {
    final boolean[] proceed = {false};
    final CountDownLatch decided = new CountDownLatch(1);
    try {
      new RubyMineLicenseHolder().checkLicense(new LicenseConfig.ExpirationCallback() {
        public void proceed() {
          proceed[0] = true;
          decided.countDown();
        }

        public void cancel() {
          decided.countDown();
        }
      });
    }
    catch (LinkageError | RuntimeException e) {
      Throwable cause = e.getCause() != null ? e.getCause() : e;
      err.println("Licence check failed, stopping: " + cause);
      return false;
    }
    decided.await();
    if (!proceed[0]) err.println("No licence is in force, stopping.");
    return proceed[0];
  }

  /** Everything behind the start-up checks: load the plug-ins, open the folder, run the verb; a folder or file that isn't there is said, exit 1. */
  public int run(String[] args) throws Exception {
    try {
      return runVerb(args);
    }
    catch (IllegalArgumentException e) {
      if (e.getMessage() == null || !e.getMessage().matches("(not a folder|no such file): .*")) throw e;
      out.println(e.getMessage());
      return 1;
    }
  }

  private int runVerb(String[] args) throws Exception {
    loadPlugins();
    openProject(new File(args[0]));
    String verb = args.length > 1 ? args[1] : "list";
    String[] rest = Arrays.copyOfRange(args, Math.min(2, args.length), args.length);
    switch (verb) {
      case "list":
        list();
        return 0;
      case "tree":
        tree(rest[0]);
        return 0;
      case "inspect":
        return inspect(rest);
      case "annotate": return annotate(rest[0]);
      case "structure": return structure(rest[0]);
      case "resolve": return resolve(rest);
      case "doc": return doc(rest);
      case "type-declaration": return typeDeclaration(rest);
      case "usages": return usages(rest);
      case "line-markers": return lineMarkers(rest[0]);
      case "rename": return rename(rest);
      case "format":
        format(rest[0]);
        return 0;
      case "symbols":
        return symbols(rest[0]);
      case "ruby-sdk":
        return rubySdks();
      case "tokens": return tokens(rest);
      case "rake-tasks": return rakeTasks();
      case "rails": return rails(rest);
      case "rails-tree": return railsTree();
      case "new-rails-project": return newRailsProject();
      case "rails-views": return railsViews(rest);
      case "rails-generate": return railsGenerate(rest);
      case "rails-routes": return railsRoutes();
      case "browser-url": return browserUrl(rest);
      case "rdoc": return rdoc(rest);
      case "type": return type(rest);
      case "diagram": return diagram(rest);
      case "associations": return associations(rest);
      case "convert": return convert(rest);
      case "module": return module(rest);
      case "settings": return settings(rest);
      case "gem-env": return gemEnv();
      case "gems": return gems();
      case "action": return action(rest);
      case "run": return runFile(rest);
      case "rake": return rake(rest);
      case "irb": return irb(rest);
      case "debug-remote": return debugRemote(rest);
      case "debug": return debugScript(rest);
      case "language-level": return languageLevel(rest);
      case "complete": return complete(rest);
      case "duplicates": return duplicates();
      case "intention": return intention(rest);
      case "editor-action": return editorAction(rest);
      case "extract-method": return extractMethod(rest);
      case "goto-test": return gotoTest(rest);
      default:
        out.println("unknown verb: " + verb + " " + String.join(" ", rest));
        return 2;
    }
  }

  public Project getProject() {
    return myProject;
  }

  /**
   * Reads the plug-ins' descriptors. The host loads each plug-in once in a process: a later start in the same process (as
   * the tests make) takes the extensions and actions made by the first, and makes its own application services and
   * components (over the settings of its config folder) and its own list of project and module components.
   */
  public void loadPlugins() throws Exception {
    List<URL> urls = Collections.list(Launcher.class.getClassLoader().getResources("META-INF/plugin.xml"));
    urls.sort(Comparator.comparing(URL::toString));
    List<Object> components = new ArrayList<>();
    Map<URL, Element> roots = new LinkedHashMap<>();
    for (URL url : urls) {
      try (InputStream in = url.openStream()) {
        roots.put(url, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
      }
    }
    for (Element root : roots.values()) { // the application services of every plug-in first: each is made on its first request
      for (Element ext : children(root, "extensions", "applicationService")) {
        String implementation = ext.getAttribute("serviceImplementation");
        myApplication.registerService(Class.forName(ext.hasAttribute("serviceInterface") ? ext.getAttribute("serviceInterface") : implementation), () -> {
          try {
            return create(implementation, myApplication, null);
          }
          catch (Exception e) {
            throw new IllegalStateException("cannot create " + implementation, e);
          }
        });
      }
    }
    for (URL url : urls) {
      Element root = roots.get(url);
      out.println("plug-in " + text(root, "id") + " (" + text(root, "name") + ")");
      boolean first = ourLoadedPlugins.add(url.toString());
      for (Element c : children(root, "application-components", "component")) {
        Object o = create(text(c, "implementation-class"), myApplication, null);
        register(myApplication, text(c, "interface-class"), o);
        components.add(o);
      }
      for (Element c : children(root, "project-components", "component")) {
        myProjectComponents.add(Objects.toString(text(c, "interface-class"), "") + " " + text(c, "implementation-class"));
      }
      for (Element c : children(root, "module-components", "component")) {
        myModuleComponents.add(Objects.toString(text(c, "interface-class"), "") + " " + text(c, "implementation-class"));
      }
      for (Element p : first ? children(root, "extensionPoints", "extensionPoint") : List.<Element>of()) {
        String name = p.hasAttribute("qualifiedName") ? p.getAttribute("qualifiedName") : text(root, "id") + "." + p.getAttribute("name");
        if (p.hasAttribute("beanClass")) myBeanPoints.put(name, Class.forName(p.getAttribute("beanClass")));
        Extensions.registerExtensionPoint(name, Class.forName(p.hasAttribute("interface") ? p.getAttribute("interface") : p.getAttribute("beanClass")));
      }
      for (Element ext : children(root, "extensions", null)) {
        String ns = ((Element)ext.getParentNode()).getAttribute("defaultExtensionNs");
        String ep = (ns.isEmpty() ? "" : ns + ".") + ext.getTagName();
        if (!first && !ep.equals("com.intellij.projectService") && !ep.equals("com.intellij.projectConfigurable") && !ep.equals("com.intellij.applicationConfigurable")) continue;
        if (ep.equals("com.intellij.applicationService")) continue; // registered above
        if (ep.equals("com.intellij.moduleService")) continue; // made per module on demand by ModuleServiceManager
        if (ep.equals("com.intellij.projectConfigurable")) {  // made for the project when its settings are shown
          myProjectConfigurables.add(ext.getAttribute("instance"));
          continue;
        }
        if (ep.equals("com.intellij.applicationConfigurable")) {  // made when the settings are shown
          myApplicationConfigurables.add(ext.getAttribute("instance"));
          continue;
        }
        if (ep.equals("com.intellij.projectService")) {
          myProjectComponents.add(ext.getAttribute("serviceInterface") + " " + ext.getAttribute("serviceImplementation"));
          continue;
        }
        String cls = firstAttribute(ext, "implementation", "implementationClass", "instance", "factoryClass", "className");
        if (cls == null && ep.equals("com.intellij.intentionAction")) cls = text(ext, "className");
        Extensions.registerExtension(ep, cls == null ? bean(ep, ext) : create(cls, myApplication, null), ext);
      }
      for (Element a : first ? children(root, "actions", null) : List.<Element>of()) {
        registerActions(a);
      }
    }
    for (Object o : components) call(o, "initComponent");
  }

  /**
   * Opens the folder as the project, as the IDE opens a folder: the project's SDK is the machine's Ruby and its module is
   * the folder, which inherits that SDK; the project's components, then the module's (once the SDK is set), are made and
   * opened on the Swing thread, and the module is announced as added.
   */
  public void openProject(File folder) throws Exception {
    if (!folder.isDirectory()) throw new IllegalArgumentException("not a folder: " + folder);
    myProject = new ProjectImpl(folder.toPath().toAbsolutePath().normalize().toFile());
    com.intellij.openapi.project.ProjectManager.getInstance().projectOpened(myProject);
    Sdk sdk = SdkConfigurationUtil.findOrCreateSdk(RubySdkType.getInstance(), JRubySdkType.getInstance());
    SdkConfigurationUtil.setDirectoryProjectSdk(myProject, sdk);
    myModule = new ModuleImpl(myProject.getName(), myProject);
    for (Object type : Extensions.getExtensions("com.intellij.moduleType")) myModule.setModuleType((com.intellij.openapi.module.ModuleType)type);
    ModuleManager.getInstance(myProject).addModule(myModule);
    ModuleRootManager.getInstance(myModule).addContentRoot(LocalFileSystem.getInstance().findFileByIoFile(new File(myProject.getBasePath())));
    Exception[] failure = {null};
    SwingUtilities.invokeAndWait(() -> {
      try {
        List<Object> created = new ArrayList<>();
        for (String c : myProjectComponents) {
          String[] names = c.split(" ");
          Object o = create(names[1], myApplication, myProject);
          register(myProject, names[0], o);
          created.add(o);
        }
        List<Object> moduleComponents = new ArrayList<>();
        for (String c : myModuleComponents) {
          String[] names = c.split(" ");
          Object o = create(names[1], myApplication, myProject, myModule);
          register(myModule, names[0], o);
          moduleComponents.add(o);
        }
        for (Object o : created) call(o, "initComponent");
        for (Object o : moduleComponents) call(o, "initComponent");
        for (Object o : created) call(o, "projectOpened");
        for (Object o : moduleComponents) {
          call(o, "projectOpened");
          call(o, "moduleAdded");
        }
        com.intellij.ide.startup.impl.StartupManagerImpl.getInstance(myProject).runStartupActivities();
      }
      catch (Exception e) {
        failure[0] = e;
      }
    });
    if (failure[0] != null) throw failure[0];
    SwingUtilities.invokeAndWait(() -> {});  // what opening left for the Swing thread (the gems the module's files require attached)
  }

  /** Sets up the Ruby SDK from the machine's ruby (-Druby.sdk.home=PATH, else found on PATH). */
  private Sdk rubySdk() {
    Sdk sdk = SdkConfigurationUtil.findOrCreateSdk(RubySdkType.getInstance(), JRubySdkType.getInstance());
    out.println(sdk == null ? "no Ruby interpreter found: put ruby on PATH or set -D" + RubySdkType.HOME_PROPERTY + "=PATH"
                            : "Ruby SDK " + sdk.getName() + ": " + sdk.getHomePath() + " (" + sdk.getVersionString() + ")");
    for (VirtualFile root : RubySdkUtil.getSdkRoots(sdk)) out.println("  load path: " + root.getPath());
    return sdk;
  }

  /** ruby-sdk: the machine's Ruby SDK with its load path, then the Ruby SDKs the IDE knows (RVM's rubies with their gemsets among them) and the project's. */
  private int rubySdks() {
    Sdk sdk = rubySdk();
    out.println("Ruby SDKs:");
    for (Sdk known : RubySdkType.getAllValidRubySdks()) {
      out.println("  " + known.getName() + ": " + known.getHomePath() + ", gemset " + org.jetbrains.plugins.ruby.rvm.RVMSupportUtil.getGemsetPresentableName(known));
    }
    Sdk project = com.intellij.openapi.roots.ProjectRootManager.getInstance(myProject).getProjectJdk();
    out.println("project SDK: " + (project == null ? "none" : project.getName()));
    return sdk == null ? 1 : 0;
  }

  /** Prints 'gem environment' of the machine's Ruby SDK, as the ShowGemEnvironment action runs it. */
  private int gemEnv() {
    Sdk sdk = rubySdk();
    String env = sdk == null ? null : org.jetbrains.plugins.ruby.gem.gem.GemRunner.environment(myProject, sdk, null);
    out.println(env != null ? env : "Error running 'gem environment'");
    return env != null ? 0 : 1;
  }

  /**
   * debug-remote HOST:PORT REMOTE_ROOT FILE LINE: debugs with the registered remote debug runner a script run by a Ruby
   * debugger (rdebug-ide) listening at HOST:PORT, whose REMOTE_ROOT is this folder, with a line breakpoint at FILE:LINE
   * (1-based), as the debugger window does: prints each stop with its frames and their local variables, then resumes.
   */
  private int debugRemote(String[] args) throws Exception {
    org.jetbrains.plugins.ruby.ruby.run.configuration.remote.RubyRemoteDebugConfiguration config =
      new org.jetbrains.plugins.ruby.ruby.run.configuration.remote.RubyRemoteDebugConfiguration(myProject, null, "remote debug");
    config.setRemoteHost(args[0].substring(0, args[0].lastIndexOf(':')));
    config.setPort(Integer.parseInt(args[0].substring(args[0].lastIndexOf(':') + 1)));
    config.setRemoteRoot(args[1]);
    config.setLocalRoot(myProject.getBasePath());
    VirtualFile file = folderFile(args[2]);
    if (file == null) {
      out.println("no file " + args[2] + " in the folder");
      return 1;
    }
    return debug(config, file, Integer.parseInt(args[3]));
  }

  /**
   * debug FILE LINE: debugs the Ruby script run configuration of FILE (of the folder, with the machine's Ruby as its
   * module's SDK) with the registered debug runner and a line breakpoint at LINE (1-based), as debug-remote does.
   */
  private int debugScript(String[] args) throws Exception {
    Module module = folderModule();
    setMachineRuby(module);
    VirtualFile file = folderFile(args[0]);
    com.intellij.execution.RunnerAndConfigurationSettings settings = file == null ? null : org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationType.getInstance()
      .createConfigurationByLocation(new com.intellij.execution.PsiLocation<>(myProject, psiFile(args[0])));
    if (settings != null) return debug(settings.getConfiguration(), file, Integer.parseInt(args[1]));
    out.println("no Ruby script " + args[0] + " in the folder");
    return 1;
  }

  /** Debugs the configuration with the registered runner that takes it for the debug executor, with a line breakpoint at the file's line (1-based). */
  private int debug(com.intellij.execution.configurations.RunConfiguration config, VirtualFile file, int line) throws Exception {
    for (Object type : Extensions.getExtensions(com.intellij.xdebugger.breakpoints.XBreakpointType.EXTENSION_POINT_NAME.getName())) {
      if (type instanceof com.intellij.xdebugger.breakpoints.XLineBreakpointType) {
        com.intellij.xdebugger.XDebuggerManager.getInstance(myProject).getBreakpointManager()
          .addLineBreakpoint((com.intellij.xdebugger.breakpoints.XLineBreakpointType<?>)type, file.getUrl(), line - 1, null);
      }
    }
    com.intellij.execution.Executor executor = com.intellij.execution.executors.DefaultDebugExecutor.getDebugExecutorInstance();
    for (Object runner : Extensions.getExtensions("com.intellij.programRunner")) {
      if (runner instanceof com.intellij.execution.runners.GenericProgramRunner
          && ((com.intellij.execution.runners.GenericProgramRunner)runner).canRun(executor.getId(), config)) {
        try {
          ((com.intellij.execution.runners.GenericProgramRunner)runner).execute(executor,
            new com.intellij.execution.runners.ExecutionEnvironment(config, executor, myProject));
        }
        catch (com.intellij.execution.ExecutionException e) {
          out.println("cannot debug: " + e.getMessage());
          return 1;
        }
        com.intellij.xdebugger.XDebugSession session = com.intellij.xdebugger.XDebuggerManager.getInstance(myProject).getCurrentSession();
        while (!session.isStopped()) {
          if (session.isSuspended()) {
            printStop(session.getSuspendContext());
            session.resume();
          }
          Thread.sleep(50);
        }
        waitForLastRun(); // the debugged process's last output
        out.println("session ended");
        return 0;
      }
    }
    out.println("no runner debugs " + config.getName());
    return 1;
  }

  /** The frames of the stop with their local variables, as the debugger window lists them. */
  private void printStop(com.intellij.xdebugger.frame.XSuspendContext context) throws InterruptedException {
    List<com.intellij.xdebugger.frame.XStackFrame> frames = new ArrayList<>();
    context.getActiveExecutionStack().computeStackFrames(0, new com.intellij.xdebugger.frame.XExecutionStack.XStackFrameContainer() {
      public void addStackFrames(List<? extends com.intellij.xdebugger.frame.XStackFrame> stackFrames, boolean last) {
        frames.addAll(stackFrames);
      }

      public void errorOccured(String errorMessage) {
        out.println(errorMessage);
      }
    });
    out.println("stopped");
    for (com.intellij.xdebugger.frame.XStackFrame frame : frames) {
      com.intellij.xdebugger.XSourcePosition position = frame.getSourcePosition();
      out.println("  frame " + (position == null ? "?" : position.getFile().getPath() + ":" + (position.getLine() + 1)));
      List<com.intellij.xdebugger.frame.XValue> values = new ArrayList<>();
      CountDownLatch computed = new CountDownLatch(1);
      frame.computeChildren(new com.intellij.xdebugger.frame.XCompositeNode() {
        public synchronized void addChildren(List<? extends com.intellij.xdebugger.frame.XValue> children, boolean last) {
          if (computed.getCount() > 0) values.addAll(children); // the locals: the first batch marked last
          if (last) computed.countDown();
        }

        public void tooManyChildren(int remaining) {
        }

        public boolean isObsolete() {
          return false;
        }

        public void setErrorMessage(String errorMessage) {
          out.println("    " + errorMessage);
          computed.countDown();
        }
      });
      computed.await(10, java.util.concurrent.TimeUnit.SECONDS);
      for (com.intellij.xdebugger.frame.XValue value : values) {
        value.computePresentation(new com.intellij.xdebugger.frame.XValueNode() {
          public void setPresentation(String name, javax.swing.Icon icon, String type, String value, boolean hasChildren) {
            setPresentation(name, icon, type, "=", value, hasChildren);
          }

          public void setPresentation(String name, javax.swing.Icon icon, String type, String separator, String value, boolean hasChildren) {
            out.println("    " + name + (type == null ? "" : " (" + type + ")") + " " + separator + " " + value);
          }

          public boolean isObsolete() {
            return false;
          }
        });
      }
    }
  }

  /** Prints the gems GemManager lists for the machine's Ruby SDK, once GemManager has registered and refreshed its gem folders. */
  private int gems() throws Exception {
    Sdk sdk = rubySdk();
    if (sdk == null) return 1;
    SwingUtilities.invokeAndWait(() -> org.jetbrains.plugins.ruby.gem.GemManager.getInstance().refresh(sdk));
    for (org.jetbrains.plugins.ruby.gem.GemInfo gem : org.jetbrains.plugins.ruby.gem.GemManager.getInstance().getAllGems(sdk)) {
      out.println(gem.getName() + " " + gem.getVersion());
    }
    return 0;
  }

  /**
   * action ID: the registered action, in a module of the folder with the machine's Ruby SDK, as a menu click does it
   * (update, then perform when enabled); names the libraries it attached to the module or detached, and waits for the
   * processes it starts (their output shows on standard output).
   */
  private int action(String[] args) throws Exception {
    AnAction action = args.length == 0 ? null : ActionManager.getInstance().getAction(args[0]);
    if (action == null) {
      out.println("no action " + String.join(" ", args));
      return 2;
    }
    Module module = railsAppModule();
    ModuleRootManager.getInstance(module).setSdk(rubySdk());
    DataContext context = id -> LangDataKeys.MODULE.getName().equals(id) ? module : PlatformDataKeys.PROJECT.getName().equals(id) ? myProject : null;
    List<String> before = libraries(module);
    if (!click(args[0], context)) return 1;
    SwingUtilities.invokeAndWait(() -> {});  // what the action left for the Swing thread
    List<String> after = libraries(module);
    after.stream().filter(l -> !before.contains(l)).forEach(l -> out.println("library attached: " + l));
    before.stream().filter(l -> !after.contains(l)).forEach(l -> out.println("library detached: " + l));
    int exit = 0;
    for (com.intellij.execution.process.ProcessHandler process : com.intellij.execution.ExecutionManager.getInstance(myProject).getRunningProcesses()) {
      process.waitFor(Long.MAX_VALUE);
      out.println("process exited with " + process.getExitCode());
      exit = Math.max(exit, process.getExitCode() == 0 ? 0 : 1);
    }
    return exit;
  }

  /** The names of the module's libraries, as its dependencies list them. */
  private static List<String> libraries(Module module) {
    List<String> names = new ArrayList<>();
    for (com.intellij.openapi.roots.OrderEntry entry : ModuleRootManager.getInstance(module).getOrderEntries()) {
      if (entry instanceof com.intellij.openapi.roots.LibraryOrderEntry) names.add(((com.intellij.openapi.roots.LibraryOrderEntry)entry).getLibraryName());
    }
    return names;
  }

  /** Runs a registered action as a menu click does: its update, then, when that leaves it enabled and visible, the action; false (saying so) when it is disabled. */
  private boolean click(String id, DataContext context) throws Exception {
    AnAction action = ActionManager.getInstance().getAction(id);
    AnActionEvent event = new AnActionEvent(null, context, "", new Presentation(), ActionManager.getInstance(), 0);
    SwingUtilities.invokeAndWait(() -> action.update(event));
    if (!event.getPresentation().isEnabled() || !event.getPresentation().isVisible()) {
      out.println("action " + id + " is disabled here");
      return false;
    }
    SwingUtilities.invokeAndWait(() -> action.actionPerformed(event));
    return true;
  }

  /**
   * language-level FILE: the Ruby language level stored for a file of the folder, once the folder is a module with the
   * machine's Ruby SDK and the host has announced the changed roots.
   */
  private int languageLevel(String[] args) {
    VirtualFile file = args.length == 0 ? null : folderFile(args[0]);
    if (file == null) {
      out.println("usage: language-level FILE, with a file of the folder");
      return 2;
    }
    ModuleRootManager.getInstance(folderModule()).setSdk(rubySdk());
    myProject.getMessageBus().syncPublisher(com.intellij.ProjectTopics.PROJECT_ROOTS).rootsChanged(new com.intellij.openapi.roots.ModuleRootEvent(myProject));
    out.println(args[0] + ": " + org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevelUtil.getLanguageLevelForFile(file));
    return 0;
  }

  /**
   * complete FILE OFFSET [ITEM]: the completion variants at an offset of a file of the folder, opened as a module (those of
   * the reference there that start with the typed prefix, found in a copy of the file with the host's dummy name typed at
   * the offset, as the host's completion does);
   * with ITEM, inserts that variant as the host does when it is chosen and prints the text with the caret.
   */
  private int complete(String[] args) {
    VirtualFile file = args.length < 2 ? null : folderFile(args[0]);
    PsiFile psi = file == null ? null : PsiManager.getInstance(myProject).findFile(file);
    if (psi == null) {
      out.println("usage: complete FILE OFFSET [ITEM], with a file of the folder");
      return 2;
    }
    railsAppModule();
    int offset = Integer.parseInt(args[1]);
    String text = psi.getText();
    PsiFile copy = com.intellij.psi.PsiFileFactory.getInstance(myProject).createFileFromText(file.getName(),
      text.substring(0, offset) + com.intellij.codeInsight.completion.CompletionUtil.DUMMY_IDENTIFIER_TRIMMED + text.substring(offset));
    ((com.intellij.psi.impl.source.PsiFileImpl)copy).setOriginalFile(psi);
    com.intellij.psi.PsiReference ref = copy.findReferenceAt(offset);
    int start = ref == null ? offset : ref.getElement().getTextRange().getStartOffset() + ref.getRangeInElement().getStartOffset();
    PsiElement typed = copy.findElementAt(offset); // the token being typed: the prefix is its part before the caret (the name after "a.")
    if (typed != null) start = Math.max(start, typed.getTextRange().getStartOffset());
    String prefix = text.substring(start, offset).toLowerCase();
    for (Object variant : ref == null ? new Object[0] : ref.getVariants()) {
      String name = variant instanceof com.intellij.codeInsight.lookup.LookupElement ? ((com.intellij.codeInsight.lookup.LookupElement)variant).getLookupString()
                    : variant instanceof com.intellij.psi.PsiNamedElement ? ((com.intellij.psi.PsiNamedElement)variant).getName() : variant.toString();
      if (!name.toLowerCase().startsWith(prefix)) continue;
      if (args.length == 2) out.println(name);
      else if (name.equals(args[2])) {
        com.intellij.openapi.editor.Document document = PsiDocumentManager.getInstance(myProject).getDocument(psi);
        EditorImpl editor = new EditorImpl(myProject, document, null);
        document.deleteString(start, offset);
        document.insertString(start, name);
        editor.getCaretModel().moveToOffset(start + name.length());
        if (variant instanceof com.intellij.codeInsight.lookup.LookupElement) {
          com.intellij.codeInsight.completion.OffsetMap offsets = new com.intellij.codeInsight.completion.OffsetMap();
          offsets.addOffset(com.intellij.codeInsight.completion.CompletionInitializationContext.START_OFFSET, start);
          ((com.intellij.codeInsight.lookup.LookupElement)variant).handleInsert(new com.intellij.codeInsight.completion.InsertionContext(offsets, '\n', editor, psi, start + name.length()));
        }
        int caret = editor.getCaretModel().getOffset();
        out.println(document.getText().substring(0, caret) + "<caret>" + document.getText().substring(caret));
        return 0;
      }
    }
    return args.length == 2 ? 0 : 1;
  }

  /**
   * rename FILE OFFSET: the Rename action on what is at the offset of a file of the folder: the first registered rename
   * handler available there asks for the new name (a dialog; on the console when there is no screen) and renames; the
   * files that changed are saved, as the IDE saves its documents, and named.
   */
  private int rename(String[] args) throws Exception {
    VirtualFile folder = args.length == 2 ? folderFile(args[0]) : null;
    if (folder != null && folder.isDirectory()) return renameFolder(folder, args[1]);
    PsiFile psi = args.length < 2 ? null : psiFile(args[0]);
    PsiElement element = psi == null ? null : psi.findElementAt(Integer.parseInt(args[1]));
    EditorImpl editor = psi == null ? null : new EditorImpl(myProject, PsiDocumentManager.getInstance(myProject).getDocument(psi), null);
    DataContext context = id -> LangDataKeys.PSI_ELEMENT.getName().equals(id) ? element : PlatformDataKeys.PROJECT.getName().equals(id) ? myProject : null;
    for (Object handler : element == null ? new Object[0] : Extensions.getExtensions("com.intellij.renameHandler")) {
      if (!((com.intellij.refactoring.rename.RenameHandler)handler).isAvailableOnDataContext(context)) continue;
      editor.getCaretModel().moveToOffset(Integer.parseInt(args[1]));
      SwingUtilities.invokeAndWait(() -> ((com.intellij.refactoring.rename.RenameHandler)handler).invoke(myProject, editor, psi, context));
      saveChangedFiles();
      return 0;
    }
    return args.length > 2 ? renameElement(args) : nothingToRename(args);
  }

  /** rename FOLDER NAME: renames a folder of the project (opened as a Ruby module) with what names it, through the registered rename processors; the changed files are saved. */
  private int renameFolder(VirtualFile folder, String name) throws Exception {
    String path = VfsUtil.getRelativePath(folder, myProject.getBaseDir(), '/');
    try {
      new com.intellij.refactoring.rename.RenameProcessor(myProject, PsiManager.getInstance(myProject).findDirectory(folder), name, false, false).run();
    }
    catch (com.intellij.util.IncorrectOperationException e) {
      out.println(e.getMessage() + "; nothing saved");
      return 1;
    }
    saveChangedFiles();
    out.println("renamed folder " + path + " to " + VfsUtil.getRelativePath(folder, myProject.getBaseDir(), '/'));
    return 0;
  }

  private int nothingToRename(String[] args) {
    out.println("nothing to rename at " + String.join(" ", args));
    return 1;
  }

  /**
   * duplicates: Locate Duplicates over the folder with the registered profiles (one of a kind), shown in the duplicates result
   * form: each duplicate as its tree titles it, with its occurrences (their titles, line and text, and the sides compared);
   * with a screen the form is shown and written as duplicates.png into the folder.
   */
  private int duplicates() throws Exception {
    Map<Class<?>, com.intellij.dupLocator.DuplicatesProfile> byKind = new LinkedHashMap<>();
    for (Object o : Extensions.getExtensions(com.intellij.dupLocator.DuplicatesProfile.EP_NAME)) byKind.putIfAbsent(o.getClass(), (com.intellij.dupLocator.DuplicatesProfile)o);
    com.intellij.dupLocator.DupInfo info = com.intellij.dupLocator.DuplicatesFinder.find(
      myProject, byKind.values().toArray(new com.intellij.dupLocator.DuplicatesProfile[0]), new com.intellij.dupLocator.DuplocatorSettings());
    List<com.intellij.dupLocator.resultUI.DuplicatesForm> forms = new ArrayList<>();
    List<com.intellij.dupLocator.resultUI.ContentPanel> tabs = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {  // the result tab, as the IDE's duplicates tool window makes it
      forms.add(com.intellij.dupLocator.resultUI.DuplicatesForm.create(myProject, info));
      tabs.add(new com.intellij.dupLocator.resultUI.ContentPanel(forms.get(0).getComponent()));
      forms.get(0).addToolbarActionsTo(tabs.get(0));
    });
    javax.swing.tree.TreeNode root = (javax.swing.tree.TreeNode)forms.get(0).getDuplicatesTree().getModel().getRoot();
    for (int i = 0; i < root.getChildCount(); i++) {
      com.intellij.dupLocator.resultUI.GroupNode group = (com.intellij.dupLocator.resultUI.GroupNode)root.getChildAt(i);
      out.println(group.getTitle(false).getText());
      for (int j = 0; j < group.getChildCount(); j++) {
        com.intellij.dupLocator.resultUI.CodeNode node = (com.intellij.dupLocator.resultUI.CodeNode)group.getChildAt(j);
        PsiElement element = node.getFragment().getElements()[0];
        String text = element.getContainingFile().getText();
        int line = text.substring(0, element.getTextRange().getStartOffset()).split("\n", -1).length;
        out.println("  " + node.getTitle(false).getText() + ":" + line + " " + element.getText().replaceAll("\\s+", " ")
                    + (node.isLeftInDiff() ? " (left)" : node.isRightInDiff() ? " (right)" : ""));
      }
    }
    out.println(info.getPatterns() + " duplicate(s)");
    javax.swing.JTree tree = forms.get(0).getDuplicatesTree();
    SwingUtilities.invokeAndWait(() -> {  // each duplicate opened, as a click on it does
      for (int row = 0; row < tree.getRowCount(); row++) tree.expandRow(row);
    });
    writePng(tabs.get(0), "Duplicates", new File(myProject.getBasePath(), "duplicates.png"));
    SwingUtilities.invokeAndWait(() -> com.intellij.openapi.util.Disposer.dispose(forms.get(0)));
    return info.getPatterns() == 0 ? 0 : 1;
  }

  /** Saves the files of the folder whose PSI was changed, as the IDE saves its documents, and names them. */
  private void saveChangedFiles() throws Exception {
    List<VirtualFile> files = new ArrayList<>();
    VfsUtil.processFilesRecursively(myProject.getBaseDir(), files::add);
    for (VirtualFile file : files) {
      PsiFile changed = file.isDirectory() ? null : PsiManager.getInstance(myProject).findFile(file);
      if (!(changed instanceof PsiFileImpl) || !((PsiFileImpl)changed).isContentsLoaded() || changed.getText().equals(VfsUtil.loadText(file))) continue;
      java.nio.file.Files.writeString(file.getIoFile().toPath(), changed.getText());
      out.println("changed " + VfsUtil.getRelativePath(file, myProject.getBaseDir(), '/'));
    }
  }

  /**
   * intention FILE OFFSET [TEXT]: the registered intentions offered at the offset of a file of the folder; with TEXT,
   * runs the one of that text as choosing it does (its dialog shows on a screen; with none it is cancelled) and saves
   * the files that changed.
   */
  private int intention(String[] args) throws Exception {
    PsiFile psi = args.length < 2 ? null : psiFile(args[0]);
    if (psi == null) {
      out.println("usage: intention FILE OFFSET [TEXT]");
      return 2;
    }
    EditorImpl editor = new EditorImpl(myProject, PsiDocumentManager.getInstance(myProject).getDocument(psi), null);
    editor.getCaretModel().moveToOffset(Integer.parseInt(args[1]));
    org.jetbrains.plugins.ruby.ruby.lang.RubySupportLoader.getInstance().initRuby(); // the plug-in's Ruby scripts, which register intentions too
    List<Object> intentions = new ArrayList<>(Arrays.asList(Extensions.getExtensions("com.intellij.intentionAction")));
    intentions.addAll(Arrays.asList(com.intellij.codeInsight.intention.IntentionManager.getInstance().getIntentionActions()));
    for (Object o : intentions) {
      if (!(o instanceof com.intellij.codeInsight.intention.IntentionAction)) continue;
      com.intellij.codeInsight.intention.IntentionAction intention = (com.intellij.codeInsight.intention.IntentionAction)o;
      if (!intention.isAvailable(myProject, editor, psi)) continue;
      if (args.length == 2) out.println(intention.getText());
      else if (intention.getText().equals(args[2])) {
        SwingUtilities.invokeAndWait(() -> intention.invoke(myProject, editor, psi));
        PsiDocumentManager.getInstance(myProject).commitAllDocuments();
        saveChangedFiles();
        return 0;
      }
    }
    return args.length == 2 ? 0 : 1;
  }

  /**
   * editor-action ID FILE OFFSET: the registered action in an editor of a file of the folder (its module: the folder, a Rails application's with Rails support) with the caret at the offset,
   * as a menu click does it (update, then perform when enabled); then the files it changed are saved, those it opened named, and the shown tab
   * of each tool window it brought up is printed with the rows of the tables on it.
   */
  private int editorAction(String[] args) throws Exception {
    AnAction action = args.length < 3 ? null : ActionManager.getInstance().getAction(args[0]);
    if (action == null) {
      out.println("usage: editor-action ID FILE OFFSET, with a registered action");
      return 2;
    }
    PsiFile psi = psiFile(args[1]);
    Module module = railsAppModule();
    EditorImpl editor = new EditorImpl(myProject, PsiDocumentManager.getInstance(myProject).getDocument(psi), null);
    editor.getCaretModel().moveToOffset(Integer.parseInt(args[2]));
    DataContext context = id -> LangDataKeys.PSI_FILE.getName().equals(id) ? psi : PlatformDataKeys.EDITOR.getName().equals(id) ? editor
                                : PlatformDataKeys.PROJECT.getName().equals(id) ? myProject : LangDataKeys.MODULE.getName().equals(id) ? module : null;
    AnActionEvent event = new AnActionEvent(null, context, "", new Presentation(), ActionManager.getInstance(), 0);
    SwingUtilities.invokeAndWait(() -> action.update(event));
    if (!event.getPresentation().isEnabled()) {
      out.println("action " + args[0] + " is disabled here");
      return 1;
    }
    SwingUtilities.invokeAndWait(() -> action.actionPerformed(event));
    PsiDocumentManager.getInstance(myProject).commitAllDocuments();
    saveChangedFiles();
    printOpenedFiles();
    com.intellij.openapi.wm.ToolWindowManager windows = com.intellij.openapi.wm.ToolWindowManager.getInstance(myProject);
    for (String id : windows.getToolWindowIds()) {
      com.intellij.ui.content.Content tab = windows.getToolWindow(id).isVisible() ? windows.getToolWindow(id).getContentManager().getSelectedContent() : null;
      if (tab == null) continue;
      out.println(id + ": " + tab.getDisplayName());
      List<Component> components = new ArrayList<>(List.of(tab.getComponent()));
      for (int i = 0; i < components.size(); i++) {
        if (components.get(i) instanceof Container) components.addAll(List.of(((Container)components.get(i)).getComponents()));
      }
      for (Component c : components) {
        if (!(c instanceof javax.swing.JTable)) continue;
        javax.swing.JTable table = (javax.swing.JTable)c;
        List<String> rows = tableRows(table.getModel());
        for (int row = 0; row < rows.size(); row++) {  // each row selected in turn, as a click does, with the text it shows beside
          int selected = row;
          SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(selected, selected));
          out.println("  " + rows.get(row));
          for (Component shown : components) {
            if (shown instanceof JTextComponent) out.println(text((JTextComponent)shown).replaceAll("(?m)^", "    "));
          }
        }
      }
      writePng(tab.getComponent(), args[0], new File(myProject.getBasePath(), args[0] + ".png"));
    }
    return 0;
  }

  /**
   * extract-method FILE START END NAME: Refactor | Extract Method on the text of the file selected from START to END, the
   * dialog answered with NAME as the method's name (and its parameters as offered); prints the file as it then reads.
   */
  private int extractMethod(String[] args) throws Exception {
    PsiFile psi = args.length < 4 ? null : psiFile(args[0]);
    if (psi == null) {
      out.println("usage: extract-method FILE START END NAME");
      return 2;
    }
    EditorImpl editor = new EditorImpl(myProject, PsiDocumentManager.getInstance(myProject).getDocument(psi), null);
    editor.getSelectionModel().setSelection(Integer.parseInt(args[1]), Integer.parseInt(args[2]));
    String before = psi.getText();
    com.intellij.openapi.ui.DialogWrapper.answerNextDialog(args[3]);
    boolean offered = performInEditor("ExtractMethod", psi, editor);
    com.intellij.openapi.ui.DialogWrapper.answerNextDialog(null);  // unused when no dialog came
    if (!offered) return 1;
    out.print(psi.getText());
    return before.equals(psi.getText()) ? 1 : 0;
  }

  /**
   * goto-test FILE: Navigate | Test on a file of the folder (a module with the machine's Ruby and its gems): the tests of
   * its class, or the class of a test; several are offered in a list (printed), a single one is opened.
   */
  private int gotoTest(String[] args) throws Exception {
    PsiFile psi = args.length < 1 ? null : psiFile(args[0]);
    if (psi == null) {
      out.println("usage: goto-test FILE");
      return 2;
    }
    Module module = railsAppModule();
    setMachineRuby(module);
    if (!performInEditor("GotoTest", psi, new EditorImpl(myProject, PsiDocumentManager.getInstance(myProject).getDocument(psi), null))) return 1;
    printOpenedFiles();
    return 0;
  }

  /** The files that were opened in the editor (by navigation). */
  private void printOpenedFiles() {
    for (VirtualFile file : com.intellij.openapi.fileEditor.FileEditorManager.getInstance(myProject).getOpenFiles()) {
      out.println("opened " + VfsUtil.getRelativePath(file, myProject.getBaseDir(), '/'));
    }
  }

  /** Runs a registered action in the editor of a file as a menu click does (update, then perform when enabled); false when it is off there. */
  private boolean performInEditor(String id, PsiFile psi, EditorImpl editor) throws Exception {
    DataContext context = key -> LangDataKeys.PSI_FILE.getName().equals(key) ? psi : PlatformDataKeys.EDITOR.getName().equals(key) ? editor
                                 : PlatformDataKeys.PROJECT.getName().equals(key) ? myProject : null;
    AnAction action = ActionManager.getInstance().getAction(id);
    AnActionEvent event = new AnActionEvent(null, context, "", new Presentation(), ActionManager.getInstance(), 0);
    action.update(event);
    if (!event.getPresentation().isEnabled()) out.println(action.getTemplatePresentation().getText() + " is not offered for " + psi.getName());
    else SwingUtilities.invokeAndWait(() -> action.actionPerformed(event));
    return event.getPresentation().isEnabled();
  }

  private void list() {
    out.println("project " + myProject.getName() + " at " + myProject.getBasePath());
    myApplication.getComponents().forEach((k, v) -> out.println("application component " + k.getName() + ": " + v.getClass().getName()));
    myProject.getComponents().forEach((k, v) -> out.println("project component " + k.getName() + ": " + v.getClass().getName()));
    Extensions.getAllExtensions().forEach((ep, list) -> list.forEach(
      e -> out.println("extension " + ep + ": " + (e instanceof Element ? ((Element)e).getTagName() : e.getClass().getName()))));
    ActionManager.getInstance().getActions().forEach((id, a) -> out.println("action " + id + ": " + a.getClass().getName()));
  }

  /** Prints the PSI tree of a file of the project, as its registered parser definition builds it, then the trees injected into its literals. */
  private void tree(String path) {
    PsiFile file = psiFile(path);
    out.print(DebugUtil.psiToString(file, false));
    printInjected(file, file.getText());
  }

  private void printInjected(PsiElement element, String text) {
    List<com.intellij.openapi.util.Pair<PsiElement, com.intellij.openapi.util.TextRange>> injected =
      element instanceof com.intellij.psi.PsiLanguageInjectionHost ? ((com.intellij.psi.PsiLanguageInjectionHost)element).getInjectedPsi() : null;
    for (com.intellij.openapi.util.Pair<PsiElement, com.intellij.openapi.util.TextRange> pair : injected == null ? List.<com.intellij.openapi.util.Pair<PsiElement, com.intellij.openapi.util.TextRange>>of() : injected) {
      int offset = element.getTextRange().getStartOffset() + pair.getSecond().getStartOffset();
      out.println("injected into " + element + " at " + text.substring(0, offset).split("\n", -1).length + ":" + (offset - text.lastIndexOf('\n', offset - 1)) + ":");
      out.print(DebugUtil.psiToString(pair.getFirst(), false));
    }
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) printInjected(child, text);
  }

  /**
   * inspect FILE [FIX]: runs the registered inspections that are on by default on a file and prints their problems, each with
   * its quick fixes; 1 when there are any (a Rails application's module with Rails support). With FIX, applies the quick
   * fixes of that name as choosing them does and saves the files that changed.
   */
  private int inspect(String[] args) throws Exception {
    String path = args[0];
    railsAppModule();
    PsiFile file = psiFile(path);
    int count = 0;
    List<Object> tools = new ArrayList<>(Arrays.asList(Extensions.getExtensions("com.intellij.localInspection")));
    for (Object provider : Extensions.getExtensions("com.intellij.inspectionToolProvider")) { // the host makes the inspections a provider names
      for (Class<?> inspection : ((com.intellij.codeInspection.InspectionToolProvider)provider).getInspectionClasses()) tools.add(create(inspection.getName(), myApplication, null));
    }
    for (Object o : tools) {
      LocalInspectionTool tool = (LocalInspectionTool)o;
      if (!tool.isEnabledByDefault()) continue;
      for (ProblemDescriptor problem : tool.checkFile(file, InspectionManager.getInstance(), false)) {
        int offset = problem.getPsiElement().getTextRange().getStartOffset();
        String text = file.getText(); // as it reads now: a fix applied before may have changed it
        int line = text.substring(0, offset).split("\n", -1).length;
        int column = offset - text.lastIndexOf('\n', offset - 1);
        out.println(path + ":" + line + ":" + column + ": " + problem.getDescriptionTemplate() + " [" + tool.getShortName() + "]");
        for (com.intellij.codeInspection.LocalQuickFix fix : problem.getFixes() == null ? new com.intellij.codeInspection.LocalQuickFix[0] : problem.getFixes()) {
          out.println("  fix: " + fix.getName());
          if (args.length > 1 && fix.getName().equals(args[1])) {
            SwingUtilities.invokeAndWait(() -> fix.applyFix(myProject, problem));
            SwingUtilities.invokeAndWait(() -> out.println("  applied: " + fix.getName()));  // after what the fix left for the Swing thread
          }
        }
        count++;
      }
    }
    if (args.length > 1) saveChangedFiles();
    out.println(count + " problem(s)");
    return count == 0 ? 0 : 1;
  }

  /** Prints the structure view of a file as its language's registered structure view factory builds it, a node a line, indented by depth. */
  private int structure(String path) {
    PsiFile file = psiFile(path);
    for (Object o : Extensions.getExtensions("com.intellij.lang.psiStructureViewFactory")) {
      if (!file.getLanguage().getID().equals(Extensions.getDeclarationAttribute(o, "language"))) continue;
      com.intellij.ide.structureView.StructureViewBuilder builder = ((com.intellij.lang.PsiStructureViewFactory)o).getStructureViewBuilder(file);
      if (!(builder instanceof com.intellij.ide.structureView.TreeBasedStructureViewBuilder)) continue;
      printStructure(((com.intellij.ide.structureView.TreeBasedStructureViewBuilder)builder).createStructureViewModel().getRoot(), "");
      return 0;
    }
    out.println("no structure view for " + path);
    return 1;
  }

  /** resolve FILE OFFSET: the targets of the reference at that offset of the file, as go to declaration finds them. */
  private int resolve(String[] args) {
    railsAppModule();
    PsiFile file = psiFile(args[0]);
    com.intellij.psi.PsiReference reference = file.findReferenceAt(Integer.parseInt(args[1]));
    List<PsiElement> targets = new ArrayList<>();
    if (reference instanceof com.intellij.psi.PsiPolyVariantReference) {
      for (com.intellij.psi.ResolveResult r : ((com.intellij.psi.PsiPolyVariantReference)reference).multiResolve(false)) {
        if (r.getElement() != null) targets.add(r.getElement());
      }
    }
    else if (reference != null && reference.resolve() != null) targets.add(reference.resolve());
    targets.forEach(this::printPlace);
    out.println(reference == null ? "no reference there" : targets.size() + " target(s) of " + reference.getCanonicalText());
    return targets.isEmpty() ? 1 : 0;
  }

  /** Prints where an element is: its file, line and the text of that line from the element on. */
  private void printPlace(PsiElement element) {
    String text = element.getContainingFile().getText();
    int offset = element.getTextOffset();
    out.println(element.getContainingFile().getName() + ":" + text.substring(0, offset).split("\n", -1).length + ": " + text.substring(offset).split("\n")[0]);
  }

  /** usages FILE OFFSET: the usages of what stands at that offset, as find usages searches them (through a registered handler that takes it, else the default one), each with its group (class or module, else file) and its kind where a usage type provider tells it. */
  private int usages(String[] args) {
    railsAppModule();
    PsiElement target = targetAt(psiFile(args[0]), Integer.parseInt(args[1]));
    if (target == null) {
      out.println("nothing to search for there");
      return 1;
    }
    for (Object provider : Extensions.getExtensions("com.intellij.elementDescriptionProvider")) {
      String title = ((com.intellij.psi.ElementDescriptionProvider)provider).getElementDescription(target, com.intellij.usageView.UsageViewLongNameLocation.INSTANCE);
      if (title != null) out.println("usages of " + title);
    }
    com.intellij.find.findUsages.FindUsagesHandler handler = new com.intellij.find.findUsages.FindUsagesHandler(target) {};
    for (Object factory : Extensions.getExtensions("com.intellij.findUsagesHandlerFactory")) {
      if (((com.intellij.find.findUsages.FindUsagesHandlerFactory)factory).canFindUsages(target)) handler = ((com.intellij.find.findUsages.FindUsagesHandlerFactory)factory).createFindUsagesHandler(target, false);
    }
    List<com.intellij.usageView.UsageInfo> usages = new ArrayList<>();
    for (PsiElement element : handler.getPrimaryElements()) handler.processElementUsages(element, usages::add, new com.intellij.find.findUsages.FindUsagesOptions());
    for (com.intellij.usageView.UsageInfo usage : usages) {
      printPlace(usage.getElement());
      for (Object provider : Extensions.getExtensions("com.intellij.fileStructureGroupRuleProvider")) {
        com.intellij.usages.UsageGroup group = ((com.intellij.usages.impl.FileStructureGroupRuleProvider)provider).getUsageGroupingRule(myProject)
          .groupUsage((com.intellij.usages.rules.PsiElementUsage)usage::getElement);
        if (group != null) {
          out.println("  in " + group.getText());
          break;
        }
      }
      for (Object provider : Extensions.getExtensions("com.intellij.usageTypeProvider")) {
        Object type = ((com.intellij.usages.impl.rules.UsageTypeProvider)provider).getUsageType(usage.getElement());
        if (type != null) out.println("  (" + type + ")");
      }
    }
    out.println(usages.size() + " usage(s)");
    return usages.isEmpty() ? 1 : 0;
  }

  /** rename FILE OFFSET NAME: renames what stands at that offset (as usages finds it) and prints the file as it then reads; the file on disk is left as it is. */
  private int renameElement(String[] args) {
    railsAppModule();
    PsiFile file = psiFile(args[0]);
    PsiElement target = targetAt(file, Integer.parseInt(args[1]));
    if (!(target instanceof com.intellij.psi.PsiNamedElement)) {
      out.println("nothing to rename there");
      return 1;
    }
    com.intellij.refactoring.rename.RenameProcessor processor = new com.intellij.refactoring.rename.RenameProcessor(myProject, target, args[2], false, false);
    processor.run();
    out.print(file.getText());
    out.println(processor.getRenames().size() + " element(s) renamed");
    return 0;
  }

  /** What stands at an offset: a name's target as the language's target evaluator or resolving gives it, else the declaration named there. */
  private PsiElement targetAt(PsiFile file, int offset) {
    com.intellij.psi.PsiReference reference = file.findReferenceAt(offset);
    PsiElement target = null;
    for (Object evaluator : Extensions.getExtensions("com.intellij.targetElementEvaluator")) {
      if (reference != null && target == null && file.getLanguage().getID().equals(Extensions.getDeclarationAttribute(evaluator, "language"))) {
        target = ((com.intellij.codeInsight.TargetElementEvaluator)evaluator).getElementByReference(reference, com.intellij.codeInsight.TargetElementEvaluator.REFERENCED_ELEMENT_ACCEPTED | com.intellij.codeInsight.TargetElementEvaluator.ELEMENT_NAME_ACCEPTED);
      }
    }
    if (target == null && reference instanceof com.intellij.psi.PsiPolyVariantReference) {
      com.intellij.psi.ResolveResult[] results = ((com.intellij.psi.PsiPolyVariantReference)reference).multiResolve(false);
      target = results.length > 0 ? results[0].getElement() : null;
    }
    else if (target == null && reference != null) target = reference.resolve();
    PsiElement leaf = file.findElementAt(offset);
    for (PsiElement e = leaf; reference == null && e != null && e != file && e.getTextOffset() == leaf.getTextRange().getStartOffset(); e = e.getParent()) {
      if (e instanceof com.intellij.psi.PsiNamedElement) target = e;
    }
    return target;
  }

  /** type-declaration FILE OFFSET: where the type of the expression at that offset is declared, as the registered type declaration providers find it. */
  private int typeDeclaration(String[] args) {
    railsAppModule();
    PsiFile file = psiFile(args[0]);
    for (PsiElement e = file.findElementAt(Integer.parseInt(args[1])); e != null && e != file; e = e.getParent()) {
      for (Object provider : Extensions.getExtensions("com.intellij.typeDeclarationProvider")) {
        PsiElement[] targets = ((com.intellij.codeInsight.navigation.actions.TypeDeclarationProvider)provider).getSymbolTypeDeclarations(e);
        if (targets == null) continue;
        for (PsiElement target : targets) printPlace(target);
        out.println(targets.length + " type declaration(s)");
        return targets.length == 0 ? 1 : 0;
      }
    }
    out.println("no type there");
    return 1;
  }

  /** doc FILE OFFSET: the documentation of what the name at that offset stands for (what it refers to, or the declaration it names), as the language's documentation provider gives it. */
  private int doc(String[] args) {
    PsiFile file = psiFile(args[0]);
    int offset = Integer.parseInt(args[1]);
    PsiElement original = file.findElementAt(offset);
    PsiElement target = targetAt(file, offset);
    Object provider = com.intellij.lang.LanguageDocumentation.INSTANCE.forLanguage(file.getLanguage());
    String doc = provider == null || target == null ? null : ((com.intellij.lang.documentation.DocumentationProvider)provider).generateDoc(target, original);
    out.println(doc != null ? doc : "no documentation there");
    return doc != null ? 0 : 1;
  }

  private void printStructure(com.intellij.ide.structureView.StructureViewTreeElement node, String indent) {
    com.intellij.navigation.ItemPresentation presentation = node.getPresentation();
    out.println(indent + (presentation == null ? node.getValue() : presentation.getPresentableText()));
    for (com.intellij.ide.structureView.StructureViewTreeElement child : node.getChildren()) printStructure(child, indent + "  ");
  }

  /** line-markers FILE: the gutter marks (fast pass per element, then the slow pass) that the line marker providers of the file's language give, with their tooltips. */
  private int lineMarkers(String path) {
    railsAppModule();
    PsiFile file = psiFile(path);
    List<PsiElement> elements = new ArrayList<>();
    file.accept(new PsiRecursiveElementVisitor() {
      public void visitElement(PsiElement element) {
        elements.add(element);
        super.visitElement(element);
      }
    });
    List<com.intellij.codeInsight.daemon.LineMarkerInfo> markers = new ArrayList<>();
    for (Object o : Extensions.getExtensions("com.intellij.codeInsight.lineMarkerProvider")) {
      if (!file.getLanguage().getID().equals(Extensions.getDeclarationAttribute(o, "language"))) continue;
      com.intellij.codeInsight.daemon.LineMarkerProvider provider = (com.intellij.codeInsight.daemon.LineMarkerProvider)o;
      for (PsiElement element : elements) {
        com.intellij.codeInsight.daemon.LineMarkerInfo info = provider.getLineMarkerInfo(element);
        if (info != null) markers.add(info);
      }
      provider.collectSlowLineMarkers(elements, markers);
    }
    String text = file.getText();
    for (com.intellij.codeInsight.daemon.LineMarkerInfo info : markers) {
      int offset = info.range.getStartOffset();
      int line = text.substring(0, offset).split("\n", -1).length;
      out.println(path + ":" + line + ":" + (offset - text.lastIndexOf('\n', offset - 1)) + ": '" + info.element.getText() + "' "
                  + (info.separatorColor != null ? "separator" : info.getLineMarkerTooltip()));
    }
    return 0;
  }

  /** annotate FILE: the errors, warnings and colours that the annotators of the file's language put on its elements (the folder opened as a module, a Rails application's with Rails support). */
  private int annotate(String path) {
    railsAppModule();
    PsiFile file = psiFile(path);
    AnnotationHolder holder = new AnnotationHolder();
    for (Object o : Extensions.getExtensions("com.intellij.annotator")) {
      if (!file.getLanguage().getID().equals(Extensions.getDeclarationAttribute(o, "language"))) continue;
      file.accept(new PsiRecursiveElementVisitor() {
        public void visitElement(PsiElement element) {
          ((Annotator)o).annotate(element, holder);
          super.visitElement(element);
        }
      });
    }
    String text = file.getText();
    int errors = 0;
    for (Annotation a : holder.getAnnotations()) {
      int offset = a.getElement().getTextRange().getStartOffset();
      int line = text.substring(0, offset).split("\n", -1).length;
      out.println(path + ":" + line + ":" + (offset - text.lastIndexOf('\n', offset - 1)) + ": " + a.getSeverity() + " '" + a.getElement().getText() + "'"
                  + (a.getMessage() == null ? "" : " " + a.getMessage()) + (a.getTextAttributes() == null ? "" : " " + a.getTextAttributes().getExternalName())
                  + (a.getGutterIconRenderer() == null ? "" : " (gutter icon" + (a.getGutterIconRenderer().getTooltipText() == null ? ""
                     : ": " + a.getGutterIconRenderer().getTooltipText().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim()) + ")"));
      if (a.getSeverity() == HighlightSeverity.ERROR) errors++;
    }
    out.println(errors + " error(s)");
    return errors == 0 ? 0 : 1;
  }

  /** Reformats a file with its language's registered formatter and prints the result (the file on disk is left as it is). */
  private void format(String path) {
    PsiFile file = psiFile(path);
    CodeStyleManager.getInstance(myProject).reformat(file);
    out.print(file.getText());
  }

  /** "Go to symbol": the items that the registered contributors give for the name, with where they are. */
  private int symbols(String name) {
    int count = 0;
    for (Object o : Extensions.getExtensions("com.intellij.gotoSymbolContributor")) {
      ChooseByNameContributor contributor = (ChooseByNameContributor)o;
      if (!Arrays.asList(contributor.getNames(myProject, false)).contains(name)) continue;
      for (NavigationItem item : contributor.getItemsByName(name, name, myProject, false)) {
        out.println(item.getPresentation().getPresentableText() + " " + item.getPresentation().getLocationString());
        count++;
      }
    }
    out.println(count + " symbol(s)");
    return count == 0 ? 1 : 0;
  }

  /** A file of the folder, by its path relative to the folder; null when there is none. */
  private VirtualFile folderFile(String path) {
    return LocalFileSystem.getInstance().findFileByIoFile(new File(myProject.getBasePath(), path));
  }

  private PsiFile psiFile(String path) {
    File file = new File(path).isAbsolute() ? new File(path) : new File(myProject.getBasePath(), path);
    PsiFile psi = PsiManager.getInstance(myProject).findFile(LocalFileSystem.getInstance().findFileByIoFile(file));
    if (psi == null) throw new IllegalArgumentException("no such file: " + file);
    return psi;
  }

  /** The highlighter of the file's language; null when there is no file or its type has no language. */
  private SyntaxHighlighter highlighter(VirtualFile file) {
    return file == null || !(file.getFileType() instanceof LanguageFileType) ? null
      : SyntaxHighlighterFactory.getSyntaxHighlighter(((LanguageFileType)file.getFileType()).getLanguage(), myProject, file);
  }

  /** tokens FILE: the tokens of a file of the folder, each with its highlighting keys, as its language's highlighter gives them. */
  private int tokens(String[] args) throws Exception {
    VirtualFile file = args.length == 0 ? null : folderFile(args[0]);
    SyntaxHighlighter highlighter = highlighter(file);
    if (highlighter == null) {
      out.println(file == null ? "no such file in the folder: " + String.join(" ", args) : "no highlighter for " + file.getFileType().getName() + " files");
      return 1;
    }
    CharSequence text = VfsUtil.loadText(file);
    Lexer lexer = highlighter.getHighlightingLexer();
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      out.println(lexer.getTokenStart() + "-" + lexer.getTokenEnd() + " " + lexer.getTokenType() + " '"
                  + text.subSequence(lexer.getTokenStart(), lexer.getTokenEnd()).toString().replace("\n", "\\n") + "' "
                  + Arrays.toString(highlighter.getTokenHighlights(lexer.getTokenType())));
    }
    return 0;
  }

  /** The project's module, whose content root is the folder. */
  private Module folderModule() {
    return myModule;
  }

  /** Gives the module Rails support (its Rails facet over the folder), on the Swing thread, as the IDE changes a module's model. */
  private static void addRailsSupport(Module module) {
    Runnable configure = () -> RailsFacetConfigurator.configureRailsFacet(ModuleRootManager.getInstance(module).getContentRoots()[0], module);
    try {
      if (SwingUtilities.isEventDispatchThread()) configure.run();
      else SwingUtilities.invokeAndWait(configure);
    }
    catch (Exception e) {
      throw new IllegalStateException("cannot give the module Rails support", e);
    }
  }

  /**
   * The project's module (the folder), with Rails support when the folder is a Rails application
   * (has config/environment.rb), as the IDE opens it; the new roots are announced.
   */
  private Module railsAppModule() {
    Module module = folderModule();
    if (folderFile("config/environment.rb") != null) addRailsSupport(module);
    myProject.getMessageBus().syncPublisher(com.intellij.ProjectTopics.PROJECT_ROOTS).rootsChanged(new com.intellij.openapi.roots.ModuleRootEvent(myProject));
    return module;
  }

  /**
   * run FILE|FOLDER [TYPE-ID]: the run configuration that the best fitting registered configuration producer, else the first registered configuration type (or
   * the one of that id) makes for the file or folder, run with the Run executor by the runner that takes it; the
   * run's console output goes to standard output. The exit code is the process's.
   */
  private int runFile(String[] args) throws Exception {
    Module module = railsAppModule();
    setMachineRuby(module);
    VirtualFile dir = folderFile(args[0]);
    com.intellij.execution.Location<? extends PsiElement> location = new com.intellij.execution.PsiLocation<>(myProject,
      dir != null && dir.isDirectory() ? PsiManager.getInstance(myProject).findDirectory(dir) : psiFile(args[0]));
    com.intellij.execution.actions.ConfigurationContext context = new com.intellij.execution.actions.ConfigurationContext(location, module);
    List<com.intellij.execution.junit.RuntimeConfigurationProducer> made = new ArrayList<>();
    for (Object producer : args.length > 1 ? new Object[0] : Extensions.getExtensions("com.intellij.configurationProducer")) {
      com.intellij.execution.junit.RuntimeConfigurationProducer copy = ((com.intellij.execution.junit.RuntimeConfigurationProducer)producer).createProducer(location, context);
      if (copy.getConfiguration() != null) made.add(copy);
    }
    if (!made.isEmpty()) return runConfiguration(bestFit(made, location.getPsiElement()).getConfiguration());
    for (Object type : Extensions.getExtensions("com.intellij.configurationType")) {
      if (!(type instanceof com.intellij.execution.LocatableConfigurationType)) continue;
      if (args.length > 1 && !args[1].equals(((com.intellij.execution.LocatableConfigurationType)type).getId())) continue;
      com.intellij.execution.RunnerAndConfigurationSettings settings = ((com.intellij.execution.LocatableConfigurationType)type).createConfigurationByLocation(location);
      if (settings != null) return runConfiguration(settings);
    }
    out.println("no run configuration for " + args[0]);
    return 1;
  }

  /**
   * Of the producers that made a configuration for the same place (their source elements are one folder and each
   * compares as the lesser, so the host leaves the choice to the user), the one a user takes: the first whose
   * configuration type makes a configuration for a file under that folder (a folder of tests runs as Test::Unit,
   * one of specs as RSpec); else the first.
   */
  private com.intellij.execution.junit.RuntimeConfigurationProducer bestFit(List<com.intellij.execution.junit.RuntimeConfigurationProducer> made, PsiElement place) {
    if (made.size() > 1 && place instanceof com.intellij.psi.PsiDirectory) {
      for (VirtualFile file : RubyVirtualFileScanner.searchFilesUnderDirectory(null, ((com.intellij.psi.PsiDirectory)place).getVirtualFile(), false)) {
        PsiFile psi = file.isDirectory() ? null : PsiManager.getInstance(myProject).findFile(file);
        for (com.intellij.execution.junit.RuntimeConfigurationProducer producer : made) {
          if (psi != null && producer.getConfigurationType() instanceof com.intellij.execution.LocatableConfigurationType
              && ((com.intellij.execution.LocatableConfigurationType)producer.getConfigurationType()).createConfigurationByLocation(new com.intellij.execution.PsiLocation<>(myProject, psi)) != null) {
            return producer;
          }
        }
      }
    }
    return made.get(0);
  }

  private int runConfiguration(com.intellij.execution.RunnerAndConfigurationSettings settings) throws Exception {
    com.intellij.execution.RunManager.getInstance(myProject).addConfiguration((com.intellij.execution.impl.RunnerAndConfigurationSettingsImpl)settings, false);
    com.intellij.execution.configurations.RunConfiguration config = settings.getConfiguration();
    com.intellij.execution.Executor executor = com.intellij.execution.executors.DefaultRunExecutor.getRunExecutorInstance();
    out.println("run configuration " + config.getName() + " (" + config.getFactory().getType().getDisplayName() + ")");
    com.intellij.execution.runners.ProgramRunner runner = com.intellij.execution.RunnerRegistry.getInstance().getRunner(executor.getId(), config);
    if (runner == null) {
      out.println("no runner for " + config.getName());
      return 1;
    }
    try {
      runner.execute(executor, new com.intellij.execution.runners.ExecutionEnvironment(config, executor, myProject));
    }
    catch (com.intellij.execution.ExecutionException e) {
      out.println("cannot run " + config.getName() + ": " + e.getMessage());
      return 1;
    }
    return waitForLastRun();
  }

  /** Gives the module the machine's Ruby as SDK, with the SDK's gems attached, as a new Ruby module of the IDE has them. */
  private void setMachineRuby(Module module) throws Exception {
    Sdk sdk = rubySdk();
    ModuleRootManager.getInstance(module).setSdk(sdk);
    if (sdk == null) return;
    SwingUtilities.invokeAndWait(() -> org.jetbrains.plugins.ruby.gem.GemManager.getInstance().refresh(sdk));
    com.intellij.openapi.roots.ModifiableRootModel model = org.jetbrains.plugins.ruby.gem.GemModificationUtil.getModuleModifiableModel(module);
    org.jetbrains.plugins.ruby.gem.GemManager.addGemsToModule(model, org.jetbrains.plugins.ruby.gem.GemManager.getInstance().getAllGems(sdk));
    org.jetbrains.plugins.ruby.gem.GemModificationUtil.commitModuleModifiableModel(model);
  }

  /** The process of the project's last run; null when there was none. */
  private com.intellij.execution.process.ProcessHandler lastRun() {
    List<com.intellij.execution.ui.RunContentDescriptor> runs = com.intellij.execution.ExecutionManager.getInstance(myProject).getContentManager().getAllDescriptors();
    return runs.isEmpty() ? null : runs.get(runs.size() - 1).getProcessHandler();
  }

  /** Waits for the process of the project's last run to end; its exit code. */
  private int waitForLastRun() {
    com.intellij.execution.process.ProcessHandler process = lastRun();
    if (process == null) return 1;
    process.waitFor(Long.MAX_VALUE);
    return process.getExitCode() == null ? 1 : process.getExitCode();
  }

  /** rake TASK: runs the task of the folder's Rakefile through its rake run configuration, as the rake menu does with the default parameters. */
  private int rake(String[] args) {
    Module module = folderModule();
    ModuleRootManager.getInstance(module).setSdk(rubySdk());
    org.jetbrains.plugins.ruby.rake.RakeUtil.runRakeTask(args[0], module, id -> com.intellij.openapi.actionSystem.PlatformDataKeys.PROJECT.getName().equals(id) ? myProject : null, null);
    return waitForLastRun();
  }

  /**
   * irb FILE: opens the plug-in's IRB console on the folder (its "Run IRB Console" action), loads
   * the file into it ("Load in IRB Console"), each as a click does, then ends the console's input as a user would
   * (end of file); the console's output goes to standard output. 1 when an action is disabled (no Ruby file FILE).
   */
  private int irb(String[] args) throws Exception {
    Module module = folderModule();
    ModuleRootManager.getInstance(module).setSdk(rubySdk());
    VirtualFile file = folderFile(args[0]);
    DataContext context = id -> LangDataKeys.MODULE.getName().equals(id) ? module
      : com.intellij.openapi.actionSystem.PlatformDataKeys.PROJECT.getName().equals(id) ? myProject
      : com.intellij.openapi.actionSystem.PlatformDataKeys.VIRTUAL_FILE.getName().equals(id) ? file : null;
    boolean loaded = click("RunIRBConsole", context) && click("LoadInIrbConsole", context);
    com.intellij.execution.process.ProcessHandler console = lastRun();
    if (console == null) return 1;
    try {
      console.getProcessInput().close();
    }
    catch (java.io.IOException e) {
      out.println("could not end the console's input: " + e.getMessage());
    }
    int exit = waitForLastRun();
    return loaded ? exit : 1;
  }

  /** rake-tasks: the plug-in's rake tasks menu (RAKE_GROUP) on the folder, undocumented tasks included: the tasks of its Rakefile by namespace, as the machine's ruby and rake list them. */
  private int rakeTasks() {
    Module module = folderModule();
    ModuleRootManager.getInstance(module).setSdk(rubySdk());
    DataContext context = id -> LangDataKeys.MODULE.getName().equals(id) ? module : PlatformDataKeys.PROJECT.getName().equals(id) ? myProject : null;
    AnAction[] tasks = ((org.jetbrains.plugins.ruby.rake.RakeActionGroup)ActionManager.getInstance().getAction("RAKE_GROUP")).getChildren(context, true);
    if (tasks.length == 0) out.println("no rake tasks: the folder needs a Rakefile, the machine ruby and rake");
    else printTasks(tasks, context, "");
    return tasks.length == 0 ? 1 : 0;
  }

  /** The rake menu's entries: a group by its text, then its entries indented; a task action by its command and description. */
  private void printTasks(AnAction[] actions, DataContext context, String indent) {
    for (AnAction action : actions) {
      if (action instanceof org.jetbrains.plugins.ruby.rake.RakeActionGroup) {
        out.println(indent + action.getTemplateText() + ":");
        printTasks(((org.jetbrains.plugins.ruby.rake.RakeActionGroup)action).getChildren(context, true), context, indent + "  ");
        continue;
      }
      RakeTask task = ((org.jetbrains.plugins.ruby.rake.RakeAction)action).getTask(context);
      out.println(indent + task.getFullCommand() + (task.isDescriptionProvided() ? "  # " + task.getDescription() : ""));
    }
  }

  /** rails [TABLE]: gives the folder a module with Rails support and prints the Rails application the plug-in finds there: its folders, its controllers with their helpers and views (and the table's columns as the migrations make them). */
  private int rails(String[] args) {
    Module module = folderModule();
    addRailsSupport(module);
    out.println("Rails application " + RailsFacetUtil.getRailsAppHomeDirPath(module) + ", Rails version " + RailsUtil.getRailsVersion(module)
                + ", environments " + Arrays.toString(RailsUtil.getAllEnvironments(module)));
    VirtualFile[] roots = {RailsUtil.getAppRoot(module), RailsUtil.getControllersRoot(module), RailsUtil.getHelpersRoot(module),
      RailsUtil.getConfigRoot(module), RailsUtil.getLibsRoot(module), RailsUtil.getVendorRoot(module), RailsUtil.getPluginsRoot(module),
      RailsUtil.getEdgeRailsRoot(module)};
    for (VirtualFile root : roots) if (root != null) out.println("  " + root.getPath());
    List<VirtualFile> controllers = new ArrayList<>();
    if (RailsUtil.getControllersRoot(module) != null) RubyVirtualFileScanner.addRubyFiles(RailsUtil.getControllersRoot(module), controllers);
    PsiManager psi = PsiManager.getInstance(myProject);
    for (VirtualFile file : controllers) {
      RailsController controller = RailsController.fromFile(psi.findFile(file));
      VirtualFile views = controller == null ? null : VirtualFileManager.getInstance().findFileByUrl(controller.getViewsFolderUrl());
      if (controller != null) out.println("controller " + controller.getName() + (controller.getHelper() == null ? "" : ", helper " + controller.getHelper().getFile().getName())
        + (views == null ? "" : ", views " + Arrays.stream(views.getChildren()).map(v -> RailsView.fromFile(psi.findFile(v))).filter(v -> v != null)
          .map(v -> v.getFile().getName()).sorted().collect(Collectors.joining(" "))));
    }
    Collection<MigrationField> fields = args.length == 0 ? null : MigrationParser.getInstance(module).getFieldsByTableName(args[0]);
    if (args.length > 0) out.println(fields == null ? "no migration makes table " + args[0] : "table " + args[0] + ":");
    if (fields != null) fields.forEach(f -> out.println("  " + f.getName() + " " + f.getDataType()));
    return RailsUtil.getConfigRoot(module) == null ? 1 : 0;
  }

  /** rails-tree: the Rails view pane of the folder (shown once the module has Rails support), its tree as the pane's builder fills it, one node a line (sorted as the view sorts). */
  private int railsTree() {
    Module module = folderModule();
    addRailsSupport(module);
    AbstractProjectViewPSIPane pane = ProjectView.getInstance(myProject).getProjectViewPaneById(RailsProjectViewPane.ID);
    if (pane == null) {
      out.println("no Rails view pane in the project view");
      return 1;
    }
    pane.createComponent();
    out.println("pane " + pane.getTitle());
    printNode((DefaultMutableTreeNode)pane.getTree().getModel().getRoot(), "");
    return 0;
  }

  private void printNode(DefaultMutableTreeNode treeNode, String indent) {
    AbstractTreeNode node = (AbstractTreeNode)treeNode.getUserObject();
    String location = node.getPresentation().getLocationString();
    out.println(indent + node.getTestPresentation() + (location == null ? "" : " (" + location + ")"));
    List<DefaultMutableTreeNode> children = new ArrayList<>();
    for (int i = 0; i < treeNode.getChildCount(); i++) children.add((DefaultMutableTreeNode)treeNode.getChildAt(i));
    children.sort((a, b) -> compareNodes((AbstractTreeNode)a.getUserObject(), (AbstractTreeNode)b.getUserObject()));
    for (DefaultMutableTreeNode child : children) printNode(child, indent + "  ");
  }

  /**
   * new-rails-project: makes the folder a project of the registered directory project generator (the Rails application
   * generator), as the IDE's "new project in a folder" does: the generator's settings dialog (with no screen, answered as
   * -Dhost.dialogs says), the generation in the project's module for the folder (an empty folder gets a new application
   * from the machine's Ruby and Rails, in a console), then the project's start-up; the exit code is the console's.
   */
  @SuppressWarnings("unchecked")
  private int newRailsProject() throws Exception {
    Object[] generators = Extensions.getExtensions("com.intellij.directoryProjectGenerator");
    if (generators.length == 0) {
      out.println("no directory project generator registered");
      return 1;
    }
    DirectoryProjectGenerator<Object> generator = (DirectoryProjectGenerator<Object>)generators[0];
    VirtualFile dir = LocalFileSystem.getInstance().findFileByIoFile(new File(myProject.getBasePath()));
    out.println(generator.getName() + " in " + dir.getPath());
    Object[] settings = {null};
    try {
      SwingUtilities.invokeAndWait(() -> settings[0] = generator.showGenerationSettings(dir));
      SwingUtilities.invokeAndWait(() -> {
        generator.generateProject(myProject, dir, settings[0]);
        com.intellij.ide.startup.impl.StartupManagerImpl.getInstance(myProject).runStartupActivities();
      });
    }
    catch (java.lang.reflect.InvocationTargetException e) {
      if (!(e.getCause() instanceof ProcessCanceledException)) throw e;
      out.println("cancelled");
      return 1;
    }
    return lastRun() == null ? 0 : waitForLastRun();
  }

  /** rails-views FILE OFFSET: the views that "switch to view" offers for the element at the offset, as the registered Rails navigation providers give them. */
  private int railsViews(String[] args) {
    Module module = folderModule();
    addRailsSupport(module);
    PsiElement element = psiFile(args[0]).findElementAt(Integer.parseInt(args[1]));
    if (element == null) {
      out.println("no element at offset " + args[1] + " of " + args[0]);
      return 1;
    }
    int count = 0;
    for (RailsNavigateFromProvider provider : Extensions.getExtensions(RailsNavigateFromProvider.EP_NAME)) {
      for (RailsBaseView view : provider.viewsBy(element)) {
        out.println(VfsUtil.getRelativePath(view.getFile(), ModuleRootManager.getInstance(module).getContentRoots()[0], '/'));
        count++;
      }
    }
    out.println(count + " view(s)");
    return count == 0 ? 1 : 0;
  }

  /**
   * rails-generate: the generators of the folder's Rails application, as the Generators menu lists them;
   * rails-generate GENERATOR ARGS...: runs the generator as its dialog does on OK, and prints the files it created.
   */
  private int railsGenerate(String[] args) {
    Module module = folderModule();
    ModuleRootManager.getInstance(module).setSdk(rubySdk());
    addRailsSupport(module);
    DataContext context = id -> LangDataKeys.MODULE.getName().equals(id) ? module : null;
    AnAction[] menu = ((ActionGroup)ActionManager.getInstance().getAction("RailsGenerators"))
      .getChildren(new AnActionEvent(null, context, "", new Presentation(), ActionManager.getInstance(), 0));
    if (args.length == 0) {
      for (AnAction action : menu) if (action.getTemplateText() != null) out.println(action.getTemplateText());
      return menu.length == 0 ? 1 : 0;
    }
    AnAction action = ActionManager.getInstance().getAction(GeneratorsModuleCache.getActionId(args[0]));
    if (!(action instanceof SimpleGeneratorAction)) {
      out.println("no generator " + args[0] + " in the folder's Rails application");
      return 1;
    }
    SimpleGeneratorInputValidator validator = new SimpleGeneratorInputValidator((SimpleGeneratorAction)action, module, null);
    boolean done = validator.canClose(String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
    for (PsiElement created : validator.getCreatedElements()) {
      out.println("created " + VfsUtil.getRelativePath(((PsiFileSystemItem)created).getVirtualFile(), ModuleRootManager.getInstance(module).getContentRoots()[0], '/'));
    }
    return done ? 0 : 1;
  }

  /** browser-url FILE [OFFSET]: the URL that "open in browser" shows for the file (or the element at the offset), as the registered URL providers give it. */
  private int browserUrl(String[] args) throws Exception {
    railsAppModule();
    PsiFile file = psiFile(args[0]);
    PsiElement element = args.length > 1 ? file.findElementAt(Integer.parseInt(args[1])) : file;
    for (Object o : Extensions.getExtensions("com.intellij.webBrowserUrlProvider")) {
      com.intellij.ide.browsers.WebBrowserUrlProvider provider = (com.intellij.ide.browsers.WebBrowserUrlProvider)o;
      if (!provider.canHandleElement(element)) continue;
      try {
        out.println(provider.getUrl(element, false));
        return 0;
      }
      catch (com.intellij.ide.browsers.WebBrowserUrlProvider.BrowserException e) {
        out.println(e.getMessage());
        return 1;
      }
    }
    out.println("no URL for " + args[0]);
    return 1;
  }

  /** rails-routes: the named routes of the folder's config/routes.rb, as the plug-in's route parser reads them, each with the line that declares it. */
  private int railsRoutes() {
    Module module = railsAppModule();
    org.jetbrains.plugins.ruby.rails.routes.RouteParser parser = org.jetbrains.plugins.ruby.rails.routes.RouteParser.getInstance(module);
    List<String> names = new ArrayList<>(parser.getNamedRoutes());
    Collections.sort(names);
    for (String name : names) {
      PsiElement declaration = parser.getDeclaration(name);
      String text = declaration == null ? "" : declaration.getContainingFile().getText();
      out.println(name + (declaration == null ? "" : "  (config/routes.rb:" + text.substring(0, declaration.getTextRange().getStartOffset()).split("\n", -1).length + ")"));
    }
    out.println(names.size() + " named route(s)");
    return names.isEmpty() ? 1 : 0;
  }

  @SuppressWarnings("unchecked")
  private static int compareNodes(AbstractTreeNode a, AbstractTreeNode b) {
    if (a.getWeight() != b.getWeight()) return Integer.compare(a.getWeight(), b.getWeight());
    Comparable ka = a.getSortKey(), kb = b.getSortKey();
    return ka != null && kb != null ? ka.compareTo(kb) : String.valueOf(a.getTestPresentation()).compareTo(String.valueOf(b.getTestPresentation()));
  }

  /** rdoc FILE: a file of RDoc comment text of the folder, as the HTML that the Ruby documentation shows. */
  private int rdoc(String[] args) throws Exception {
    VirtualFile file = args.length == 0 ? null : folderFile(args[0]);
    if (file == null) {
      out.println("no such file in the folder: " + String.join(" ", args));
      return 1;
    }
    out.println(RubyDocumentationMarkupUtil.processCodeDocumentation(VfsUtil.loadText(file)));
    return 0;
  }

  /** type FILE OFFSET TEXT: types the text into a file of the folder at the offset, through the plug-ins' typing handlers; prints the result with <caret> at the caret. */
  private int type(String[] args) throws Exception {
    VirtualFile file = args.length < 3 ? null : folderFile(args[0]);
    SyntaxHighlighter highlighter = highlighter(file);
    if (highlighter == null) {
      out.println("usage: type FILE OFFSET TEXT, with a file of a language that has a highlighter");
      return 1;
    }
    PsiFile psi = PsiManager.getInstance(myProject).findFile(file);
    EditorImpl editor = new EditorImpl(myProject, PsiDocumentManager.getInstance(myProject).getDocument(psi), highlighter);
    editor.getCaretModel().moveToOffset(Integer.parseInt(args[1]));
    for (char c : args[2].toCharArray()) TypedHandler.typeChar(editor, psi, c);
    String text = editor.getDocument().getText();
    out.println(text.substring(0, editor.getCaretModel().getOffset()) + "<caret>" + text.substring(editor.getCaretModel().getOffset()));
    return 0;
  }

  /**
   * The layouters that diagram --layout names, each a layout family of the graph library: tree (levels, parents centred over
   * their children), directory (each child right of and below its parent), rotated-tree (the tree turned a quarter, growing
   * left to right), organic (force-directed, the graph settings' default), spring (spring embedder, counting node sizes as
   * the GRIP module's USE_NODE_SIZES option does), radial (a radial tree of a spanning tree), radial-blocks (each cut vertex
   * apart, the other nodes of each biconnected block on a circle of their own), circular (the nodes on circles).
   */
  static final Map<String, java.util.function.Supplier<Layouter2>> LAYOUTERS = new LinkedHashMap<>();
  static {
    LAYOUTERS.put("tree", layout.tree.TreeLayout::new);
    LAYOUTERS.put("directory", layout.tree.TreeLayouter::new);
    LAYOUTERS.put("rotated-tree", () -> new RotatingLayout(new layout.tree.TreeLayout()) {{ setOrientation((byte)1); }});
    LAYOUTERS.put("organic", app.layout.force.ForceLayout::new);
    LAYOUTERS.put("spring", () -> new app.layout2.SpringLayout() {{ setReverse(true); }});  // its node sizes option on: the nodes are wider than its edge length
    LAYOUTERS.put("radial", graph.force.RadialLayouter::new);
    LAYOUTERS.put("radial-blocks", () -> new graph.force.RadialLayouter() {{ setEdgeMode(MODE_FIXED); }});
    LAYOUTERS.put("circular", graph.force.CircularLayouter::new);
  }

  /**
   * diagram FILE.png [NAME | FROM->TO]... [--layout NAME] [--route] [--label]: builds the graph of the named nodes and edges
   * through the graph API (nodes in a row), shows it in a graph view fitted to its content and writes the view as a PNG image
   * into the folder; with --from FILE.gml (or FILE.xgml, GML as XML) the graph is read from that file instead. --layout sets
   * a layouter of the library (LAYOUTERS) as the graph settings' current layouter and runs it as the graph builder does, through
   * the buffered layouter; --route adds the orthogonal edge router after it, --label the label placer.
   */
  private int diagram(String[] args) throws Exception {
    String usage = "usage: diagram FILE.png [NAME | FROM->TO]... [--from FILE.gml|FILE.xgml] [--layout " + String.join("|", LAYOUTERS.keySet()) + "] [--route] [--label]";
    GraphManager manager = GraphManager.getGraphManager();
    Graph2D graph = manager.createGraph2D();
    Map<String, com.intellij.openapi.graph.base.Node> nodes = new LinkedHashMap<>();
    String layout = null;
    List<String> stages = new ArrayList<>();
    for (int i = 1; i < args.length; i++) {
      if (args[i].equals("--from") && i + 1 < args.length) {
        File from = new File(myProject.getBasePath(), args[++i]);
        if (!from.isFile()) {
          out.println("no such file in the folder: " + args[i]);
          return 1;
        }
        manager.createHierarchyManager(graph);  // the graph's groups, as the IDE's graph views have them
        (args[i].endsWith(".xgml") ? new XgmlFormat() : new GmlFormat()).readFile(GraphBase.unwrap(graph, DiagramGraph.class), from.getPath());
      }
      else if (args[i].equals("--layout") && i + 1 < args.length && LAYOUTERS.containsKey(args[i + 1])) {
        layout = args[++i];
      }
      else if (args[i].equals("--route") || args[i].equals("--label")) {
        stages.add(args[i]);
      }
      else if (args[i].startsWith("--")) {
        out.println(usage);
        return 2;
      }
      else {
        for (String name : args[i].split("->")) {
          if (!nodes.containsKey(name)) nodes.put(name, graph.createNode(80 + 160 * nodes.size(), 60, 120, 40, name));
        }
        String[] ends = args[i].split("->");
        if (ends.length == 2) graph.createEdge(nodes.get(ends[0]), nodes.get(ends[1]));
      }
    }
    if (args.length == 0 || layout == null && !stages.isEmpty()) {
      out.println(usage);
      return 2;
    }
    Graph2DView view = manager.createGraph2DView(graph);
    if (layout != null) {
      Layouter2 layouter = LAYOUTERS.get(layout).get();
      if (stages.contains("--route")) {
        app.layout.route.OrthogonalEdgeRouter router = new app.layout.route.OrthogonalEdgeRouter();
        router.setParent(layouter);
        router.setMinimumDistance(5);
        router.setOption("addS", Boolean.TRUE);  // ports in the free space of a track, so segments sharing one spread out
        layouter = router;
      }
      if (stages.contains("--label")) {
        app.graph.labeling.GreedyMisLabeler labeler = new app.graph.labeling.GreedyMisLabeler();
        labeler.setCoreLayouter(layouter);
        layouter = labeler;
      }
      GraphSettings settings = GraphSettingsProvider.getInstance(myProject).getSettings(graph);
      settings.setCurrentLayouter(GraphBase.wrap(layouter, Layouter.class));
      if (settings.getCurrentLayouter().canLayout(graph)) {
        manager.createBufferedLayouter(settings.getCurrentLayouter()).doLayout(graph);
        view.updateWorldRect();
        printLayout(GraphBase.unwrap(graph, DiagramGraph.class));
      }
      else {
        out.println("the " + layout + " layouter can't lay out this graph (the tree layouters take trees only): the nodes keep their places");
        layout = null;
      }
    }
    java.awt.Rectangle box = graph.getBoundingBox();
    RenderedImage[] image = new RenderedImage[1];
    SwingUtilities.invokeAndWait(() -> {  // on the Swing thread, where the view's resize events run
      view.getJComponent().setSize(Math.max(200, box.width + 80), Math.max(200, box.height + 80));
      view.getJComponent().doLayout();
      view.fitContent();
    });
    SwingUtilities.invokeAndWait(() -> image[0] = (RenderedImage)view.getImage());
    File file = new File(myProject.getBasePath(), args[0]);
    ImageIO.write(image[0], "png", file);
    out.println("wrote " + file + ": " + graph.getNodeArray().length + " nodes, " + graph.getEdgeArray().length + " edges");
    return layout == null && Arrays.asList(args).contains("--layout") ? 1 : 0;
  }

  /**
   * associations FILE.png [--select NAME | --delete NAME | --draw FROM->TO | --undo]...: opens the associations diagram of the
   * folder's Rails models as the IDE opens its editor (AssociationEditorComponent over a graph builder, laid out by the graph
   * settings' layouter) and does the steps as a user does them there: a click of the edit mode selects a model (NAME) or the
   * edge between two (FROM->TO), the view's delete provider deletes what is selected, a drag of the edit mode draws an edge,
   * the undo manager undoes the last command. Then it prints the nodes with their rows and the edges, and writes the editor
   * as a PNG into the folder; with a screen it shows the editor in a window.
   */
  private int associations(String[] args) throws Exception {
    Module module = railsAppModule();
    RailsApp app = RailsApp.fromModule(module);
    if (args.length == 0 || app == null || app.getModelsRoot() == null) {
      out.println("usage: associations FILE.png [--select NAME | --delete NAME | --draw FROM->TO | --undo]..., in a Rails application with app/models");
      return 2;
    }
    Graph2D graph = GraphManager.getGraphManager().createGraph2D();
    Graph2DView view = GraphManager.getGraphManager().createGraph2DView(graph);
    AssociationDataModel dataModel = new AssociationDataModel(module, app.getModelsRoot());
    AssociationPresentationModel presentation = new AssociationPresentationModel(myProject, dataModel);
    GraphBuilderImpl<AssociationNode, AssociationEdge> builder = new GraphBuilderImpl<>(myProject, graph, view, dataModel, presentation);
    presentation.setGraphBuilder(builder);
    AssociationEditorComponent editor = new AssociationEditorComponent(builder, dataModel);
    boolean screen = !java.awt.GraphicsEnvironment.isHeadless();
    JFrame frame = screen ? new JFrame("Associations") : null;
    int[] result = {0};
    SwingUtilities.invokeAndWait(() -> {
      if (frame != null) {
        frame.add(editor);
        frame.setSize(1000, 700);
        frame.setVisible(true);
      }
      builder.initialize();
      fitEditor(editor, view, graph, frame);
      for (int i = 1; i < args.length && result[0] == 0; i++) {
        String step = args[i];
        String name = !step.equals("--undo") && i + 1 < args.length ? args[++i] : "";
        if (step.equals("--undo")) {
          if (!com.intellij.openapi.command.undo.UndoManager.getInstance(myProject).isUndoAvailable(null)) result[0] = fail("nothing to undo");
          else com.intellij.openapi.command.undo.UndoManager.getInstance(myProject).undo(null);
        } else if (step.equals("--draw") && name.split("->").length == 2) {
          com.intellij.openapi.graph.base.Node from = graphNode(builder, name.split("->")[0]), to = graphNode(builder, name.split("->")[1]);
          if (from == null || to == null) result[0] = fail("no model " + name + " in the diagram");
          else drag(view, graph.getCenterX(from), graph.getCenterY(from), graph.getCenterX(to), graph.getCenterY(to));
        } else if (step.equals("--select") || step.equals("--delete")) {
          if (!click(builder, name)) result[0] = fail("no model or association " + name + " in the diagram");
          else if (step.equals("--delete")) result[0] = deleteSelection(builder);
        } else {
          result[0] = fail("unknown step " + step);
        }
        if (!editor.isShowing()) builder.updateGraph();  // no screen: the host brings the editor up to date as if it showed
        fitEditor(editor, view, graph, frame);
      }
    });
    File file = new File(myProject.getBasePath(), args[0]);
    SwingUtilities.invokeAndWait(() -> {
      printDiagram(builder);
      writeImage(editor, file);
      if (frame != null) frame.dispose();
    });
    saveChangedFiles();
    out.println("wrote " + file + ": " + graph.getNodeArray().length + " nodes, " + graph.getEdgeArray().length + " edges");
    return result[0];
  }

  /** Each node with its place and the rows its renderer shows (name: type), then each edge. */
  private void printDiagram(GraphBuilderImpl<AssociationNode, AssociationEdge> builder) {
    Graph2D graph = builder.getGraph();
    for (com.intellij.openapi.graph.base.Node node : graph.getNodeArray()) {
      com.intellij.openapi.graph.view.NodeRealizer realizer = graph.getRealizer(node);
      List<String> labels = new ArrayList<>();
      collectLabels(((com.intellij.openapi.graph.view.GenericNodeRealizer)realizer).getNodeCellRenderer()
                      .getNodeCellRendererComponent(builder.getView(), realizer, null, graph.isSelected(node)), labels);
      out.printf("node %s at %.0f,%.0f size %.0fx%.0f%s%n", labels.get(0), graph.getX(node), graph.getY(node), graph.getWidth(node), graph.getHeight(node),
                 graph.isSelected(node) ? " (selected)" : "");
      for (int i = 1; i + 1 < labels.size(); i += 2) out.println("  " + labels.get(i) + ": " + labels.get(i + 1));
    }
    for (com.intellij.openapi.graph.base.Edge edge : graph.getEdgeArray()) {
      AssociationEdge association = builder.getEdgeObject(edge);
      out.println("edge " + association.getSource().getName() + " -> " + association.getTarget().getName() + ": " + association.getEdgeName()
                  + (graph.isSelected(edge) ? " (selected)" : ""));
    }
  }

  private int fail(String message) {
    out.println(message);
    return 1;
  }

  /** Sizes the editor to the graph and fits the view to it (a window is resized to hold it). */
  private static void fitEditor(JComponent editor, Graph2DView view, Graph2D graph, JFrame frame) {
    java.awt.Rectangle box = graph.getBoundingBox();
    java.awt.Dimension size = new java.awt.Dimension(Math.min(1600, Math.max(400, box.width + 80)), Math.min(1200, Math.max(300, box.height + 120)));
    if (frame != null) {
      view.getComponent().setPreferredSize(size);
      frame.pack();
    } else {
      if (!view.getComponent().isDisplayable()) view.getComponent().addNotify();  // no screen: the nodes' cells lay out in a displayable view
      editor.setSize(size);
      layoutTree(editor);
    }
    view.fitContent();
    view.updateView();
  }

  private static void layoutTree(Component c) {
    c.doLayout();
    if (c instanceof Container) for (Component child : ((Container)c).getComponents()) layoutTree(child);
  }

  /** The graph node of the model of that name. */
  private static com.intellij.openapi.graph.base.Node graphNode(GraphBuilderImpl<AssociationNode, AssociationEdge> builder, String name) {
    for (AssociationNode node : builder.getNodeObjects()) if (node.getName().equals(name)) return builder.getNode(node);
    return null;
  }

  /** A click of the builder's edit mode on the model NAME, or on the edge between the models FROM->TO (either way round). */
  private static boolean click(GraphBuilderImpl<AssociationNode, AssociationEdge> builder, String name) {
    Graph2D graph = builder.getGraph();
    com.intellij.openapi.graph.base.Node node = graphNode(builder, name);
    if (node != null) {
      builder.getEditMode().nodeClicked(graph, node, false, graph.getCenterX(node), graph.getCenterY(node), false);
      return true;
    }
    List<String> ends = Arrays.asList(name.split("->"));
    for (com.intellij.openapi.graph.base.Edge edge : graph.getEdgeArray()) {
      AssociationEdge association = builder.getEdgeObject(edge);
      if (ends.size() == 2 && ends.containsAll(List.of(association.getSource().getName(), association.getTarget().getName()))) {
        builder.getEditMode().edgeClicked(graph, edge, false, 0, 0, false);
        return true;
      }
    }
    return false;
  }

  /** The delete action of a graph view: the view's delete provider deletes the selected nodes and edges it can delete. */
  private int deleteSelection(GraphBuilderImpl<AssociationNode, AssociationEdge> builder) {
    com.intellij.openapi.graph.builder.DeleteProvider<AssociationNode, AssociationEdge> provider = (com.intellij.openapi.graph.builder.DeleteProvider<AssociationNode, AssociationEdge>)
      com.intellij.ide.DataManager.getInstance().getDataContext(builder.getView().getJComponent()).getData(com.intellij.openapi.graph.builder.DeleteProvider.GRAPH_DELETE_PROVIDER_KEY);
    int deleted = 0;
    for (com.intellij.openapi.graph.base.Edge edge : GraphViewUtil.getSelectedEdges(builder.getGraph())) {
      AssociationEdge association = builder.getEdgeObject(edge);
      if (provider != null && provider.canDeleteEdge(association)) {
        provider.deleteEdge(association);
        deleted++;
      }
    }
    for (com.intellij.openapi.graph.base.Node node : builder.getGraph().getNodeArray()) {
      AssociationNode model = builder.getNodeObject(node);
      if (builder.getGraph().isSelected(node) && provider != null && provider.canDeleteNode(model)) {
        provider.deleteNode(model);
        deleted++;
      }
    }
    return deleted > 0 ? 0 : fail("the selection can't be deleted");
  }

  /** A left drag on the view's canvas between two points of the graph, as the mouse makes it. */
  private static void drag(Graph2DView view, double x1, double y1, double x2, double y2) {
    Component c = view.getCanvasComponent();
    double[][] steps = {{java.awt.event.MouseEvent.MOUSE_PRESSED, x1, y1}, {java.awt.event.MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2},
      {java.awt.event.MouseEvent.MOUSE_DRAGGED, x2, y2}, {java.awt.event.MouseEvent.MOUSE_RELEASED, x2, y2}};
    for (double[] step : steps) {
      c.dispatchEvent(new java.awt.event.MouseEvent(c, (int)step[0], System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON1_DOWN_MASK,
                                                    view.toViewCoordX(step[1]), view.toViewCoordY(step[2]), 1, false, java.awt.event.MouseEvent.BUTTON1));
    }
  }

  private static void collectLabels(Component c, List<String> labels) {
    if (c instanceof JLabel) labels.add(((JLabel)c).getText());
    if (c instanceof Container) for (Component child : ((Container)c).getComponents()) collectLabels(child, labels);
  }

  /**
   * convert IN OUT: reads the graph file IN of the folder with the graph input module of its kind (.gml, .xgml, .tgf, .ygf)
   * and writes it to OUT with the output module of OUT's kind (those and the images .png, .jpg, .gif, .bmp of a view of the graph).
   */
  private int convert(String[] args) throws Exception {
    DiagramGraph graph = groupedGraphView().getGraph();
    for (int i = 0; i < 2 && args.length == 2; i++) {
      File file = new File(myProject.getBasePath(), args[i]);
      if (i == 0 && !file.isFile()) {
        out.println("no such file in the folder: " + args[i]);
        return 1;
      }
      AbstractGraphFormat module = graphFormat(args[i], i == 0 ? AbstractGraphFormat.MODE_INPUT : AbstractGraphFormat.MODE_OUTPUT);
      if (module == null) break;
      module.start(graph);
      out.println((i == 0 ? "read " : "wrote ") + file + " (" + module.getName() + "): " + graph.nodeCount() + " nodes, " + graph.edgeCount() + " edges");
      if (i == 1) return 0;
    }
    out.println("usage: convert IN OUT (files of the folder: .gml, .xgml, .tgf or .ygf; OUT also .png, .jpg, .gif or .bmp)");
    return 2;
  }

  /** A view of a new graph that has the controller of its groups, so that a graph file's groups are read into it. */
  private static GraphView groupedGraphView() {
    GraphView view = new GraphView(new DiagramGraph(), null);
    new DiagramController(view.getGraph());
    return view;
  }

  /**
   * The graph file module that reads (MODE_INPUT: .gml, .xgml, .tgf, .ygf) or writes (MODE_OUTPUT: those and the pictures .png, .jpg,
   * .gif, .bmp of a view of the graph) the file of the folder of that name, by its kind; null for a file of another kind.
   */
  private AbstractGraphFormat graphFormat(String name, byte mode) throws java.net.MalformedURLException {
    AbstractGraphFormat[] modules = {new GmlInput(), new XgmlInput(), new TgfInput(), new YgfInput(), new GmlOutput(), new XgmlOutput(), new TgfOutput(), new YgfOutput(),
      new ImageIoPngExport(), new JpgExport(), new GifGraphExport(), new ImageIoBmpExport()};
    File file = new File(myProject.getBasePath(), name);
    AbstractGraphFormat module = Arrays.stream(modules)
      .filter(m -> m.getMode() == mode && file.getName().endsWith("." + m.getExporter().getFileExtension())).findFirst().orElse(null);
    if (module != null) module.setUrl(file.toURI().toURL());
    return module;
  }

  /**
   * module NAME IN OUT [KEY=VALUE]...: finds the layout module NAME through the module package (y.package), sets its options, runs it
   * on the graph file IN of the folder (its result animated on a view of the graph) and writes OUT, a graph file or a picture; prints
   * the nodes' places and the edge data the module set. With a screen it shows a window built from the package's menu with the
   * module's option sheet and the graph, runs the module by its menu item and writes NAME-options.png and NAME.png into the folder.
   */
  private int module(String[] args) throws Exception {
    app.layout3.ModulePackage modules = app.layout3.ModulePackage.loadByName("y.package");
    app.graph.BasePanel module = args.length < 3 ? null : modules.getModule(args[0]);
    AbstractGraphFormat in = module == null ? null : graphFormat(args[1], AbstractGraphFormat.MODE_INPUT);
    AbstractGraphFormat result = module == null ? null : graphFormat(args[2], AbstractGraphFormat.MODE_OUTPUT);
    if (in == null || result == null) {
      List<String> names = new ArrayList<>();
      for (app.table.Walker w = modules.getModuleNames(); w.hasCurrent(); w.advance()) names.add((String)w.currentValue());
      out.println("usage: module " + String.join("|", names) + " IN OUT [KEY=VALUE]... (IN a graph file of the folder, OUT a graph file or a picture)");
      return 2;
    }
    app.editor.OptionHandler options = module.getOptionHandler();
    for (String option : Arrays.copyOfRange(args, 3, args.length)) {
      String refusal = setOption(options, option);
      if (refusal != null) return fail(args[0] + ": " + refusal);
    }
    GraphView view = groupedGraphView();
    DiagramGraph graph = view.getGraph();
    in.start(graph);
    List<Object> keys = Arrays.asList(graph.toArray());
    if (System.getenv("DISPLAY") != null && !java.awt.GraphicsEnvironment.isHeadless()) {
      showModule(modules, module, graph, view, args[0]);
    }
    else {
      module.start(graph);
    }
    out.println("ran " + module.getName() + (options == null ? "" : " with " + optionValues(options)));
    printLayout(graph);
    for (Object key : graph.toArray()) {
      if (keys.contains(key) || key == Layouter2.selectedNodesKey || key == Layouter2.selectedEdgesKey) continue;  // the selection a layout module gives its layouter
      for (app.table.Edge2 edge : graph.getEdgeArray()) {
        Object value = graph.getDataProvider(key).get(edge);
        if (value instanceof app.layout.Anchor) value = "side " + ((app.layout.Anchor)value).getSide() + (((app.layout.Anchor)value).isFixed() ? " fixed" : "");  // a port constraint
        out.println(key + " " + graph.getNodeLabel(edge.source()) + "->" + graph.getNodeLabel(edge.target()) + ": " + value);
      }
    }
    result.start(graph);
    out.println("wrote " + new File(myProject.getBasePath(), args[2]) + ": " + graph.nodeCount() + " nodes, " + graph.edgeCount() + " edges");
    return 0;
  }

  /** Each node with its place and size, then each edge that has bends, with them. */
  private void printLayout(DiagramGraph graph) {
    for (app.table.Cursor2 c = graph.nodes(); c.hasCurrent(); c.advance()) {
      out.printf("node %s at %.0f,%.0f size %.0fx%.0f%n", graph.getNodeLabel(c.current()), graph.getNodeX(c.current()), graph.getNodeY(c.current()),
                 graph.getNodeWidth(c.current()), graph.getNodeHeight(c.current()));
    }
    for (app.table.Edge2 edge : graph.getEdgeArray()) {
      app.table.LinkedObjectList bends = graph.getEdgeBendList(edge);
      if (!bends.isEmpty()) out.println("edge " + graph.getNodeLabel(edge.source()) + "->" + graph.getNodeLabel(edge.target()) + " bends " + bends);
    }
  }

  /**
   * Sets an option of a module from KEY=VALUE, as its option sheet takes it: a value of the option's type, one of its choices, within
   * its range. Returns why it is refused, or null.
   */
  private static String setOption(app.editor.OptionHandler options, String option) {
    String key = option.split("=", 2)[0];
    app.editor.OptionItem item = options == null || !option.contains("=") ? null : options.getOptionItem(key);
    if (item == null) return "no option " + key + (options == null ? "" : " (options: " + optionValues(options) + ")");
    String text = option.substring(key.length() + 1);
    Object value;
    try {
      value = item instanceof app.editor.ComboKeys ? text : app.util.ConverterDefaults.getInstance().fromText(text, item.getItemClass());
    }
    catch (IllegalArgumentException e) {
      value = null;
    }
    Object min = item.getProperty(item instanceof app.editor.IntOptionItem ? app.editor.IntOptionItem.MIN_VALUE_KEY : app.editor.DecimalItemSpec.MIN_VALUE_KEY);
    Object max = item.getProperty(item instanceof app.editor.IntOptionItem ? app.editor.IntOptionItem.MAX_VALUE_KEY : app.editor.DecimalItemSpec.MAX_VALUE_KEY);
    boolean fits = value != null
      && (!(item instanceof app.editor.ComboKeys) || Arrays.asList(((app.editor.ComboKeys)item).getItems()).contains(text))
      && (!(value instanceof Boolean) || text.equals(value.toString()))
      && (!(min instanceof Number) || ((Number)value).doubleValue() >= ((Number)min).doubleValue())
      && (!(max instanceof Number) || ((Number)value).doubleValue() <= ((Number)max).doubleValue());
    if (!fits) {
      return "option " + key + " can't be " + text + (item instanceof app.editor.ComboKeys ? " (one of " + Arrays.toString(((app.editor.ComboKeys)item).getItems()) + ")"
                                                  : min != null ? " (" + min + " to " + max + ")" : "");
    }
    item.setValue(value);
    return null;
  }

  private static String optionValues(app.editor.OptionHandler options) {
    List<String> values = new ArrayList<>();
    for (int i = 0; i < options.sectionCount(); i++) {
      for (int j = 0; j < options.getSection(i).getItemCount(); j++) {
        values.add(options.getSection(i).getItem(j).getLabel() + "=" + options.getSection(i).getItem(j).getValue());
      }
    }
    return String.join(" ", values);
  }

  /**
   * Shows a window with the module package's menu, the module's option sheet and the graph's view, writes NAME-options.png of the
   * sheet, runs the module by its menu item (off the Swing thread, which paints its animation) and writes NAME.png of the window.
   */
  private void showModule(app.layout3.ModulePackage modules, app.graph.BasePanel module, DiagramGraph graph, GraphView view, String name) throws Exception {
    CountDownLatch done = new CountDownLatch(1);
    app.layout3.UiDefaults host = panel -> new Thread(() -> {
      try {
        panel.start(graph);
      }
      finally {
        done.countDown();
      }
    }).start();
    JFrame frame = new JFrame(name);
    SwingUtilities.invokeAndWait(() -> {
      javax.swing.JMenuBar bar = new javax.swing.JMenuBar();
      bar.add(modules.createMenu(host));
      frame.setJMenuBar(bar);
      JComponent sheet = module.getOptionHandler() == null ? new JLabel("no options") : new app.editor.DefaultEditorFactory().createEditor(module.getOptionHandler()).getComponent();
      frame.add(sheet, java.awt.BorderLayout.WEST);
      frame.add(view, java.awt.BorderLayout.CENTER);
      frame.setSize(sheet.getPreferredSize().width + 600, Math.max(sheet.getPreferredSize().height, 500));
      frame.setVisible(true);
      view.update();
      writeImage(sheet, new File(myProject.getBasePath(), name + "-options.png"));
      for (Component item : bar.getMenu(0).getMenuComponents()) {
        if (item instanceof javax.swing.JMenuItem && name.equals(((javax.swing.JMenuItem)item).getText())) ((javax.swing.JMenuItem)item).doClick();
      }
    });
    done.await();
    SwingUtilities.invokeAndWait(() -> {
      view.update();
      writeImage(frame.getRootPane(), new File(myProject.getBasePath(), name + ".png"));
      frame.dispose();
    });
    out.println("wrote " + name + "-options.png and " + name + ".png");
  }

  private static void writeImage(Component component, File file) {
    BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
    component.paint(image.getGraphics());
    try {
      ImageIO.write(image, "png", file);
    }
    catch (java.io.IOException e) {
      throw new RuntimeException(e);
    }
  }

  /** The registered settings pages (extensions and components that are settings pages, the project's made now), by display name or class name. */
  public Map<String, UnnamedConfigurable> settingsPages() {
    Map<String, UnnamedConfigurable> pages = new LinkedHashMap<>();
    List<Object> all = new ArrayList<>(myApplication.getComponents().values());
    if (myProject != null) all.addAll(myProject.getComponents().values());
    for (String page : myProject == null ? List.<String>of() : myProjectConfigurables) {
      try {
        all.add(create(page, myApplication, myProject));
      }
      catch (Exception e) {
        throw new IllegalStateException("cannot make the settings page " + page, e);
      }
    }
    Extensions.getAllExtensions().values().forEach(all::addAll);
    for (String c : myApplicationConfigurables) {
      try {
        all.add(create(c, myApplication, myProject));
      }
      catch (Exception e) {
        throw new IllegalStateException("cannot make the settings page " + c, e);
      }
    }
    for (Object o : all) {
      if (o instanceof CodeStyleSettingsProvider && myProject != null) {  // the code style pages of the languages
        o = ((CodeStyleSettingsProvider)o).createSettingsPage(CodeStyleSettingsManager.getSettings(myProject), CodeStyleSettingsManager.getSettings(myProject));
      }
      if (o instanceof UnnamedConfigurable) {
        pages.put(o instanceof Configurable ? ((Configurable)o).getDisplayName() : o.getClass().getSimpleName(), (UnnamedConfigurable)o);
      }
    }
    return pages;
  }

  /**
   * settings: lists the registered settings pages; settings NAME: builds the page as the settings dialog does
   * (createComponent, reset) and prints its fields; with a DISPLAY, also shows it in a window and writes NAME.png into the folder.
   */
  private int settings(String[] args) throws Exception {
    List<Map<String, UnnamedConfigurable>> shown = new ArrayList<>();
    List<JComponent> built = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {  // the settings dialog makes and fills its pages on the Swing thread
      shown.add(settingsPages());
      UnnamedConfigurable named = args.length == 0 ? null : shown.get(0).get(String.join(" ", args));
      if (named == null) return;
      built.add(named.createComponent());
      named.reset();
    });
    Map<String, UnnamedConfigurable> pages = shown.get(0);
    UnnamedConfigurable page = args.length == 0 ? null : pages.get(String.join(" ", args));
    if (page == null) {
      pages.forEach((name, p) -> out.println(name + ": " + p.getClass().getName()));
      return args.length == 0 ? 0 : 1;
    }
    JComponent component = built.get(0);  // null for a parent page with no content of its own
    if (component != null) printComponent(component, "");
    if (component != null) writePng(component, String.join(" ", args), new File(myProject.getBasePath(), String.join("_", args) + ".png"));
    for (Configurable child : page instanceof SearchableConfigurable.Parent ? ((SearchableConfigurable.Parent)page).getConfigurables() : new Configurable[0]) {
      JComponent childComponent = child.createComponent();
      child.reset();
      out.println("child page " + child.getDisplayName() + ":");
      printComponent(childComponent, "  ");
      child.disposeUIResources();
    }
    page.disposeUIResources();
    return 0;
  }

  /** With a screen (DISPLAY), shows the component in a window of that title and writes it as a PNG into the file. */
  private void writePng(JComponent component, String title, File file) throws Exception {
    if (System.getenv("DISPLAY") == null || java.awt.GraphicsEnvironment.isHeadless()) return;
    SwingUtilities.invokeAndWait(() -> {
      JFrame frame = new JFrame(title);
      frame.add(component);
      frame.pack();
      frame.setVisible(true);
      writeImage(component, file);
      frame.dispose();
    });
    out.println("wrote " + file);
  }

  private void printComponent(Component c, String indent) {
    String value = c instanceof AbstractButton ? "\"" + ((AbstractButton)c).getText() + "\"" + (c instanceof javax.swing.JToggleButton ? " = " + ((AbstractButton)c).isSelected() : "")
      : c instanceof JLabel ? "\"" + ((JLabel)c).getText() + "\""
      : c instanceof JTextComponent ? "= \"" + text((JTextComponent)c) + "\""
      : c instanceof javax.swing.JList ? "= " + java.util.stream.IntStream.range(0, ((javax.swing.JList<?>)c).getModel().getSize()).mapToObj(((javax.swing.JList<?>)c).getModel()::getElementAt).collect(Collectors.toList())
      : c instanceof JComboBox ? "= " + ((JComboBox<?>)c).getSelectedItem()
      : c instanceof javax.swing.JTable ? "= " + tableRows(((javax.swing.JTable)c).getModel())
      : c instanceof JComponent && ((JComponent)c).getBorder() instanceof TitledBorder ? "\"" + ((TitledBorder)((JComponent)c).getBorder()).getTitle() + "\"" : "";
    out.println(indent + c.getClass().getSimpleName() + (value.isEmpty() ? "" : " " + value));
    if (c instanceof javax.swing.JScrollPane) {
      printComponent(((javax.swing.JScrollPane)c).getViewport().getView(), indent + "  ");
    }
    else if (c instanceof Container && !(c instanceof JComboBox) && !(c instanceof AbstractButton) && !(c instanceof javax.swing.JList) && !(c instanceof javax.swing.JTable)) {
      for (Component child : ((Container)c).getComponents()) printComponent(child, indent + "  ");
    }
  }

  /** The rows of a table, each as its cells joined by " | ". */
  private static List<String> tableRows(javax.swing.table.TableModel model) {
    List<String> rows = new ArrayList<>();
    for (int row = 0; row < model.getRowCount(); row++) {
      List<String> cells = new ArrayList<>();
      for (int column = 0; column < model.getColumnCount(); column++) cells.add(String.valueOf(model.getValueAt(row, column)));
      rows.add(String.join(" | ", cells));
    }
    return rows;
  }

  private static String text(JTextComponent c) {
    try {
      return c.getDocument().getText(0, c.getDocument().getLength()).trim();
    }
    catch (javax.swing.text.BadLocationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Registers the action or group and what it holds; a group without a class is a plain group of the actions in it. */
  private AnAction registerActions(Element e) throws Exception {
    AnAction action = null;
    if (e.getTagName().equals("action") || e.getTagName().equals("group")) {
      action = e.getAttribute("class").isEmpty() ? new DefaultActionGroup() : (AnAction)create(e.getAttribute("class"), myApplication, null);
      ActionManager.getInstance().registerAction(e.getAttribute("id"), action);
      if (action.getTemplatePresentation().getText() == null && e.hasAttribute("text")) action.getTemplatePresentation().setText(e.getAttribute("text"));
    }
    for (Element c : elements(e.getChildNodes())) {
      AnAction child = registerActions(c);
      if (child != null && action != null && e.getAttribute("class").isEmpty()) ((DefaultActionGroup)action).add(child);
    }
    return action;
  }

  private void register(ComponentManagerImpl manager, String interfaceName, Object instance) throws ClassNotFoundException {
    Class<?> key = interfaceName == null || interfaceName.isEmpty() ? instance.getClass() : Class.forName(interfaceName);
    manager.registerComponent(key, instance);
  }

  /** Creates a registered class with the constructor whose parameters the host can give. */
  private Object create(String className, ComponentManagerImpl application, ProjectImpl project) throws Exception {
    return create(className, application, project, null);
  }

  /** Creates a registered class of the application, the project or the module with the constructor whose parameters the host can give. */
  private Object create(String className, ComponentManagerImpl application, ProjectImpl project, ModuleImpl module) throws Exception {
    Class<?> cls = Class.forName(className.trim());
    Constructor<?>[] constructors = cls.getDeclaredConstructors();
    Arrays.sort(constructors, Comparator.comparingInt(c -> -c.getParameterCount()));
    for (Constructor<?> c : constructors) {
      Object[] params = new Object[c.getParameterCount()];
      boolean ok = true;
      for (int i = 0; i < params.length && ok; i++) {
        Class<?> t = c.getParameterTypes()[i];
        params[i] = project != null && t == com.intellij.util.messages.MessageBus.class ? project.getMessageBus() : hostPart(t, module, project, application);
        ok = params[i] != null;
      }
      if (ok) {
        c.setAccessible(true);
        return c.newInstance(params);
      }
    }
    throw new IllegalStateException("no constructor of " + className + " that the host can call");
  }

  /**
   * What the host hands to a constructor for a type, nearest owner first (module, project, application): the owner itself,
   * a component registered with it, else the part the host makes itself (the type's getInstance(Module), getInstance(Project), getInstance()).
   */
  private static Object hostPart(Class<?> type, ComponentManagerImpl... owners) {
    Class<?>[] keys = {Module.class, Project.class, null};
    for (int i = 0; i < owners.length; i++) {
      if (owners[i] == null) continue;
      if (type.isInstance(owners[i])) return owners[i];
      if (owners[i].getComponent(type) != null) return owners[i].getComponent(type);
      try {
        Method getInstance = keys[i] == null ? type.getMethod("getInstance") : type.getMethod("getInstance", keys[i]);
        Object part = !java.lang.reflect.Modifier.isStatic(getInstance.getModifiers()) ? null : keys[i] == null ? getInstance.invoke(null) : getInstance.invoke(null, owners[i]);
        if (type.isInstance(part)) return part;
      }
      catch (ReflectiveOperationException ignored) {
      }
    }
    return null;
  }

  /** An extension of a bean extension point: the bean with its attributes in the fields of their names; else the declaration itself. */
  private Object bean(String ep, Element declaration) throws Exception {
    if (!myBeanPoints.containsKey(ep)) return declaration;
    Object bean = myBeanPoints.get(ep).getDeclaredConstructor().newInstance();
    for (int i = 0; i < declaration.getAttributes().getLength(); i++) {
      bean.getClass().getField(declaration.getAttributes().item(i).getNodeName()).set(bean, declaration.getAttributes().item(i).getNodeValue());
    }
    return bean;
  }

  private static void call(Object o, String method) throws Exception {
    try {
      Method m = o.getClass().getMethod(method);
      m.invoke(o);
    }
    catch (NoSuchMethodException ignored) {
    }
  }

  private static String firstAttribute(Element e, String... names) {
    for (String n : names) {
      if (e.hasAttribute(n)) return e.getAttribute(n);
    }
    return null;
  }

  private static String text(Element e, String tag) {
    NodeList l = e.getElementsByTagName(tag);
    return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
  }

  /** The element children of each {@code section}, or only those named {@code tag}. */
  private static List<Element> children(Element root, String section, String tag) {
    List<Element> result = new ArrayList<>();
    for (Element s : elements(root.getChildNodes())) {
      if (!s.getTagName().equals(section)) continue;
      for (Element c : elements(s.getChildNodes())) {
        if (tag == null || c.getTagName().equals(tag)) result.add(c);
      }
    }
    return result;
  }

  private static List<Element> elements(NodeList nodes) {
    List<Element> result = new ArrayList<>();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node n = nodes.item(i);
      if (n instanceof Element) result.add((Element)n);
    }
    return result;
  }
}
