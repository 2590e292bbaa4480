package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles a process whose standard output holds ANSI colour sequences: the text between them is
 * passed to {@link #textAvailable} with a key named by the sequence in force (e.g. "ESC[0;0m"),
 * text before any sequence with the stdout key. Other output passes unchanged.
 */
public class ColoredProcessHandler extends OSProcessHandler {
  private static final Pattern ANSI_SEQUENCE = Pattern.compile("\u001B\\[[\\d;]*m");
  private static final Map<String, Key> ourKeys = new ConcurrentHashMap<String, Key>();
  private Key myCurrentKey = ProcessOutputTypes.STDOUT;

  public ColoredProcessHandler(Process process, String commandLine, @Nullable Charset charset) {
    super(process, commandLine, charset != null ? charset : Charset.defaultCharset());
  }

  /** The look the current colour scheme gives to a highlighting key. */
  @Nullable
  public static TextAttributes getByKey(@NotNull TextAttributesKey key) {
    return key.getDefaultAttributes();
  }

  public final void notifyTextAvailable(String text, Key outputType) {
    if (outputType != ProcessOutputTypes.STDOUT) {
      textAvailable(text, outputType);
      return;
    }
    synchronized (this) {
      Matcher m = ANSI_SEQUENCE.matcher(text);
      int start = 0;
      while (m.find()) {
        if (m.start() > start) textAvailable(text.substring(start, m.start()), myCurrentKey);
        String sequence = m.group();
        Key key = ourKeys.get(sequence);
        if (key == null) {
          key = new Key(sequence);
          ourKeys.put(sequence, key);
        }
        myCurrentKey = key;
        start = m.end();
      }
      if (start < text.length()) textAvailable(text.substring(start), myCurrentKey);
    }
  }

  /** Passes a piece of output, with the key of its colour, on to the listeners. */
  protected void textAvailable(String text, Key attributes) {
    super.notifyTextAvailable(text, attributes);
  }
}
