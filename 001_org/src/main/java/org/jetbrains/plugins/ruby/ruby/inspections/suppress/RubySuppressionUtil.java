package org.jetbrains.plugins.ruby.ruby.inspections.suppress;

import com.intellij.codeInspection.SuppressIntentionAction;
import com.intellij.codeInspection.SuppressionUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubySuppressionHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RControlStructureStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RGroupedExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RCodeBlockNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockVariables;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBraceCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public class RubySuppressionUtil {

  @NonNls public static final Pattern SUPPRESS_IN_LINE_COMMENT_PATTERN = Pattern.compile("#\\s*noinspection\\s+(\\w+(\\s*,\\w+)*\\s*\\w*)");

  private RubySuppressionUtil() {
  }

  public static SuppressIntentionAction[] getDefaultSuppressActions(@Nullable PsiElement place, @NotNull final String ID) {
    // Three fixes target the given ID at statement, method and class level; the fourth suppresses
    // all inspections for the class.
    return new SuppressIntentionAction[] {
      new RubySuppressForStatementCommentFix(ID),
      new RubySuppressForMethodCommentFix(ID),
      new RubySuppressForClassCommentFix(ID),
      new RubySuppressAllForClassCommentFix()
    };
  }

  public static boolean isSuppressedFor(@NotNull final PsiElement element, @NotNull final String toolId) {
    // Runs in a read action because every lookup walks the PSI tree.
    return ApplicationManager.getApplication().runReadAction(new Computable<Boolean>() {
      public Boolean compute() {
        // Narrowest level is tried first; any hit means suppressed.
        if (findInStatement(element, toolId) != null) return true;
        if (findInMethodChain(element, toolId) != null) return true;
        if (findInModuleOrClass(element, toolId) != null) return true;
        return false;
      }
    }).booleanValue();
  }

  @Nullable
  private static PsiComment findInMethodChain(PsiElement element, String toolId) {
    RContainer current = RubyPsiUtil.getParentContainerOrSelf(element);

    // Climbs through directly nested methods only, stopping at the first container that is not a
    // method.
    while (current instanceof RMethod) {
      PsiComment comment = findSuppressComment(toolId, current);
      if (comment != null) {
        return comment;
      }
      current = current.getParentContainer();
    }
    return null;
  }

  @Nullable
  private static PsiComment findInModuleOrClass(PsiElement element, String toolId) {
    RContainer current = RubyPsiUtil.getParentContainerOrSelf(element);

    // Methods are stepped over so that a class or module around them is still reached; the walk
    // ends at the first container of any other kind.
    while (current instanceof RModule || current instanceof RClass || current instanceof RMethod) {
      if (current instanceof RMethod) {
        current = current.getParentContainer();
        continue;
      }
      PsiComment comment = findSuppressComment(toolId, current);
      if (comment != null) {
        return comment;
      }
      current = current.getParentContainer();
    }
    return null;
  }

  @Nullable
  private static PsiComment findInStatement(PsiElement element, String toolId) {
    // find comment for statement itself
    PsiElement enclosingStatement = findEnclosingSuppressibleStatement(element);
    // Null when no suppressible statement exists; findSuppressComment then returns null.
    PsiComment suppressComment = findSuppressComment(toolId, enclosingStatement);
    if (suppressComment != null) {
      return suppressComment;
    }
    // if we are inside some statement, check it
    RControlStructureStatement controlStructureStatement = PsiTreeUtil.getParentOfType(element, RControlStructureStatement.class);
    if (controlStructureStatement != null) {
      enclosingStatement = findEnclosingSuppressibleStatement(controlStructureStatement);
      suppressComment = findSuppressComment(toolId, enclosingStatement);
      if (suppressComment != null) {
        return suppressComment;
      }
    }

    return null;
  }

  @Nullable
  private static PsiComment findSuppressComment(String toolId, @Nullable PsiElement enclosingElement) {
    if (enclosingElement != null) {
      for (PsiComment comment : RubyCommentsUtil.getPsiComments(enclosingElement)) {
        String text = comment.getText();
        Matcher matcher = SUPPRESS_IN_LINE_COMMENT_PATTERN.matcher(text);
        // matches() needs the entire comment text to fit the pattern before the captured id list
        // is checked for the tool id.
        if (matcher.matches() && SuppressionUtil.isInspectionToolIdMentioned(matcher.group(1), toolId)) return comment;
      }
    }
    return null;
  }

  /**
   * Find enclosing statement from inspection view point.
   *
   * @return Null if statement is not found.
   */
  @Nullable
  public static PsiElement findEnclosingSuppressibleStatement(@Nullable PsiElement position) {
    if (position == null) return null; 

    // Non-strict, so position itself counts if it is a suppression holder.
    PsiElement result = PsiTreeUtil.getParentOfType(position, RubySuppressionHolder.class, false);
    
    while (result != null) {
      // For an identifier inside block variables, the comment belongs on the block call itself.
      if (result instanceof RIdentifier) {
        // we are in block parameters - add suppression comment to block itself
        RBlockVariables variables = PsiTreeUtil.getParentOfType(result, RBlockVariables.class);
        RBlockCall blockByBlockVariables =
          variables == null ? null : RBlockCallNavigator.getByBlockVaraibles(variables);
        if (blockByBlockVariables != null) {
          return blockByBlockVariables;
        }
      }

      // Any argument-list ancestor of the candidate makes the position unsuppressible at statement
      // level.
      RArgumentList argumentList = PsiTreeUtil.getParentOfType(result, RArgumentList.class);
      if (argumentList != null) {
        // suppressing inside method call arguments is not supported
        return null;
      }

      final PsiElement parent = result.getParent();
      if (parent instanceof RCompoundStatement) {
        final RCodeBlock body = RCodeBlockNavigator.getByBlockCmsSt((RCompoundStatement) parent);
        // A single-line brace block such as "{ |x| x }" counts as one statement, so the search
        // climbs to the block; multi-line blocks keep the inner statement.
        if ((body instanceof RBraceCodeBlock) && !body.getText().contains("\n")) {
          result = body;
          continue;
        }
      }

      // A grouped expression wrapping the candidate replaces it, so the comment goes before the
      // parentheses.
      if (RGroupedExpressionNavigator.getByExpression(parent) != null) {
        result = parent;
        continue;
      }

      // Climbs while the parent is also a suppression holder, ending at the outermost holder in an
      // unbroken chain.
      if (parent instanceof RubySuppressionHolder) {
        result = parent;
        continue;
      }

      return result;
    }
    
    // Only reached when no suppression holder encloses position at all, so this returns null.
    return result;
  }

}
