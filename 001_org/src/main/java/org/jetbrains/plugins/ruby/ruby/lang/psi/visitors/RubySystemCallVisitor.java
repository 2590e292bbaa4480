/*
 * Sorts each visited call by its command name into one of eleven visit methods, each of which by
 * default visits the call as a plain element; calls with any other name, or with no name, go on to
 * the inherited visitRCall.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.visitors;

import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * Visits the calls of the methods that Ruby's core gives to every file and class body
 * (require, load, include, extend, attr_*, private, protected, public) with a visit method each;
 * other calls are visited as calls.
 */
public class RubySystemCallVisitor extends RubyElementVisitor {
  public void visitRCall(RCall call) {
    final String command = call.getCommand();
    // A null command becomes the empty string because a switch on a null String throws
    // NullPointerException; the empty string matches no case and falls to default. Names match
    // exactly, so "Require" also goes to default.
    switch (command == null ? "" : command) {
      case "require":
        // Each branch returns, so a named call is not also passed to the inherited visitRCall.
        visitRequireCall(call);
        return;
      case "load":
        visitLoadCall(call);
        return;
      case "include":
        visitIncludeCall(call);
        return;
      case "extend":
        visitExtendCall(call);
        return;
      case "attr_reader":
        visitAttrReaderCall(call);
        return;
      case "attr_writer":
        visitAttrWriterCall(call);
        return;
      case "attr_accessor":
        visitAttrAccessorCall(call);
        return;
      case "attr_internal":
        visitAttrInternalCall(call);
        return;
      case "private":
        visitPrivateCall(call);
        return;
      case "protected":
        visitProtectedCall(call);
        return;
      case "public":
        visitPublicCall(call);
        return;
      default:
        super.visitRCall(call);
    }
  }

  /**
   * Goes straight to visitElement and skips visitRCall, so a call handled here is not dispatched a
   * second time.
   */
  public void visitRequireCall(RCall call) {
    visitElement(call);
  }

  public void visitLoadCall(RCall call) {
    visitElement(call);
  }

  public void visitIncludeCall(RCall call) {
    visitElement(call);
  }

  public void visitExtendCall(RCall call) {
    visitElement(call);
  }

  public void visitAttrReaderCall(RCall call) {
    visitElement(call);
  }

  public void visitAttrWriterCall(RCall call) {
    visitElement(call);
  }

  public void visitAttrAccessorCall(RCall call) {
    visitElement(call);
  }

  public void visitAttrInternalCall(RCall call) {
    visitElement(call);
  }

  public void visitPrivateCall(RCall call) {
    visitElement(call);
  }

  public void visitProtectedCall(RCall call) {
    visitElement(call);
  }

  public void visitPublicCall(RCall call) {
    visitElement(call);
  }
}
