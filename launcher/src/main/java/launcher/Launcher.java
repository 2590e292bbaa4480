package launcher;

import com.intellij.ide.license.LicenseConfig;
import com.intellij.ide.license.rubymine.RubyMineLicenseHolder;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.components.impl.ComponentManagerImpl;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.graph.GraphManager;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.impl.SdkConfigurationUtil;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.imageio.ImageIO;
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
import java.util.concurrent.CountDownLatch;

/**
 * The start: does the host's part. Reads every META-INF/plugin.xml on the class path, creates what
 * they register through the stand-in host, opens the project folder named on the command line and
 * does what the command line asks, once the product's licence check has let it go on.
 * <pre>Launcher FOLDER [list | tokens FILE]</pre>
 */
public class Launcher {
  private final PrintStream out;
  private final ApplicationImpl myApplication = (ApplicationImpl)ApplicationManager.getApplication();
  private final List<String> myProjectComponents = new ArrayList<>();
  private ProjectImpl myProject;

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

  /** Everything behind the start-up checks: load the plug-ins, open the folder, run the verb. */
  public int run(String[] args) throws Exception {
    loadPlugins();
    openProject(new File(args[0]));
    String verb = args.length > 1 ? args[1] : "list";
    String[] rest = Arrays.copyOfRange(args, Math.min(2, args.length), args.length);
    switch (verb) {
      case "list":
        list();
        return 0;
      case "ruby-sdk":
        return rubySdk() == null ? 1 : 0;
      case "tokens": return tokens(rest);
      case "diagram": return diagram(rest);
      default:
        out.println("unknown verb: " + verb + " " + String.join(" ", rest));
        return 2;
    }
  }

  public Project getProject() {
    return myProject;
  }

  public void loadPlugins() throws Exception {
    List<URL> urls = Collections.list(Launcher.class.getClassLoader().getResources("META-INF/plugin.xml"));
    urls.sort(Comparator.comparing(URL::toString));
    for (URL url : urls) {
      try (InputStream in = url.openStream()) {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        out.println("plug-in " + text(root, "id") + " (" + text(root, "name") + ")");
        for (Element c : children(root, "application-components", "component")) {
          Object o = create(text(c, "implementation-class"), myApplication, null);
          register(myApplication, text(c, "interface-class"), o);
          call(o, "initComponent");
        }
        for (Element c : children(root, "project-components", "component")) {
          myProjectComponents.add(text(c, "interface-class") + " " + text(c, "implementation-class"));
        }
        for (Element p : children(root, "extensionPoints", "extensionPoint")) {
          String name = p.hasAttribute("qualifiedName") ? p.getAttribute("qualifiedName") : text(root, "id") + "." + p.getAttribute("name");
          Extensions.registerExtensionPoint(name, Class.forName(p.hasAttribute("interface") ? p.getAttribute("interface") : p.getAttribute("beanClass")));
        }
        for (Element ext : children(root, "extensions", null)) {
          String ns = ((Element)ext.getParentNode()).getAttribute("defaultExtensionNs");
          String ep = (ns.isEmpty() ? "" : ns + ".") + ext.getTagName();
          if (ep.equals("com.intellij.applicationService")) {
            register(myApplication, ext.getAttribute("serviceInterface"),
                     create(ext.getAttribute("serviceImplementation"), myApplication, null));
            continue;
          }
          if (ep.equals("com.intellij.projectService")) {
            myProjectComponents.add(ext.getAttribute("serviceInterface") + " " + ext.getAttribute("serviceImplementation"));
            continue;
          }
          String cls = firstAttribute(ext, "implementation", "implementationClass", "instance", "factoryClass", "className");
          Extensions.registerExtension(ep, cls == null ? ext : create(cls, myApplication, null), ext);
        }
        for (Element a : children(root, "actions", null)) {
          registerActions(a);
        }
      }
    }
  }

  public void openProject(File folder) throws Exception {
    if (!folder.isDirectory()) throw new IllegalArgumentException("not a folder: " + folder);
    myProject = new ProjectImpl(folder);
    List<Object> created = new ArrayList<>();
    for (String c : myProjectComponents) {
      String[] names = c.split(" ");
      Object o = create(names[1], myApplication, myProject);
      register(myProject, names[0], o);
      created.add(o);
    }
    for (Object o : created) call(o, "initComponent");
    for (Object o : created) call(o, "projectOpened");
  }

  /** Sets up the Ruby SDK from the machine's ruby (-Druby.sdk.home=PATH, else found on PATH). */
  private Sdk rubySdk() {
    Sdk sdk = SdkConfigurationUtil.findOrCreateSdk(RubySdkType.getInstance(), JRubySdkType.getInstance());
    out.println(sdk == null ? "no Ruby interpreter found: put ruby on PATH or set -D" + RubySdkType.HOME_PROPERTY + "=PATH"
                            : "Ruby SDK " + sdk.getName() + ": " + sdk.getHomePath() + " (" + sdk.getVersionString() + ")");
    for (VirtualFile root : RubySdkUtil.getSdkRoots(sdk)) out.println("  load path: " + root.getPath());
    return sdk;
  }

