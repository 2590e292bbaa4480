package org.jetbrains.plugins.ruby.cucumber.inspections;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.cucumber.psi.CucumberLanguageService;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinStep;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinTable;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinTableRow;

/**
 * Factory which make snippets for step definitions.
 *
 * This class is designed to be registered as application-level service.
 * if no custom snippet provider is defined, default dummy implementation will be used.
 */
public class StepDefinitionsSnippetsFactory {
    private StepDefinitionsSnippetProvider snippetProvider;

    private static final Logger log = Logger.getInstance(StepDefinitionsSnippetsFactory.class.getName());

    /** Returns application level singleton instance of this class */
    public static StepDefinitionsSnippetsFactory getInstance() {
       return ServiceManager.getService(StepDefinitionsSnippetsFactory.class);
    }

    /**
     * Sets step definitions snippets provider for this class.
     * Calling this method does not register this snippet provider for particular
     * plugin or plugins. Therefore, this method should not be considered to be used as public api.
     *
     * @param provider a provider of step definition snippets. May not be null.
     */
    public void setSnippetsProvider(@NotNull final StepDefinitionsSnippetProvider provider) {
        // This replaces any earlier provider, so the last call wins.
        snippetProvider = provider;
    }

    /**
     * Returns step definition snippet based on given gherkin step.
     * If there is no capable snippet provider for particular step definition
     * default dummy implementation is used.
     *
     * @param gherkinStep a step for which to make step definition snippet
     * @return snippet for given step. Default dummy snippet text basically consists of single 'pending' method call.
     */
    public String makeSnippet(@NotNull final GherkinStep gherkinStep) {
        final Project project = gherkinStep.getProject();
        final CucumberLanguageService service = CucumberLanguageService.getInstance(project);
        final String baseKeyword = service.getKeywordProvider().getBaseKeyword("en", gherkinStep.getKeyword().getText());
        // And, But, and a keyword with no base mapping all become When. Any other keyword is used
        // as its "en" base keyword.
        final String keyword = baseKeyword == null || baseKeyword.equals("And") || baseKeyword.equals("But") ? "When" : baseKeyword;
        final String stepName = gherkinStep.getStepName();
        if (snippetProvider != null) {
            MultilineArgClassStub multilineArg = createMultilineArg(gherkinStep);
            // Any Throwable from the provider, including Errors, is logged and then falls through
            // to the dummy snippet. A failing provider therefore still yields a snippet.
            try {
                return snippetProvider.makeSnippet(keyword, stepName, multilineArg);
            } catch (Throwable e) {
                log.warn("Snippet provider wasn't able to process keyword=[" + keyword + "]," +
                        " stepName=[" + stepName + "]," +
                        " multilineArg=[" + multilineArg + "]." +
                        " Exception message: " + e.getMessage() +
                        "(" + e.getClass().getName() + ")." +
                        "Default dummy implementation will be used", e);
            }
        } else {
            log.warn("Custom snippets provider wasn't found. Default dummy provider will be used.");
        }
        return makeDummySnippet(keyword, stepName);
    }

    @Nullable
    private MultilineArgClassStub createMultilineArg(final GherkinStep step) {
        final PsiElement pystring = step.getPystring();
        if (pystring != null) return new MultilineArgClassStub(MultilineArgClassStub.Type.TEXT, pystring.getText());

        final GherkinTable table = step.getTable();
        if (table != null) {
            final List<GherkinTableRow> tableRows = table.getDataRows();
            // Only the first data row is used as the label. A table with no data rows gives "| |".
            final String tableRowText = tableRows.isEmpty() ? "| |" : tableRows.get(0).getText();
            return new MultilineArgClassStub(MultilineArgClassStub.Type.TABLE, tableRowText);
        }
        return null;
    }

    private String makeDummySnippet(final String keyword, final String stepName) {
        final String pattern = "/^" + StringUtil.escapeToRegexp(stepName) + "$/";
        return keyword + " " + pattern + " do\n" +
                "  pending\n" +
                "end\n";
    }

}
