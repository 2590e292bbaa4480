/*
 * Checks that the remote converter swaps the local project root for the remote root and turns the
 * editor's 0-based lines into the debugger's 1-based lines, and that the reverse mapping returns
 * to the same local file and line. A position under the remote root with no local file maps back
 * to null. The local converter keeps the editor's own path and only shifts the line.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.impl.XSourcePositionImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.*;

/** Editor places (0-based lines, local files) become debugger places (1-based, the debugger's paths) and back. */
public class PositionConverterTest {
  @Test
  void remoteDebuggingMapsTheLocalRootToTheRemoteOne(@TempDir File dir) throws Exception {
    // The script sits one folder below the root, so the expected remote path shows that the part
    // under the root is kept.
    File script = new File(dir, "app/a.rb");
    script.getParentFile().mkdirs();
    Files.writeString(script.toPath(), "puts 1\n");
    String local = LocalFileSystem.getInstance().findFileByIoFile(dir).getPath();
    RemotePositionConverter converter = new RemotePositionConverter(local, "/srv/app");

    XSourcePosition editorPlace = XSourcePositionImpl.create(LocalFileSystem.getInstance().findFileByIoFile(script), 4);
    RubyPosition debuggerPlace = converter.createPosition(editorPlace);
    assertEquals(new RubyPosition("/srv/app/app/a.rb", 5), debuggerPlace);

    XSourcePosition back = converter.createPosition(debuggerPlace);
    assertEquals(editorPlace.getFile().getPath(), back.getFile().getPath());
    assertEquals(4, back.getLine());
    assertNull(converter.createPosition(new RubyPosition("/srv/app/missing.rb", 1)));
    assertEquals(new RubyPosition(editorPlace.getFile().getPath(), 5), new LocalPositionConverter().createPosition(editorPlace));
  }
}
