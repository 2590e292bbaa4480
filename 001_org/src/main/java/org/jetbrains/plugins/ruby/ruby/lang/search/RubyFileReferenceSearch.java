/*
 * Finds the require/load calls that point at a Ruby file. It takes the file name without its
 * extension, looks that name up in RubyRequireLoadIndex, and rebuilds references from each
 * matching call. Only references that resolve to the searched file go to the consumer. Both the
 * name lookup and the index walk run inside read actions.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyRequireLoadIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyFileCallType;

public class RubyFileReferenceSearch implements QueryExecutor<PsiReference, ReferencesSearch.SearchParameters> {
    public boolean execute(@NotNull ReferencesSearch.SearchParameters queryParameters, @NotNull final Processor<PsiReference> consumer) {
        final PsiElement elementToSearch = queryParameters.getElementToSearch();
        // Elements that are not Ruby files return true, leaving them to other executors.
        if (!(elementToSearch instanceof RFile)) return true;

        final RFile fileToSearch = (RFile) elementToSearch;

        // Reads the file name inside a read action. A file with no VirtualFile gives null.
        final String name = ApplicationManager.getApplication().runReadAction(new Computable<String>() {
            @Nullable
            public String compute() {
              final VirtualFile virtualFile = fileToSearch.getVirtualFile();
              return virtualFile != null ? virtualFile.getNameWithoutExtension() : null;
            }
        });

        // A null or empty name means there is no key to look up, so the search ends with nothing
        // reported.
        if (StringUtil.isEmpty(name)) return true;

        final Project project = fileToSearch.getProject();
        return ApplicationManager.getApplication().runReadAction(new Computable<Boolean>() {
            public Boolean compute() {
                final StubIndex stubIndex = StubIndex.getInstance();
                // The index key is the bare name, so for "helper.rb" the key is "helper". Calls
                // that load a different file with the same bare name come back too, which is why
                // each reference is resolved further down.
                final Collection<RCall> statements = stubIndex.get(RubyRequireLoadIndex.KEY, name, project, GlobalSearchScope.allScope(project));
                for (RCall call : statements) {
                    final RubyCallType callType = call.getCallType();
                    // Only calls whose call type is RubyFileCallType can produce file references.
                    // Other indexed calls are skipped.
                    if (callType instanceof RubyFileCallType) {
                        final Collection<? extends PsiReference> references = callType.createReferences(call, call.getArguments());
                        for (PsiReference reference : references) {
                            // This resolve check filters out calls that named another file with
                            // the same bare name.
                            if (ResolveUtil.isReferenceTo(reference, fileToSearch)) {
                                // A false from the consumer is returned out of the read action and
                                // ends the search.
                                if (!consumer.process(reference)) return false;
                            }
                        }
                    }
                }

                return true;
            }
        }).booleanValue();
    }
}
