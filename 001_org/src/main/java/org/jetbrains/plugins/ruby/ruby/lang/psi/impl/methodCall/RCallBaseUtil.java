package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall;

import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;

/** What a call node is, read from its AST: the call type is the one registered for its command. */
public class RCallBaseUtil {
  private RCallBaseUtil() {
  }

  /** The command of a call node: the text of its first child (the name it calls). */
  @NotNull
  public static String getCommand(@NotNull ASTNode node) {
    ASTNode command = node.getFirstChildNode();
    return command == null ? "" : command.getText();
  }

  @NotNull
  public static RubyCallType getCallType(@NotNull ASTNode node) {
    return RubyCallTypeRegistry.getInstance().getCallType(getCommand(node));
  }
}
