// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.resolve.reference;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.util.ProcessingContext;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The reference providers that the plug-ins register as psi.referenceProvider extensions
 * (attributes provider, filter and scope, the class of the elements it applies to).
 */
public class ReferenceProvidersRegistry {
  public static final String EP_NAME = "com.intellij.psi.referenceProvider";
  private static final Map<Element, Object[]> ourCreated = new ConcurrentHashMap<>();

  public static PsiReference[] getReferencesFromProviders(PsiElement context, Class<?> scope) {
    List<PsiReference> result = new ArrayList<PsiReference>();
    for (Object o : Extensions.getExtensions(EP_NAME)) {
      if (!(o instanceof Element)) continue;
      Object[] registration = ourCreated.computeIfAbsent((Element)o, ReferenceProvidersRegistry::create);
      if (!((Class<?>)registration[2]).isInstance(context)) continue;
      ElementFilter filter = (ElementFilter)registration[1];
      if (filter != null && !filter.isAcceptable(context, context)) continue;
      result.addAll(Arrays.asList(((PsiReferenceProvider)registration[0]).getReferencesByElement(context, new ProcessingContext())));
    }
    return result.toArray(PsiReference.EMPTY_ARRAY);
  }

  private static Object[] create(Element e) {
    try {
      Object filter = e.hasAttribute("filter") ? Class.forName(e.getAttribute("filter")).getConstructor().newInstance() : null;
      return new Object[]{Class.forName(e.getAttribute("provider")).getConstructor().newInstance(), filter, Class.forName(e.getAttribute("scope"))};
    }
    catch (ReflectiveOperationException ex) {
      throw new IllegalStateException("bad psi.referenceProvider: " + e.getAttribute("provider"), ex);
    }
  }
}
