package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall;

import com.intellij.lang.ASTNode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;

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

  /** The call type registered for the command; a call with a receiver that has none (I18n.t) has the one of the name it calls (t). */
  @NotNull
  public static RubyCallType getCallType(@NotNull ASTNode node) {
    final String command = getCommand(node);
    final RubyCallType type = RubyCallTypeRegistry.getInstance().getCallType(command);
    final int dot = command.lastIndexOf('.');
    return type == RubyCallTypes.UNKNOWN && dot >= 0 ? RubyCallTypeRegistry.getInstance().getCallType(command.substring(dot + 1)) : type;
  }
}