  private void list() {
    out.println("project " + myProject.getName() + " at " + myProject.getBasePath());
    myApplication.getComponents().forEach((k, v) -> out.println("application component " + k.getName() + ": " + v.getClass().getName()));
    myProject.getComponents().forEach((k, v) -> out.println("project component " + k.getName() + ": " + v.getClass().getName()));
    Extensions.getAllExtensions().forEach((ep, list) -> list.forEach(
      e -> out.println("extension " + ep + ": " + (e instanceof Element ? ((Element)e).getTagName() : e.getClass().getName()))));
    ActionManager.getInstance().getActions().forEach((id, a) -> out.println("action " + id + ": " + a.getClass().getName()));
  }

  /** tokens FILE: the tokens of a file of the folder, each with its highlighting keys, as its language's highlighter gives them. */
  private int tokens(String[] args) throws Exception {
    VirtualFile file = args.length == 0 ? null : LocalFileSystem.getInstance().findFileByIoFile(new File(myProject.getBasePath(), args[0]));
    SyntaxHighlighter highlighter = file == null || !(file.getFileType() instanceof LanguageFileType) ? null
      : SyntaxHighlighterFactory.getSyntaxHighlighter(((LanguageFileType)file.getFileType()).getLanguage(), myProject, file);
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

  /**
   * diagram FILE.png [NAME | FROM->TO]...: builds the graph of the named nodes and edges through the
   * graph API (nodes in a row), shows it in a graph view fitted to its content and writes the view
   * as a PNG image into the folder.
   */
  private int diagram(String[] args) throws Exception {
    if (args.length == 0) {
      out.println("usage: diagram FILE.png [NAME | FROM->TO]...");
      return 2;
    }
    GraphManager manager = GraphManager.getGraphManager();
    Graph2D graph = manager.createGraph2D();
    Map<String, com.intellij.openapi.graph.base.Node> nodes = new LinkedHashMap<>();
    for (String arg : Arrays.copyOfRange(args, 1, args.length)) {
      for (String name : arg.split("->")) {
        if (!nodes.containsKey(name)) nodes.put(name, graph.createNode(80 + 160 * nodes.size(), 60, 120, 40, name));
      }
      String[] ends = arg.split("->");
      if (ends.length == 2) graph.createEdge(nodes.get(ends[0]), nodes.get(ends[1]));
    }
    Graph2DView view = manager.createGraph2DView(graph);
    view.getJComponent().setSize(Math.max(200, 160 * nodes.size() + 40), 200);
    view.getJComponent().doLayout();
    view.fitContent();
    File file = new File(myProject.getBasePath(), args[0]);
    ImageIO.write((RenderedImage)view.getImage(), "png", file);
    out.println("wrote " + file + ": " + nodes.size() + " nodes, " + graph.getEdgeArray().length + " edges");
    return 0;
  }

  private void registerActions(Element e) throws Exception {
    if (e.getTagName().equals("action")) {
      ActionManager.getInstance().registerAction(e.getAttribute("id"), (AnAction)create(e.getAttribute("class"), myApplication, null));
    }
    for (Element c : elements(e.getChildNodes())) registerActions(c);
  }

  private void register(ComponentManagerImpl manager, String interfaceName, Object instance) throws ClassNotFoundException {
    Class<?> key = interfaceName == null || interfaceName.isEmpty() ? instance.getClass() : Class.forName(interfaceName);
    manager.registerComponent(key, instance);
  }

  /** Creates a registered class with the constructor whose parameters the host can give. */
  private Object create(String className, ComponentManagerImpl application, ProjectImpl project) throws Exception {
    Class<?> cls = Class.forName(className.trim());
    Constructor<?>[] constructors = cls.getDeclaredConstructors();
    Arrays.sort(constructors, Comparator.comparingInt(c -> -c.getParameterCount()));
    for (Constructor<?> c : constructors) {
      Object[] params = new Object[c.getParameterCount()];
      boolean ok = true;
      for (int i = 0; i < params.length && ok; i++) {
        Class<?> t = c.getParameterTypes()[i];
        if (project != null && t.isInstance(project)) params[i] = project;
        else if (t.isInstance(application)) params[i] = application;
        else params[i] = project != null && project.getComponent(t) != null ? project.getComponent(t) : application.getComponent(t);
        ok = params[i] != null;
      }
      if (ok) {
        c.setAccessible(true);
        return c.newInstance(params);
      }
    }
    throw new IllegalStateException("no constructor of " + className + " that the host can call");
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
