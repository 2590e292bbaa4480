// Stand-in for debug-commons-java (org.rubyforge.debugcommons), the client of the ruby-debug-ide protocol: a small working replacement written from its callers.
package org.rubyforge.debugcommons;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.SequenceInputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import org.rubyforge.debugcommons.model.IRubyBreakpoint;
import org.rubyforge.debugcommons.model.IRubyExceptionBreakpoint;
import org.rubyforge.debugcommons.model.IRubyLineBreakpoint;
import org.rubyforge.debugcommons.model.RubyDebugTarget;
import org.rubyforge.debugcommons.model.RubyFrame;
import org.rubyforge.debugcommons.model.RubyThread;
import org.rubyforge.debugcommons.model.RubyThreadInfo;
import org.rubyforge.debugcommons.model.RubyValue;
import org.rubyforge.debugcommons.model.RubyVariable;

/**
 * Talks to a ruby-debug-ide server over its socket: text commands one a line ("b FILE:LINE",
 * "start", "th l", "w", "v l", "c", "n", "s", "finish", ...), XML answers and events
 * ({@code <suspended>}, {@code <breakpoint>}, {@code <exception>}) back. Events go to the listeners;
 * answers to the command waiting for them.
 */
public class RubyDebuggerProxy {
  public enum DebuggerType {RUBY_DEBUG}

  public static final DebuggerType RUBY_DEBUG = DebuggerType.RUBY_DEBUG;

