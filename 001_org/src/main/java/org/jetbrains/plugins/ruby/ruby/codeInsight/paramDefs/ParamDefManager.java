/*
 * Application service that maps method paths to ParamDefExpression objects. The constructor lets
 * every registered ParamDefProvider extension fill it by calling back registerParamDefExpression
 * or registerParamDefCopy. methodNames keeps only the part of each name after the last colon.
 * Lookups use the full path of a Symbol.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.extensions.Extensions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;

public class ParamDefManager {

  public static ParamDefManager getInstance() {
    return ServiceManager.getService(ParamDefManager.class);
  }

  private final Map<String, ParamDefExpression> expressions = new HashMap<String, ParamDefExpression>();
  private final Set<String> methodNames = new HashSet<String>();


  public ParamDefManager() {
    final ParamDefProvider[] extensions = Extensions.getExtensions(ParamDefProvider.EP_NAME);
    for (final ParamDefProvider provider : extensions) {
      provider.registerParamDefs(this);
    }
  }

  public Set<String> getMethodNames() {
    return methodNames;
  }

  public void registerParamDefExpression(String methodName, ParamDefExpression expression) {
    // "A::B::foo" adds "foo" to methodNames and stores the expression under "A::B::foo".
    methodNames.add(stripNamespace(methodName));
    expressions.put(methodName, expression);
  }

  private String stripNamespace(String s) {
    int pos = s.lastIndexOf(":");
    if (pos != -1) {
      return s.substring(pos + 1);
    }
    return s;
  }

  public void registerParamDefCopy(String methodNameExisted, String methodNameNew) {
    // The new name shares the same expression object. If the existing name was never registered,
    // the new name maps to null, and methodNames is not updated in either case.
    expressions.put(methodNameNew, expressions.get(methodNameExisted));
  }

  public ParamDefExpression getParamDefExpression(final Symbol symbol) {
    // The key is SymbolUtil.getSymbolFullPath, so it has to match the names given at registration
    // exactly.
    return getParamDefExpression(SymbolUtil.getSymbolFullPath(symbol));
  }

  public ParamDefExpression getParamDefExpression(final String symbolFullPath) {
    return expressions.get(symbolFullPath);
  }

}
