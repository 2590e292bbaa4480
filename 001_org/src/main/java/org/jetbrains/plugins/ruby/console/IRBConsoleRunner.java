/*
 * Runs an interactive IRB process inside the IDE and shows it as a run tab with a read-only output
 * console, a toolbar and a one-line, Ruby-highlighted input editor. The editor's Enter, Up and
 * Down keys send lines to the process and walk the input history. start builds the process,
 * console, editor and tab and stores them in fields; notifyProcessStarted must follow it, which
 * initAndRun and the rerun action both do. Static handlers, installed once when the class loads,
 * wrap the global typing and backspace actions: in editors marked with EDITOR_IN_RUBY_CONSOLE they
 * pair and step over brackets and quotes, and elsewhere they pass to the earlier handlers. After
 * each sent line, output from the first line starting with "=> " onward is coloured as a result.
 */
package org.jetbrains.plugins.ruby.console;

import com.intellij.codeInsight.CodeInsightSettings;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.Executor;
import com.intellij.execution.ExecutorRegistry;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.actions.CloseAction;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.intellij.openapi.editor.actionSystem.TypedAction;
import com.intellij.openapi.editor.actionSystem.TypedActionHandler;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighterFactory;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.util.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.run.ColoredProcessHandler;
import org.jetbrains.plugins.ruby.ruby.run.CommandLineArgumentsProvider;
import org.jetbrains.plugins.ruby.ruby.run.ConsoleRunner;
import org.jetbrains.plugins.ruby.ruby.run.ExecutionHelper;
import org.jetbrains.plugins.ruby.ruby.run.RubyConsoleRunner;
import org.jetbrains.plugins.ruby.ruby.run.RunContentDescriptorFactory;
import org.jetbrains.plugins.ruby.ruby.run.Runner;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyAbstractCommandLineState;
import org.jetbrains.plugins.ruby.ruby.run.filters.RStackTraceFilter;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;
import org.jetbrains.plugins.ruby.utils.IdeaInternalUtil;

public class IRBConsoleRunner implements RubyConsoleRunner {
  final Project project;
  final String title;

  OSProcessHandler processHandler;

  private CommandLineArgumentsProvider argumentsProvider;
  private final String workDir;
  ConsoleView consoleView;

  Editor editor;
  Document document;
  final ConsoleHistory history;
  
  /**
   * Marker put on the input editor; the static typed and backspace handlers treat any editor where
   * this key returns null as an ordinary editor.
   */
  public static final Key<Boolean> EDITOR_IN_RUBY_CONSOLE = Key.create("EDITOR_IN_RUBY_CONSOLE");

  /**
   * Kept so processLine can reset its result flag before each line is sent.
   */
  private OutputConsoleFilter outputFilter;
  /**
   * Seed text for the input document built by start; empty at first, and set to the current input
   * by the rerun action so the typed text survives a restart.
   */
  String initialText;
  /**
   * Read by addToolbarActions during start, so it must be set before start to appear; null means
   * no user actions are added.
   */
  @Nullable
  private IRBToolbarAction[] userActions;

  // Setup auto-close editor brackets
  static {
    // Replaces the global handlers for every editor once per class load; the wrappers delegate to
    // the saved handlers unless the editor carries the console marker.
    final EditorActionManager editorActionManager = EditorActionManager.getInstance();
    final TypedAction typedAction = editorActionManager.getTypedAction();
    final TypedActionHandler currentTypedHandler = typedAction.getHandler();
    typedAction.setupHandler(new MyTypedHandler(currentTypedHandler));

    final EditorActionHandler backSpaceHandler = editorActionManager.getActionHandler(IdeActions.ACTION_EDITOR_BACKSPACE);
    editorActionManager.setActionHandler(IdeActions.ACTION_EDITOR_BACKSPACE, new MyBackSpaceHandler(backSpaceHandler));
  }

