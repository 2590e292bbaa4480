/*
 * Gives one overridable visit method per kind of Ruby element, each of which by default forwards
 * to a broader method. A few of them step through a more general Ruby visit method first, and the
 * rest go straight to visitElement. A subclass overrides only the kinds it cares about, and
 * whatever it leaves alone ends in visitElement. RubyRecursiveElementVisitor overrides
 * visitElement to descend into the children, so a recursive visitor keeps walking through kinds it
 * does not handle. RubySystemCallVisitor overrides visitRCall to sort calls further by their
 * command name.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.visitors;

import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.plugins.ruby.erb.psi.ERbFile;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs.RHeredocId;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RBreakStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RNextStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RRedoStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RRetryStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RReturnStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUndefStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBodyStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RUnaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RDoCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RLambdaCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFid;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;

/**
 * Visits Ruby elements: each kind has its own visit method, which by default visits it as an
 * element (a file as a file; a singleton method as a method; a string with #{} as a string; a
 * dotted reference as a reference).
 */
public class RubyElementVisitor extends PsiElementVisitor {
  /**
   * visitFile is the platform's hook for files; left alone, it passes the file on to visitElement,
   * so a Ruby file is visited like any other element unless one of the two is overridden.
   */
  public void visitRFile(RFile file) {
    visitFile(file);
  }

  /**
   * Goes through visitRFile rather than visitFile, so an override of visitRFile also sees HAML
   * files unless this method is overridden too.
   */
  public void visitHAMLRubyFile(HAMLFile file) {
    visitRFile(file);
  }

  /**
   * Likewise routed through visitRFile, so by default ERb files get the same handling as plain
   * Ruby files.
   */
  public void visitERbFile(ERbFile file) {
    visitRFile(file);
  }

  public void visitRMethod(RMethod element) {
    visitElement(element);
  }

  /**
   * A singleton method reaches visitRMethod first, so handling written for methods covers both
   * kinds; override this one to treat singleton methods apart.
   */
  public void visitRSingletonMethod(RSingletonMethod element) {
    visitRMethod(element);
  }

  public void visitRClass(RClass element) {
    visitElement(element);
  }

  /**
   * Goes straight to visitElement, not through visitRClass, so an override of visitRClass does not
   * see elements visited here.
   */
  public void visitRObjectClass(RObjectClass element) {
    visitElement(element);
  }

  public void visitRModule(RModule element) {
    visitElement(element);
  }

  public void visitRName(RName element) {
    visitElement(element);
  }

  public void visitRFName(RFName element) {
    visitElement(element);
  }

  public void visitRArgument(RArgument element) {
    visitElement(element);
  }

  /**
   * Takes every RIdentifier, whether a local variable, a parameter or a call without receiver; the
   * element's own predicates, such as isCall or isParameter, tell them apart.
   */
  public void visitRIdentifier(RIdentifier element) {
    visitElement(element);
  }

  public void visitRConstant(RConstant element) {
    visitElement(element);
  }

  public void visitRGlobalVariable(RGlobalVariable element) {
    visitElement(element);
  }

  /**
   * Instance and class variables have separate methods, and both go to visitElement; their shared
   * RField type has no visit method of its own here.
   */
  public void visitRInstanceVariable(RInstanceVariable element) {
    visitElement(element);
  }

  public void visitRClassVariable(RClassVariable element) {
    visitElement(element);
  }

  /**
   * RubySystemCallVisitor overrides this to dispatch on the command name, and the calls it does
   * not name come back here.
   */
  public void visitRCall(RCall element) {
    visitElement(element);
  }

  public void visitRBlockCall(RBlockCall element) {
    visitElement(element);
  }

  public void visitRDoCodeBlock(RDoCodeBlock element) {
    visitElement(element);
  }

  public void visitRReference(RReference element) {
    visitElement(element);
  }

  /**
   * Routed through visitRReference, so handling for references in general also covers dotted ones.
   */
  public void visitRDotReference(RDotReference element) {
    visitRReference(element);
  }

  public void visitRFid(RFid element) {
    visitElement(element);
  }

  public void visitRSymbol(RSymbol element) {
    visitElement(element);
  }

  public void visitRStringLiteral(RStringLiteral element) {
    visitElement(element);
  }

  /**
   * Takes the same RStringLiteral type as visitRStringLiteral and forwards to it, so unless this
   * is overridden the two kinds are handled alike.
   */
  public void visitRDStringLiteral(RStringLiteral element) {
    visitRStringLiteral(element);
  }

  public void visitRHeredocId(RHeredocId element) {
    visitElement(element);
  }

  public void visitRAssocList(RAssocList element) {
    visitElement(element);
  }

  public void visitRAssocKey(RAssocKey element) {
    visitElement(element);
  }

  public void visitRAssignmentExpression(RAssignmentExpression element) {
    visitElement(element);
  }

  public void visitGroupedExpression(RGroupedExpression element) {
    visitElement(element);
  }

  public void visitRBinaryExpression(RBinaryExpression element) {
    visitElement(element);
  }

  public void visitRUnaryExpression(RUnaryExpression element) {
    visitElement(element);
  }

  public void visitRAliasStatement(RAliasStatement element) {
    visitElement(element);
  }

  public void visitRUndefStatement(RUndefStatement element) {
    visitElement(element);
  }

  public void visitRBodyStatement(RBodyStatement element) {
    visitElement(element);
  }

  public void visitRBreakStatement(RBreakStatement element) {
    visitElement(element);
  }

  public void visitRNextStatement(RNextStatement element) {
    visitElement(element);
  }

  public void visitRRedoStatement(RRedoStatement element) {
    visitElement(element);
  }

  public void visitRRetryStatement(RRetryStatement element) {
    visitElement(element);
  }

  public void visitRReturnStatement(RReturnStatement element) {
    visitElement(element);
  }

  public void visitRLambda(RLambda element) {
    visitElement(element);
  }

  public void visitRLambdaCall(RLambdaCall element) {
    visitElement(element);
  }

  /**
   * Unlike its neighbours, this takes an implementation class rather than an interface, and it too
   * falls straight through to visitElement.
   */
  public void visitRLBeginStatement(org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RLBeginStatementImpl element) {
    visitElement(element);
  }
}
