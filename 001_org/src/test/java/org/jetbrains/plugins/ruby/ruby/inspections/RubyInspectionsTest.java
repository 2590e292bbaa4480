/*
 * Builds PSI elements as dynamic proxies instead of parsing Ruby, runs inspections over them, and
 * reduces each reported problem to the element's text and description. psi links each element to
 * its children and gives each child a reference back to its parent. Parent, sibling, container and
 * containing-file questions are then answered by walking these proxies. A test sets chosen answers
 * by method name, for example which loop a break belongs to. Other interface methods fall back to
 * their default bodies or to null.
 */
package org.jetbrains.plugins.ruby.ruby.inspections;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLRubyFile;
import org.jetbrains.plugins.ruby.ruby.inspections.errorhash.RubyWrongHashInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.jumpError.RubyJumpErrorInspection;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs.RHeredocValue;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RBreakStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RRetryStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RReturnStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.junit.jupiter.api.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The inspections on PSI built in place (no Ruby parser yet): code that should trigger each one and code that should not. */
public class RubyInspectionsTest {
  /** A PSI element of the given interface over the children (its text is theirs, or the given text for a leaf): named methods answer the given values, accept visits it as that interface. */
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T psi(Class<T> type, String text, Object... answersThenChildren) {
    // Preset answers keyed by method name. They take precedence over every built-in behavior
    // below, including getText and getParent.
    Map<String, Object> values = new HashMap<>();
    List<PsiElement> children = new ArrayList<>();
    // Arguments alternate: a String is a method name and the next argument is its answer, which
    // ++i skips over. Anything else must be a child element. For example, (RBreakStatement.class,
    // "break", "getLoop", loop) gives the answer map {getLoop: loop} and no children.
    for (int i = 0; i < answersThenChildren.length; i++) {
      if (answersThenChildren[i] instanceof String) values.put((String)answersThenChildren[i], answersThenChildren[++i]);
      else children.add((PsiElement)answersThenChildren[i]);
    }
    // A one-slot array, so the handler sees a parent that is assigned later through setParent. It
    // stays null until an enclosing psi call adopts this element.
    PsiElement[] parent = new PsiElement[1];
    InvocationHandler handler = (proxy, method, args) -> {
      if (values.containsKey(method.getName())) return values.get(method.getName());
      PsiElement[] siblings = parent[0] == null ? new PsiElement[0] : parent[0].getChildren();
      int index = -1;
      // Only getPrevSibling and getNextSibling end in Sibling. For them, this finds this element's
      // index among its parent's children by identity.
      if (method.getName().endsWith("Sibling")) while (siblings[++index] != proxy);
      switch (method.getName()) {
        case "getText": case "toString":
          // A composite element's text is its children's texts joined, so the given text counts
          // only for leaves. This is how a file's text is formed from its comments, spaces and
          // statements.
          return children.isEmpty() ? text : children.stream().map(PsiElement::getText).collect(Collectors.joining());
        // Goes through getText on the proxy, so a preset getText answer also sets the length.
        case "getTextLength": return ((PsiElement)proxy).getText().length();
        case "getParent": return parent[0];
        // Called only through the Child interface, when an enclosing psi call adopts this element.
        case "setParent": parent[0] = (PsiElement)args[0]; return null;
        case "getChildren": return children.toArray(new PsiElement[0]);
        case "getFirstChild": return children.isEmpty() ? null : children.get(0);
        case "getLastChild": return children.isEmpty() ? null : children.get(children.size() - 1);
        case "getPrevSibling": return index > 0 ? siblings[index - 1] : null;
        case "getNextSibling": return index >= 0 && index + 1 < siblings.length ? siblings[index + 1] : null;
        // A file is its own containing file. Any other element asks its parent, so the answer is
        // the nearest file above, or null when there is none. A preset answer, as in the HAML
        // case, overrides this.
        case "getContainingFile": return proxy instanceof PsiFile ? proxy : parent[0] == null ? null : parent[0].getContainingFile();
        // The nearest ancestor that implements RContainer, found through the getParent chain built
        // here.
        case "getParentContainer": return PsiTreeUtil.getParentOfType((PsiElement)proxy, RContainer.class);
        // Identity hashing and equality keep two elements with equal text, such as the repeated
        // pair in a hash, distinct.
        case "hashCode": return System.identityHashCode(proxy);
        case "equals": return proxy == args[0];
        case "accept":
          try {
            // Dispatch by reflection: calls the visitor's public visit method named after this
            // element's interface and taking exactly that type, such as
            // visitRBreakStatement(RBreakStatement), so the inspection's own handler runs.
            args[0].getClass().getMethod("visit" + type.getSimpleName(), type).invoke(args[0], proxy);
          } catch (NoSuchMethodException e) {
            ((PsiElementVisitor)args[0]).visitElement((PsiElement)proxy);
          }
          return null;
        // Default interface methods run their own body against the proxy. Any other method answers
        // null.
        default: return method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) : null;
      }
    };
    // The proxy also implements Child, so the enclosing psi call can set its parent.
    T result = (T)Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type, Child.class}, handler);
    // Children are adopted only once their parent exists, so trees are built from the leaves up.
    for (PsiElement child : children) ((Child)child).setParent(result);
    return result;
  }

  interface Child {
    void setParent(PsiElement parent);
  }

  /**
   * Visits each given element once through accept. Problems are listed in the holder's order as
   * the flagged element's text, a colon and the description template.
   */
  public static List<String> problems(LocalInspectionTool tool, PsiElement... elements) {
    ProblemsHolder holder = new ProblemsHolder(InspectionManager.getInstance(), false);
    for (PsiElement e : elements) e.accept(tool.buildVisitor(holder, false));
    List<String> result = new ArrayList<>();
    for (ProblemDescriptor d : holder.getResults()) result.add(d.getPsiElement().getText() + ": " + d.getDescriptionTemplate());
    return result;
  }

  @Test
  void jumpsWithNothingToJumpTo() {
    RubyJumpErrorInspection tool = new RubyJumpErrorInspection();
    // Serves as the enclosing loop for break and as the retry context for retry.
    RPsiElement loop = psi(RPsiElement.class, "while x; break; end");
    // Of the six statements, three are expected to be reported: the break with no loop, the return
    // whose container is a class, and the retry with no context. The return inside a method and
    // the statements given a loop or context are not reported.
    assertEquals(List.of("break: Break outside of a loop", "return: Return inside a class or module body",
                         "retry: Retry outside of a rescue clause"),
                 problems(tool, psi(RBreakStatement.class, "break"), psi(RBreakStatement.class, "break", "getLoop", loop),
                          psi(RReturnStatement.class, "return", "getParentContainer", psi(RClass.class, "class A; return; end")),
                          psi(RReturnStatement.class, "return", "getParentContainer", psi(RMethod.class, "def f; return; end")),
                          psi(RRetryStatement.class, "retry"), psi(RRetryStatement.class, "retry", "getRetryContext", loop)));
  }

  @Test
  void hashesThatMixPairsAndElementsOrLackAValue() {
    RubyWrongHashInspection tool = new RubyWrongHashInspection();
    RPsiElement a = psi(RPsiElement.class, "a"), b = psi(RPsiElement.class, "b");
    RAssoc pair = psi(RAssoc.class, "c => d");
    // A heredoc value between two pairs is expected not to count as a hash element.
    RHeredocValue heredoc = psi(RHeredocValue.class, "text\nEOS");
    // Expected results, in order. In {a, c => d} the pair after a plain element is flagged. In {c
    // => d, a} the plain element after a pair is flagged. {a, b, a} has an odd count. {a, b}
    // passes, and so do pairs around a heredoc. A single element inside a HAML file is not
    // reported.
    assertEquals(List.of("c => d: Unexpected =>", "a: key => value expected", "{a, b, a}: Odd number of elements in hash"),
                 problems(tool, psi(RAssocList.class, "{a, c => d}", "getElements", List.of(a, pair)),
                          psi(RAssocList.class, "{c => d, a}", "getElements", List.of(pair, a)),
                          psi(RAssocList.class, "{a, b, a}", "getElements", List.of(a, b, a)),
                          psi(RAssocList.class, "{a, b}", "getElements", List.of(a, b)),
                          psi(RAssocList.class, "{c => d, c => d}", "getElements", List.of(pair, heredoc, pair)),
                          psi(RAssocList.class, "{a}", "getElements", List.of(a), "getContainingFile", psi(HAMLRubyFile.class, "= f {a}"))));
  }
}
