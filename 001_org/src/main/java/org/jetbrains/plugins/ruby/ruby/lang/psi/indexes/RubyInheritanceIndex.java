package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.psi.stubs.IndexSink;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RCallStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RContainerStub;
import java.util.Collection;

/**
 * Classes and modules by the names of their superclass and of the modules they include or extend.
 */
public class RubyInheritanceIndex extends StringStubIndexExtension<RContainer> {
  public static final StubIndexKey<String, RContainer> KEY = StubIndexKey.createIndexKey("ruby.inheritance");

  public StubIndexKey<String, RContainer> getKey() {
    return KEY;
  }

  public static Collection<RContainer> find(Project project, String name, GlobalSearchScope scope) {
    return StubIndex.getInstance().get(KEY, name, project, scope);
  }

  /** Indexes the container under each module named by an include or extend call in its body. */
  public static void processIncludeAndExtendCalls(RContainerStub stub, IndexSink sink) {
    for (Object child : stub.getChildrenStubs()) {
      if (!(child instanceof RCallStub)) continue;
      final RCallStub call = (RCallStub)child;
      final String command = call.getCallType().getCommandName();
      if (!"include".equals(command) && !"extend".equals(command)) continue;
      for (RStubName name : call.getArgumentsAsNames()) {
        sink.occurrence(KEY, name.getBaseName());
      }
    }
  }
}
