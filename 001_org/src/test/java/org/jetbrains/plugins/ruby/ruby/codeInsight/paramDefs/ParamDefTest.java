package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.lang.ASTFactory;
import com.intellij.openapi.util.TextRange;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.ParamDefResolveVisitor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyLookupElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyPsiLookupElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.MatchContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.MatchResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefLeaf;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefSeq;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionsTest.psi;
import static org.junit.jupiter.api.Assertions.*;

/** Param definitions on PSI built in place (no Ruby parser yet): matching arguments, inspecting, completing. */
class ParamDefTest {
  private final RCall call = psi(RCall.class, "link_to", "getName", "link_to");

  private static RPsiElement arg(String text) {
    return psi(RPsiElement.class, text, "getNode", ASTFactory.leaf(RubyTokenTypes.tIDENTIFIER, text));
  }

  private static ParamDef def(String name, InspectionResult.Type type, String... variants) {
    return new ParamDef() {
      public InspectionResult inspectReference(ParamContext context) {
        return type == InspectionResult.Type.OK ? InspectionResult.createOkResult(context.getValueElement())
                                                : InspectionResult.createNotApplicableResult(context.getValueElement(), name);
      }

      protected Collection<? extends LookupElement> getAllVariants(ParamContext context) {
        List<LookupElement> result = new ArrayList<>();
        for (String v : variants) result.add(new RubyLookupElement(v, null, null, false, null, null));
        return result;
      }
    };
  }

  @Test
  void sequenceGivesEachArgumentItsDefinitionAndAnExtraArgumentIsUnbound() {
    RPsiElement a = arg("a"), b = arg("b"), c = arg("c");
    psi(RPsiElement.class, "", a, psi(PsiElement.class, ",", "getNode", ASTFactory.leaf(RubyTokenTypes.tCOMMA, ",")), b, c);
    ParamDef first = def("first", InspectionResult.Type.OK), second = def("second", InspectionResult.Type.OK);
    ParamDefSeq seq = new ParamDefSeq(new ParamDefLeaf(first), new ParamDefLeaf(second));

    MatchResult atB = seq.match(new MatchContext(b, call, a));
    assertSame(second, atB.getParamDef());
    assertSame(b, atB.getContext().getValueElement());

    MatchResult atC = seq.match(new MatchContext(c, call, a));
    assertSame(UnboundParamDef.getInstance(), atC.getParamDef());
    InspectionResult unbound = atC.getParamDef().inspectReference(atC.getContext());
    assertEquals(InspectionResult.Type.PROBLEM, unbound.getType());
    assertEquals("Unexpected parameter", unbound.getProblemDescription());
  }

  @Test
  void inspectionTakesAnOkDefinitionElseMergesTheComplaints() {
    RPsiElement b = arg("b");
    ParamContext context = new ParamContext(call, b);
    ParamDef notArray = new ArrayExpectedParamDef(), notHash = def("hash", InspectionResult.Type.NOT_APPLICABLE);

    assertEquals(InspectionResult.Type.OK,
                 new ParamDefReference(b, List.of(notArray, def("ok", InspectionResult.Type.OK)), context, null).inspect().getType());
    InspectionResult merged = new ParamDefReference(b, List.of(notArray, notHash, notArray), context, null).inspect();
    assertEquals(InspectionResult.Type.NOT_APPLICABLE, merged.getType());
    assertTrue(merged.getProblemDescription().matches("(array or hash|hash or array) expected"), merged.getProblemDescription());
    assertEquals(InspectionResult.Type.PROBLEM,
                 new ParamDefReference(b, List.of(notArray, UnboundParamDef.getInstance()), context, null).inspect().getType());
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
      () -> ParamDefReference.collectSummary(context, List.of(), List.of(), null, null));
    assertTrue(e.getMessage().endsWith(":link_to"));
  }

  @Test
  void theCheckReportsAnArgumentNoDefinitionAccepts() {
    List<String> problems = new ArrayList<>();
    for (ParamDef def : List.of(new ArrayExpectedParamDef(), def("ok", InspectionResult.Type.OK))) {
      PsiReference[] references = new PsiReference[1];
      RSymbol symbol = psi(RSymbol.class, ":x", "getReferences", references);
      references[0] = new ParamDefReference(symbol, List.of(def), new ParamContext(call, symbol), null);
      ProblemsHolder holder = new ProblemsHolder(InspectionManager.getInstance(), false);
      symbol.accept(new ParamDefResolveVisitor(holder));
      for (ProblemDescriptor d : holder.getResults()) problems.add(d.getPsiElement().getText() + ": " + d.getDescriptionTemplate());
    }
    assertEquals(List.of(":x: Array expected"), problems);
  }

  @Test
  void variantsLeaveOutKeysAlreadyWrittenAndRepeats() {
    RPsiElement typed = psi(RSymbol.class, ":");
    psi(RPsiElement.class, "", psi(RSymbol.class, ":name", "getValue", "name"), psi(RPsiElement.class, "size"), typed);
    ParamDef keys = def("keys", InspectionResult.Type.OK, ":name", ":size", "'color'", "\"color\"", "age");
    List<String> shown = new ArrayList<>();
    for (LookupElement e : keys.getVariants(new ParamContext(call, typed))) shown.add(e.getLookupString());
    assertEquals(List.of("'color'", "age"), shown);
  }

  @Test
  void hashKeyItemIsDrawnInItsGroupAndRunsItsHandler() {
    RPsiElement key = arg("na");
    List<LookupElement> inserted = new ArrayList<>();
    LookupElement item = ParamDefImplUtil.createLookupElement(":name", null, key, null, (context, e) -> inserted.add(e),
                                                              RubyCompletionGrouping.PARAMDEF_HASH_KEY);
    assertEquals(RubyCompletionGrouping.PARAMDEF_HASH_KEY.getValue(), ((PrioritizedLookupElement)item).getGrouping());
    LookupElementPresentation presentation = new LookupElementPresentation();
    item.renderElement(presentation);
    assertEquals(":name", presentation.getItemText());
    assertFalse(presentation.isItemTextBold());
    RubyPsiLookupElement delegate = (RubyPsiLookupElement)((PrioritizedLookupElement)item).getDelegate();
    assertSame(key, delegate.getElement());
    item.handleInsert(new InsertionContext(null, '\n', null, null, 5));
    assertEquals(List.of(delegate), inserted);
  }

  @Test
  void referenceCoversTheNameWithoutColonOrQuotes() {
    ParamContext context = new ParamContext(call, null);
    assertEquals(new TextRange(1, 5), range(psi(RSymbol.class, ":show", "getTextRange", new TextRange(10, 15)), context));
    assertEquals(new TextRange(1, 5), range(psi(RStringLiteral.class, "'show'", "getTextRange", new TextRange(10, 16)), context));
    assertEquals(new TextRange(0, 4), range(psi(RPsiElement.class, "show", "getTextRange", new TextRange(10, 14)), context));
  }

  private static TextRange range(RPsiElement element, ParamContext context) {
    return new ParamDefReference(element, List.of(), context, null).getRangeInElement();
  }
}