  /**
   * Only stores arguments and creates the history; no process is started until start runs.
   */
  private IRBConsoleRunner(@NotNull final Project project,
                              @NotNull final String title,
                              @Nullable final String currentWorkingDir,
                              @NotNull final CommandLineArgumentsProvider argumentsProvider
  ) throws ExecutionException {
    this.project = project;
    this.title = title;
    this.argumentsProvider = argumentsProvider;
    this.workDir = currentWorkingDir;
    history = new ConsoleHistory();
    initialText = "";
  }

  /**
   * Errors from starting the process are shown as an error report under the console title instead
   * of being thrown to the caller.
   */
  public static void run(@NotNull final Project project, @NotNull final String title, @Nullable final String currentWorkingDir, @NotNull final CommandLineArgumentsProvider argumentsProvider) {
    try {
      initAndRun(createRunner(project, title, currentWorkingDir, argumentsProvider));
    } catch (ExecutionException e) {
      ExecutionHelper.showErrors(project, Arrays.<Exception>asList(e), title, null);
    }
  }

  @NotNull
  public static IRBConsoleRunner createRunner(@NotNull final Project project,
                                                 @NotNull final String title,
                                                 @Nullable final String currentWorkingDir,
                                                 @NotNull final CommandLineArgumentsProvider argumentsProvider) throws ExecutionException {
    return new IRBConsoleRunner(project, title, currentWorkingDir, argumentsProvider);
  }

  /**
   * Order matters: start creates processHandler and attaches the console and listeners, and only
   * then does startNotify let output flow to them.
   */
  public static void initAndRun(@NotNull final IRBConsoleRunner consoleRunner) throws ExecutionException {
    consoleRunner.start();
    consoleRunner.notifyProcessStarted();
  }

  /**
   * Takes effect only if called before start, because the actions are read while the toolbar is
   * built there.
   */
  public void setUserActionsToToolbar(IRBToolbarAction ... userActions) {
    this.userActions = userActions;
  }
  
  /**
   * Each call creates a new process, handler, console, document and editor and overwrites the
   * fields, which the rerun action relies on.
   */
  final void start() throws ExecutionException {
    final String[] commands = argumentsProvider.getArguments();
    final Process process = Runner.createProcess(workDir, true, argumentsProvider.getAdditionalEnvs(),
                             argumentsProvider.getSdk(), commands);

    final Charset outputEncoding = RubyAbstractCommandLineState.getOutputEncoding();
    processHandler = new RubySyntaxColoredProcessHandler(process, ConsoleRunner.toCommandLine(commands), outputEncoding);
    // Adds a termination message with the exit code to the console when the process ends.
    ProcessTerminatedListener.attach(processHandler);

    TextConsoleBuilder builder = TextConsoleBuilderFactory.getInstance().createBuilder(project);
    // Viewer mode keeps the output console read-only; input goes only through the separate editor.
    builder.setViewer(true);

    outputFilter = new OutputConsoleFilter();
    builder.addFilter(outputFilter);

    consoleView = builder.getConsole();

    consoleView.addMessageFilter(new RStackTraceFilter(project, workDir));
    consoleView.attachToProcess(processHandler);
    // Each output chunk schedules a scroll to the end of the console on the UI thread, using the
    // console component's modality.
    processHandler.addProcessListener(new ProcessAdapter() {
      @Override
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        ApplicationManager.getApplication().invokeLater(new Runnable() {
          @Override
          public void run() {
            consoleView.scrollTo(consoleView.getContentSize() - 1);
          }
        }, ModalityState.stateForComponent(consoleView.getComponent()));
      }
    });