  private final int timeout;
  private final List<RubyDebugEventListener> listeners = new CopyOnWriteArrayList<RubyDebugEventListener>();
  private final Map<IRubyBreakpoint, Integer> breakpointIds = new ConcurrentHashMap<IRubyBreakpoint, Integer>();
  private final BlockingQueue<Message> answers = new LinkedBlockingQueue<Message>();
  private final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
    Thread thread = new Thread(r, "ruby-debug events");
    thread.setDaemon(true);
    return thread;
  });
  private RubyDebugTarget target;
  private Socket socket;
  private PrintWriter out;
  private volatile boolean ready;
  private volatile boolean finished;
  private volatile Integer runToBreakpoint;

  /** @param timeout seconds to wait for the server to listen and for each answer */
  public RubyDebuggerProxy(DebuggerType type, int timeout) {
    // The type argument is ignored, so only the ruby-debug-ide command set is spoken;
    // debug-commons-java also offers a classic-debugger type and picks its commands by this
    // argument.
    this.timeout = timeout;
  }

  /** Connects to the target's server, trying until it listens or the timeout passes, and starts reading. */
  public void setDebugTarget(RubyDebugTarget target) throws IOException, RubyDebuggerException {
    this.target = target;
    final long end = System.currentTimeMillis() + timeout * 1000L;
    while (socket == null) {
      try {
        socket = new Socket(target.getHost(), target.getPort());
      }
      catch (IOException e) {
        if (System.currentTimeMillis() > end || (target.getProcess() != null && !target.getProcess().isAlive())) {
          throw new RubyDebuggerException("Cannot connect to the debugger at " + target.getHost() + ":" + target.getPort(), e);
        }
        try {
          Thread.sleep(200);
        }
        catch (InterruptedException ie) {
          throw new RubyDebuggerException("Interrupted", ie);
        }
      }
    }
    out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
    final InputStream in = socket.getInputStream();
    Thread reader = new Thread(() -> read(in), "ruby-debug reader");
    reader.setDaemon(true);
    reader.start();
  }

  public RubyDebugTarget getDebugTarget() {
    return target;
  }

  /** Sets the breakpoints and starts the script. */
  public void attach(IRubyBreakpoint[] breakpoints) throws RubyDebuggerException {
    for (IRubyBreakpoint breakpoint : breakpoints) {
      setBreakpoint(breakpoint);
    }
    ready = true;
    send("start");
  }

  public boolean isReady() {
    return ready && !finished;
  }

  public void addRubyDebugEventListener(RubyDebugEventListener listener) {
    listeners.add(listener);
  }

  public void removeRubyDebugEventListener(RubyDebugEventListener listener) {
    listeners.remove(listener);
  }

  public void addBreakpoint(IRubyBreakpoint breakpoint) {
    try {
      setBreakpoint(breakpoint);
    }
    catch (RubyDebuggerException ignored) {
      // the server refused it: the script runs on without it
    }
  }

  public void removeBreakpoint(IRubyBreakpoint breakpoint) {
    final Integer id = breakpointIds.remove(breakpoint);
    if (id != null) {
      send("delete " + id);
    }
  }

  public void resume(RubyThread thread) {
    thread.setSuspended(false);
    send("th " + thread.getId() + " ; c");
  }

  public void sendStepIntoEnd(RubyFrame frame, boolean forceNewLine) throws RubyDebuggerException {
    step(frame, forceNewLine ? "s+" : "s");
  }

  public void sendStepOver(RubyFrame frame, boolean forceNewLine) throws RubyDebuggerException {
    step(frame, forceNewLine ? "n+" : "n");
  }

  public void sendStepReturnEnd(RubyFrame frame) throws RubyDebuggerException {
    step(frame, "finish");
  }

  public RubyThreadInfo[] readThreadInfo() throws RubyDebuggerException {
    final List<RubyThreadInfo> result = new ArrayList<RubyThreadInfo>();
    for (Message thread : ask("th l", "threads").children) {
      result.add(new RubyThreadInfo(Integer.parseInt(thread.attributes.get("id")), thread.attributes.get("status")));
    }
    return result.toArray(new RubyThreadInfo[0]);
  }

  public RubyVariable[] readGlobalVariables() throws RubyDebuggerException {
    return variables(ask("v g", "variables"), false);
  }

  /** Ends the session: tells the server to quit, closes the connection and, when forced, ends the process. */
  public void finish(boolean forced) {
    if (finished) {
      return;
    }
    finished = true;
    send("exit");
    try {
      if (socket != null) socket.close();
    }
    catch (IOException ignored) {
    }
    if (forced && target != null && target.getProcess() != null) {
      target.getProcess().destroy();
    }
    fire(new RubyDebugEvent(RubyDebugEvent.Type.TERMINATE, null, 0, null));
  }

  public RubyFrame[] readFrames(RubyThread thread) throws RubyDebuggerException {
    final List<RubyFrame> result = new ArrayList<RubyFrame>();
    for (Message frame : ask("th " + thread.getId() + " ; w", "frames").children) {
      result.add(new RubyFrame(this, thread, Integer.parseInt(frame.attributes.get("no")), frame.attributes.get("file"),
                               Integer.parseInt(frame.attributes.get("line"))));
    }
    return result.toArray(new RubyFrame[0]);
  }

  public RubyVariable[] readVariables(RubyFrame frame) throws RubyDebuggerException {
    return variables(ask(inFrame(frame) + "v l", "variables"), false);
  }

  public RubyVariable[] readInstanceVariables(RubyValue value) throws RubyDebuggerException {
    return variables(ask("v i " + value.getObjectId(), "variables"), "Hash".equals(value.getReferenceTypeName()));
  }

  public RubyVariable inspectExpression(RubyFrame frame, String expression) throws RubyDebuggerException {
    final RubyVariable[] result = variables(ask(inFrame(frame) + "v inspect " + expression, "variables"), false);
    if (result.length == 0) throw new RubyDebuggerException("No value of " + expression);
    return result[0];
  }

  /** Resumes the thread with a breakpoint at the line, taken away again at the next stop. */
  public void runTo(RubyThread thread, String path, int line) throws RubyDebuggerException {
    runToBreakpoint = Integer.valueOf(ask("b " + path + ":" + line, "breakpointAdded").attributes.get("no"));
    resume(thread);
  }

  private static String inFrame(RubyFrame frame) {
    return "th " + frame.getThread().getId() + " ; frame " + frame.getIndex() + " ; ";
  }

  private void step(RubyFrame frame, String command) {
    frame.getThread().setSuspended(false);
    send("th " + frame.getThread().getId() + " ; " + command);
  }

  private void setBreakpoint(IRubyBreakpoint breakpoint) throws RubyDebuggerException {
    if (!breakpoint.isEnabled()) {
      return;
    }
    if (breakpoint instanceof IRubyLineBreakpoint) {
      final IRubyLineBreakpoint line = (IRubyLineBreakpoint)breakpoint;
      final String condition = line.getCondition();
      final Message added = ask("b " + line.getFilePath() + ":" + line.getLineNumber()
                                + (condition == null || condition.trim().isEmpty() ? "" : " if " + condition), "breakpointAdded");
      breakpointIds.put(breakpoint, Integer.valueOf(added.attributes.get("no")));
    }
    else if (breakpoint instanceof IRubyExceptionBreakpoint) {
      ask("catch " + ((IRubyExceptionBreakpoint)breakpoint).getException(), "catchpointSet");
    }
  }

  private RubyVariable[] variables(Message message, boolean hashValues) {
    final List<RubyVariable> result = new ArrayList<RubyVariable>();
    for (Message variable : message.children) {
      final Map<String, String> a = variable.attributes;
      final RubyValue value = new RubyValue(this, a.get("type"), a.get("value"), "true".equals(a.get("hasChildren")), a.get("objectId"));
      result.add(new RubyVariable(a.get("name"), value, hashValues));
    }
    return result.toArray(new RubyVariable[0]);
  }

  private void send(String command) {
    synchronized (answers) {
      if (out != null) {
        out.println(command);
      }
    }
  }

  /** Sends the command and waits for the answer of the tag; an error answer or the timeout fails. */
  private synchronized Message ask(String command, String tag) throws RubyDebuggerException {
    answers.clear();
    send(command);
    try {
      while (true) {
        final Message answer = answers.poll(timeout, TimeUnit.SECONDS);
        if (answer == null) throw new RubyDebuggerException("No answer to '" + command + "'");
        if (answer.name.equals(tag)) return answer;
        if (answer.name.equals("error") || answer.name.equals("processingException")) {
          throw new RubyDebuggerException(answer.attributes.getOrDefault("message", answer.text.toString().trim()));
        }
      }
    }
    catch (InterruptedException e) {
      throw new RubyDebuggerException("Interrupted", e);
    }
  }

  private void read(InputStream in) {
    try {
      final XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(
        new SequenceInputStream(new ByteArrayInputStream("<debugger>".getBytes(StandardCharsets.UTF_8)), in), "UTF-8");
      final List<Message> open = new ArrayList<Message>();
      while (reader.hasNext()) {
        final int event = reader.next();
        if (event == XMLStreamConstants.START_ELEMENT && open.isEmpty()) {
          open.add(new Message("debugger"));
        }
        else if (event == XMLStreamConstants.START_ELEMENT) {
          final Message message = new Message(reader.getLocalName());
          for (int i = 0; i < reader.getAttributeCount(); i++) {
            message.attributes.put(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
          }
          if (open.size() > 1) open.get(open.size() - 1).children.add(message);
          open.add(message);
        }
        else if (event == XMLStreamConstants.CHARACTERS && open.size() > 1) {
          open.get(open.size() - 1).text.append(reader.getText());
        }
        else if (event == XMLStreamConstants.END_ELEMENT && open.size() > 1) {
          final Message message = open.remove(open.size() - 1);
          if (open.size() == 1) dispatch(message);
        }
      }
    }
    catch (Exception ignored) {
      // the connection closed
    }
    finish(false);
  }

  private void dispatch(Message message) {
    if (message.name.equals("suspended") || message.name.equals("breakpoint") || message.name.equals("exception")) {
      final RubyThread thread = target.getThreadById(Integer.parseInt(message.attributes.get("threadId")));
      thread.setSuspended(true);
      final Integer runTo = runToBreakpoint;
      if (runTo != null) {
        runToBreakpoint = null;
        send("delete " + runTo);
      }
      fire(new RubyDebugEvent(RubyDebugEvent.Type.SUSPENSION, message.attributes.get("file"),
                              Integer.parseInt(message.attributes.get("line")), thread));
    }
    else {
      answers.add(message);
    }
  }

  /** Listeners hear events on a thread of their own, so that they can ask the server while the reader reads the answers. */
  private void fire(final RubyDebugEvent event) {
    events.execute(() -> {
      for (RubyDebugEventListener listener : listeners) {
        listener.onDebugEvent(event);
      }
    });
  }

  /** One XML element the server sent, with its attributes and child elements. */
  private static class Message {
    final String name;
    final Map<String, String> attributes = new HashMap<String, String>();
    final List<Message> children = new ArrayList<Message>();
    final StringBuilder text = new StringBuilder();

    Message(String name) {
      this.name = name;
    }
  }
}
