// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/** Handles a real OS process: reads its stdout and stderr on threads and reports its end. */
public class OSProcessHandler extends ProcessHandler {
  private final Process myProcess;
  private final String myCommandLine;
  private final Charset myCharset;

  public OSProcessHandler(Process process, String commandLine) {
    this(process, commandLine, Charset.defaultCharset());
  }

  public OSProcessHandler(Process process, String commandLine, Charset charset) {
    myProcess = process;
    myCommandLine = commandLine;
    myCharset = charset;
  }

  public Process getProcess() {
    return myProcess;
  }

  public String getCommandLine() {
    return myCommandLine;
  }

  protected void startProcess() {
    Thread out = reader(myProcess.getInputStream(), ProcessOutputTypes.STDOUT);
    Thread err = reader(myProcess.getErrorStream(), ProcessOutputTypes.STDERR);
    Thread waiter = new Thread(() -> {
      int code;
      try {
        code = myProcess.waitFor();
        out.join();
        err.join();
      }
      catch (InterruptedException e) {
        code = -1;
      }
      notifyProcessTerminated(code);
    }, "process waiter");
    waiter.setDaemon(true);
    waiter.start();
  }

  private Thread reader(InputStream stream, Key type) {
    Thread t = new Thread(() -> {
      try (Reader r = new InputStreamReader(stream, myCharset)) {
        char[] buf = new char[8192];
        StringBuilder line = new StringBuilder();
        int n;
        while ((n = r.read(buf)) > 0) {
          for (int i = 0; i < n; i++) {
            line.append(buf[i]);
            if (buf[i] == '\n') {
              notifyTextAvailable(line.toString(), type);
              line.setLength(0);
            }
          }
        }
        if (line.length() > 0) notifyTextAvailable(line.toString(), type);
      }
      catch (IOException ignored) {
      }
    }, "process reader " + type);
    t.setDaemon(true);
    t.start();
    return t;
  }

  public Charset getCharset() {
    return myCharset;
  }

  public java.io.OutputStream getProcessInput() {
    return myProcess.getOutputStream();
  }

  /** Ends the process; what it wrote before is still read (Process.destroy would close its streams). */
  public void destroyProcess() {
    myProcess.toHandle().destroy();
  }
}