    // A plain document, not tied to a file, holds the single input line.
    document = new DocumentImpl(initialText);
    final EditorImpl consoleEditor = new EditorImpl(document, false, project);
    editor = consoleEditor;
    // Ties the editor's release to the console's disposal, so disposing the old console during a
    // rerun also frees the old editor.
    Disposer.register(consoleView, new Disposable() {
      public void dispose() {
        consoleEditor.release();
      }
    });
    ((EditorEx)editor).setHighlighter(EditorHighlighterFactory.getInstance().createEditorHighlighter(project, RubyFileType.RUBY));
    ((EditorEx)editor).setOneLineMode(true);
    final EditorSettings settings = editor.getSettings();
    settings.setAdditionalPageAtBottom(false);
    settings.setLineNumbersShown(false);
    settings.setLineMarkerAreaShown(false);
    settings.setAdditionalLinesCount(0);
    settings.setFoldingOutlineShown(false);
    settings.setVirtualSpace(false);
    ((EditorEx)editor).setHorizontalScrollbarVisible(false);
    ((EditorEx)editor).setVerticalScrollbarVisible(false);
    
    // Turns on bracket and quote pairing from the static handlers for this editor only.
    editor.putUserData(EDITOR_IN_RUBY_CONSOLE, true);

    // These bindings use WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they fire while the editor's
    // content component has focus.
    registerEnterAction();
    registerUpAction();
    registerDownAction();

    // When the process ends the input becomes read-only; disabling the component is deferred to
    // the UI thread.
    processHandler.addProcessListener(new ProcessAdapter() {
      public void processTerminated(final ProcessEvent event) {
        ((EditorEx)editor).setRendererMode(true);
        ApplicationManager.getApplication().invokeLater(new Runnable() {
          public void run() {
            editor.getContentComponent().setEnabled(false);
          }
        }, ModalityState.stateForComponent(consoleView.getComponent()));
      }
    });
    Executor executor = ExecutorRegistry.getInstance().getExecutorById(DefaultRunExecutor.EXECUTOR_ID);
    final DefaultActionGroup toolbarActions = new DefaultActionGroup();
    final ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar(ActionPlaces.UNKNOWN, toolbarActions, false);
    // One panel holds the toolbar, the output console and the input editor.
    JComponent consolePanel = new IOConsolePane(consoleView, toolbar.getComponent(), consoleView.getComponent(), editor.getComponent()).getPanel();

