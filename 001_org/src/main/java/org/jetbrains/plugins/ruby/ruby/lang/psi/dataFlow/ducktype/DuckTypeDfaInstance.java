package org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.ducktype;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Message;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.CallAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ParameterAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.WriteAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.ReadWriteInstruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.DFAMap;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.DfaInstance;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Duck typing of variables: the messages (method calls) a variable's value gets from here on.
 * It runs against the flow, so at the first instruction it tells what each variable is asked for;
 * an assignment forgets what the value after it gets (a parameter's declaration, where its value comes in, does not).
 */
public class DuckTypeDfaInstance implements DfaInstance<Set<Message>> {
  private final Set<String> myVariables;

  public DuckTypeDfaInstance(@NotNull Set<String> variables) {
    myVariables = variables;
  }

  public DFAMap<Set<Message>> fun(DFAMap<Set<Message>> map, Instruction instruction) {
    if (!(instruction instanceof ReadWriteInstruction)) return map;
    final String name = ((ReadWriteInstruction)instruction).getName();
    if (!myVariables.contains(name)) return map;
    final Access access = ((ReadWriteInstruction)instruction).getAccess();
    final DFAMap<Set<Message>> result = copy(map);
    if (access instanceof CallAccess) {
      final Message message = createMessage(((CallAccess)access).getCall());
      if (message != null) {
        final Set<Message> messages = result.get(name) != null ? new HashSet<Message>(result.get(name)) : new HashSet<Message>();
        messages.add(message);
        result.put(name, messages);
      }
    }
    else if (access instanceof WriteAccess && !(access instanceof ParameterAccess)) { // a parameter's value comes in there
      result.put(name, new HashSet<Message>());
    }
    return result;
  }

  @NotNull
  public DFAMap<Set<Message>> initial() {
    return DFAMap.empty();
  }

  public boolean isForward() {
    return false;
  }

  private static DFAMap<Set<Message>> copy(DFAMap<Set<Message>> map) {
    final DFAMap<Set<Message>> result = new DFAMap<Set<Message>>();
    for (Map.Entry<String, Set<Message>> entry : map.entrySet()) result.put(entry.getKey(), entry.getValue());
    return result;
  }

  /** The message of x.name or x.name(args), from its name part (what a call access holds): the name and the number of arguments. */
  private static Message createMessage(RPsiElement name) {
    final PsiElement reference = name.getParent();
    if (!(reference instanceof RReference) || ((RReference)reference).getValue() != name) return null;
    final PsiElement call = reference.getParent();
    final int arguments = call instanceof RCall && ((RCall)call).getPsiCommand() == reference ? ((RCall)call).getArguments().size() : 0;
    return new MessageImpl(name.getText(), arguments);
  }

  private static class MessageImpl implements Message {
    private final String myName;
    private final int myArgumentsNumber;

    MessageImpl(String name, int argumentsNumber) {
      myName = name;
      myArgumentsNumber = argumentsNumber;
    }

    @NotNull
    public String getName() {
      return myName;
    }

    public int getArgumentsNumber() {
      return myArgumentsNumber;
    }

    public boolean equals(Object obj) {
      return obj instanceof MessageImpl && myName.equals(((MessageImpl)obj).myName) && myArgumentsNumber == ((MessageImpl)obj).myArgumentsNumber;
    }

    public int hashCode() {
      return myName.hashCode() * 31 + myArgumentsNumber;
    }

    public String toString() {
      return myName + "/" + myArgumentsNumber;
    }
  }
}