    final RunContentDescriptor contentDescriptor = RunContentDescriptorFactory.DEFAULT.createDesc(consoleView, processHandler, consolePanel, title);
    addToolbarActions(toolbarActions, executor, contentDescriptor);
    ExecutionManager.getInstance(project).getContentManager().showRunContent(executor, contentDescriptor);
    ((ConsoleViewImpl)consoleView).setEditorEnabled(false);
    // Puts the caret in the input line so the user can type at once.
    IdeFocusManager.getInstance(project).requestFocus(editor.getContentComponent(), true);
  }

  /**
   * Adds Rerun first, then any user actions, then Stop and Close, in that toolbar order.
   */
  private void addToolbarActions(final DefaultActionGroup toolbarActions, final Executor executor, final RunContentDescriptor contentDescriptor) {
    toolbarActions.add(new ConsoleRunner.RerunAction(consoleView, this, new Runnable() {
      @Override
      public void run() {
        try {
          assert document != null;
          // Saves the pending input so the new editor built by start opens with it.
          initialText = document.getText();

          // The old objects are captured before start overwrites the fields with new ones.
          final Document oldDoc = document;
          final ConsoleView oldConsole = consoleView;
          start();

          // Clears the old document and console under a write action, then disposes the old
          // console, which also releases the old editor.
          IdeaInternalUtil.runInsideWriteAction(new ActionRunner.InterruptibleRunnable() {
            @Override
            public void run() throws Exception {
              oldDoc.setText("");
              oldConsole.clear();
            }
          });
          Disposer.dispose(oldConsole);
        }
        catch (ExecutionException e) {
          ExecutionHelper.showErrors(project, Arrays.<Exception>asList(e), title, null);
          // A failed start skips notifyProcessStarted, since there is no new process to notify.
          return;
        }
        notifyProcessStarted();
      }
    }));
    if (userActions != null) {
      for (final IRBToolbarAction action : userActions) {
        toolbarActions.add(action);
        // initialize runs each time the toolbar is built, so again on every rerun.
        action.initialize();
      }
    }
    toolbarActions.add(ActionManager.getInstance().getAction(IdeActions.ACTION_STOP_PROGRAM));
    toolbarActions.add(new CloseAction(executor, contentDescriptor, project));
  }

  /**
   * Enter reads the whole input line, adds it to the history, sends it with a trailing newline and
   * then clears the input; after the process has ended it does nothing.
   */
  private void registerEnterAction() {
    editor.getComponent().registerKeyboardAction(new ActionListener() {
      public void actionPerformed(final ActionEvent actionEvent) {
        if (processHandler.isProcessTerminated()) {
          return;
        }
        final String line = ApplicationManager.getApplication().runReadAction(new Computable<String>() {
          @Override
          public String compute() {
            return document.getText();
          }
        });

        history.enter(line);

        // The newline ends the line for irb; processLine also resets the result colouring.
        processLine(line + '\n');
        
        ApplicationManager.getApplication().runWriteAction(new Runnable() {
          public void run() {
           document.setText("");
          }
        }
        );
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), (JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT));
  }

  /**
   * Up replaces the input with the previous history entry and puts the caret at its end, or beeps
   * when history.prev returns null.
   */
  private void registerUpAction() {
    editor.getComponent().registerKeyboardAction(new ActionListener() {
      public void actionPerformed(final ActionEvent actionEvent) {
        if (processHandler.isProcessTerminated()) {
          return;
        }
        final String prev = history.prev();
        if (prev != null) {
          ApplicationManager.getApplication().runWriteAction(new Runnable() {
            public void run() {
              document.setText(prev);
              editor.getCaretModel().moveToOffset(prev.length());
            }
          }
          );
        }
        else {
          editor.getComponent().getToolkit().beep();
        }
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), (JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT));
  }

  /**
   * Down shows the next history entry, or clears the input when there is none; it beeps only when
   * there is no next entry and the input is already empty. For example, with "foo" typed and no
   * next entry, Down gives "".
   */
  private void registerDownAction() {
    editor.getComponent().registerKeyboardAction(new ActionListener() {
      public void actionPerformed(final ActionEvent actionEvent) {
        if (processHandler.isProcessTerminated()) {
          return;
        }
        final String next = history.next();
        final String text = ApplicationManager.getApplication().runReadAction(new Computable<String>() {
          @Override
          public String compute() {
            return document.getText();
          }
        });

        if (!StringUtil.isEmpty(text) || next != null) {
          ApplicationManager.getApplication().runWriteAction(new Runnable() {
            public void run() {
              String text = next != null ? next : "";
              document.setText(text);
              editor.getCaretModel().moveToOffset(text.length());
            }
          }
          );
        }
        else {
          editor.getComponent().getToolkit().beep();
        }
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), (JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT));
  }

  final void notifyProcessStarted() {
    processHandler.startNotify();
  }

  /**
   * Resetting the flag means output after this line is left uncoloured until a line starting with
   * "=> " arrives; from then on every line is coloured until the next call.
   */
  public void processLine(String text) {
    outputFilter.output = false;
    writeInput(text, processHandler.getCharset(), processHandler.getProcessInput());
  }

  /**
   * Encodes by charset name and flushes at once so irb receives the line without waiting for a
   * buffer to fill; an IOException is caught and ignored, so callers return normally either way.
   */
  private static void writeInput(String line, Charset outputEncoding, OutputStream output) {
    try {
      output.write(line.getBytes(outputEncoding.name()));
      output.flush();
    } catch (IOException ignore) {
    }
  }

  @Override
  public ProcessHandler getProcessHandler() {
    return processHandler;
  }

  public Editor getScriptEditor() {
    return editor;
  }

  /**
   * Chooses the argument set only by a ".bat" suffix on the executable path.
   */
  public static void addSyncIoOptionsForIrbExecutable(@NotNull ArrayList<String> options, @NotNull final String irb_executable) {
    if (irb_executable.endsWith(".bat")) {
      options.addAll(Arrays.asList(RubyUtil.SYNC_IO_IRB_WIN_ARGUMENTS));
    } else {
      options.addAll(Arrays.asList(RubyUtil.SYNC_IO_ARGUMENTS));
    }
  }

  @Nullable
  public static String getIRBExecutable(@NotNull final Sdk sdk) {
    final String rubyBinPath = RubySdkType.getBinPath(sdk);
    if (rubyBinPath == null) return null;
    final VirtualFile bindir = LocalFileSystem.getInstance().findFileByPath(rubyBinPath);
    if (bindir == null || !bindir.isValid()) return null;

    if (sdk.getSdkType() instanceof JRubySdkType) {
      final String jirbfile = findExecutable(bindir, "jirb");
      if (jirbfile != null) return jirbfile;
    }

    return findExecutable(bindir, "irb");
  }


  @Nullable
  private static String findExecutable(VirtualFile bindir, String baseName) {
    if (SystemInfo.isWindows && !"jirb".equals(baseName)) {
      final VirtualFile fileBat = bindir.findChild(baseName + ".bat");
      if (fileBat != null) {
        return fileBat.getPath();
      }
    }
    VirtualFile file = bindir.findChild(baseName);
    return file != null ? file.getPath() : null;
  }

  /**
   * Colours every line from the first result line onward; the flag is volatile so a reset written
   * by processLine is visible to the thread applying the filter.
   */
  static class OutputConsoleFilter implements Filter {
    volatile boolean output = false;

    @Override
    public Result applyFilter(String line, int entireLength) {
      if (!output && line.startsWith(RESULT_PREFIX)) {
        output = true;
      }

      if (output) {
        // entireLength minus the line's length is the offset where this line starts, so the
        // highlight covers exactly the whole line.
        return new Result((entireLength - line.length()), entireLength , null, ColoredProcessHandler.getByKey(ConsoleHighlighter.OUT));
      }
      return null;
    }

    private static final String RESULT_PREFIX = "=> ";
  }

  /**
   * Typing handler that does auto-pairing in console editors; all edits run inside a write action.
   */
  private static class MyTypedHandler implements TypedActionHandler {
    private final TypedActionHandler delegate;

    private MyTypedHandler(TypedActionHandler delegate) {
      this.delegate = delegate;
    }

    public void execute(@NotNull final Editor editor, final char charTyped, @NotNull final DataContext dataContext) {
      if (editor.getUserData(EDITOR_IN_RUBY_CONSOLE) == null) {
        delegate.execute(editor, charTyped, dataContext);
        return;
      }
      // Typing into a viewer console editor is ignored rather than passed on.
      if (editor.isViewer()) {
        return;
      }
      ApplicationManager.getApplication().runWriteAction(new Runnable() {
        public void run() {
          final String text = editor.getDocument().getText();
          final int offset = editor.getCaretModel().getOffset();
          final CodeInsightSettings codeInsightSettings = CodeInsightSettings.getInstance();
          // An open brace with pairing enabled, before a non-identifier character, inserts the
          // pair and steps back between them. Example: "(" at the end of "foo" gives "foo()" with
          // the caret at 4.
          if (codeInsightSettings.AUTOINSERT_PAIR_BRACKET && TextUtil.isOpenBrace(charTyped) && isNonIdentifierAt(text, offset)) {
            EditorModificationUtil.insertStringAtCaret(editor, String.valueOf(charTyped) + TextUtil.getCloseDelim(charTyped));
            editor.getCaretModel().moveCaretRelatively(-1, 0, false, false, true);
            return;
          }

          // Types over a closing brace already at the caret when opens minus closes in the whole
          // text is at most zero. Example: "()" with the caret at 1 and ")" typed gives 1 - 1 = 0,
          // so the caret just moves to 2.
          if (TextUtil.isCloseBrace(charTyped)
              && offset < text.length()
              && charTyped == text.charAt(offset)
              && countChar(text, TextUtil.getOpenDelim(charTyped)) - countChar(text, charTyped) <= 0) {
            editor.getCaretModel().moveCaretRelatively(1, 0, false, false, true);
            return;
          }

          if (codeInsightSettings.AUTOINSERT_PAIR_QUOTE && TextUtil.isQuote(charTyped)) {
            // Steps over the quote if the character at the caret is the same quote and the
            // count is even. In "" with the caret at 1, typing " moves the caret to 2.
            if (text.length() > 1 && offset > 0 && offset < text.length() && text.charAt(offset) == charTyped && countChar(text, charTyped) % 2 == 0) {
              editor.getCaretModel().moveCaretRelatively(1, 0, false, false, true);
              return;
            }
            // With an even count of this quote and a non-identifier after the caret, a pair of
            // quotes is inserted and the caret placed between them.
            if (countChar(text, charTyped) % 2 == 0 && isNonIdentifierAt(text, offset)) {
              EditorModificationUtil.insertStringAtCaret(editor, String.valueOf(charTyped) + String.valueOf(charTyped));
              editor.getCaretModel().moveCaretRelatively(-1, 0, false, false, true);
              return;
            }
          }

          // Any other case inserts the typed character as is.
          EditorModificationUtil.insertStringAtCaret(editor, String.valueOf(charTyped));
        }
      });
    }

    /**
     * True at the end of the text or for empty text; otherwise true unless the character at the
     * caret is an ASCII letter, digit or underscore. Example: "ab" at offset 0 gives false.
     */
    private static boolean isNonIdentifierAt(String text, int offset) {
      if (offset != text.length() && text.length() != 0) {
        final char c = text.charAt(offset);
        return !(('0' <= c && c <= '9') || c == '_' || ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z'));
      }
      else {
        return true;
      }
    }

    /**
     * Counts over the whole input, not only the part before the caret.
     */
    private static int countChar(String text, char c) {
      int result = 0;
      for (char textChar : text.toCharArray()) {
        if (textChar == c) {
          result++;
        }
      }
      return result;
    }
  }

  /**
   * Backspace handler for console editors that removes a just-inserted pair in one step.
   */
  private static class MyBackSpaceHandler extends EditorActionHandler {
    private final EditorActionHandler delegate;
    public MyBackSpaceHandler(EditorActionHandler delegate) {
      this.delegate = delegate;
    }

    @Override
    public void execute(final Editor editor, final DataContext dataContext) {
      if (editor.getUserData(EDITOR_IN_RUBY_CONSOLE) == null) {
        delegate.execute(editor, dataContext);
        return;
      }
      if (editor.isViewer()) {
        return;
      }
      ApplicationManager.getApplication().runWriteAction(new Runnable() {
        public void run() {
          String text = editor.getDocument().getText();
          int offset = editor.getCaretModel().getOffset();
          // If the character before the caret is an open brace or quote and its partner sits at
          // the caret, both are deleted. Example: "()" with the caret at 1 selects 0..2 and leaves
          // "".
          if (text.length() > 1 && offset > 0 && offset < text.length()) {
            char prevChar = text.charAt(offset - 1);
            if ((TextUtil.isOpenBrace(prevChar) || TextUtil.isQuote(prevChar))
                && text.charAt(offset) == TextUtil.getCorrespondingChar(prevChar)
               ) {
              editor.getSelectionModel().setSelection(offset - 1, offset + 1);
              EditorModificationUtil.deleteSelectedText(editor);
              return;
            }
          }
          // Otherwise one character before the caret is deleted; at offset 0 nothing happens.
          if (text.length() > 0 && offset > 0) {
            editor.getSelectionModel().setSelection(offset - 1, offset);
            EditorModificationUtil.deleteSelectedText(editor);
          }
        }
      });
    }
  }
}
