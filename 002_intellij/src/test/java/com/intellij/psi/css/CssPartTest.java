package com.intellij.psi.css;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.css.impl.parsing.CssParserDefinition;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.css.impl.util.editor.CssFoldingBuilder;
import com.intellij.psi.css.impl.util.editor.CssFormattingModelBuilder;
import com.intellij.psi.css.impl.util.CssReferenceProvider;
import com.intellij.psi.css.inspections.CssConvertColorToHexInspection;
import com.intellij.psi.css.inspections.CssConvertColorToRgbInspection;
import com.intellij.psi.css.inspections.CssInvalidHtmlTagReferenceInspection;
import com.intellij.psi.css.inspections.CssNegativeValueInspection;
import com.intellij.psi.css.inspections.CssUnknownPropertyInspection;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The CSS part: lexer and parser through the parser definition, the PSI over the tree, inspections, folding. */
class CssPartTest {
  private static final ProjectImpl PROJECT = new ProjectImpl(new File("."));

  /** What the CSS plug-in descriptor registers and the launcher would create. */
  @BeforeAll
  static void registerCss() throws Exception {
    new CssApplicationLoader().initComponent();
    LanguageParserDefinitions.INSTANCE.addExplicitExtension(CSSLanguage.INSTANCE, new CssParserDefinition());
    for (String scope : new String[]{"com.intellij.psi.css.CssElement", "com.intellij.psi.xml.XmlToken"}) {
      Element provider = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("psi.referenceProvider");
      provider.setAttribute("scope", scope);
      provider.setAttribute("provider", CssReferenceProvider.class.getName());
      provider.setAttribute("filter", CssReferenceProvider.CssReferenceFilter.class.getName());
      Extensions.registerExtension(ReferenceProvidersRegistry.EP_NAME, provider);
    }
  }

  private static CssFile parse(String text) {
    CssFile file = (CssFile)PsiFileFactory.getInstance(PROJECT).createFileFromText("test.css", text);
    assertEquals(text, file.getText(), "the tree holds every character of the text");
    return file;
  }

  private static <T extends PsiElement> List<T> collect(PsiElement root, Class<T> type) {
    List<T> result = new ArrayList<T>();
    root.accept(new PsiRecursiveElementVisitor() {
      public void visitElement(PsiElement element) {
        if (type.isInstance(element)) result.add(type.cast(element));
        super.visitElement(element);
      }
    });
    return result;
  }

  @Test
  void stylesheetParsesIntoRulesetsSelectorsDeclarationsAndTerms() {
    CssFile file = parse("/* site */\n@media print { h1 { color: red } }\n"
                         + "div.note > p#intro:hover, a, q:lang(en) { margin: -2px 0; colour: #fff; background: url(x.png) }\n");
    CssRuleset[] rulesets = file.getStylesheet().getRulesets();
    assertEquals(2, rulesets.length, "the @media ruleset and the top-level one");
    assertEquals(1, collect(file, PsiElement.class).stream().filter(e -> e.getNode().getElementType() == CssElementTypes.CSS_COMMENT).count());
    assertTrue(collect(file, PsiErrorElement.class).isEmpty());

    CssSelector[] selectors = rulesets[1].getSelectorList().getSelectors();
    assertEquals(3, selectors.length, "q:lang(en) is one selector too");
    assertEquals("1,2,2", selectors[0].getSpecificity().toString(), "#intro; .note, :hover; div, p");
    assertEquals(3, selectors[0].getElements().length, "div.note, '>', p#intro:hover");

    CssDeclaration[] declarations = rulesets[1].getBlock().getDeclarations();
    assertEquals("margin colour background", declarations[0].getPropertyName() + " " + declarations[1].getPropertyName()
                                             + " " + declarations[2].getPropertyName());
    assertNotNull(declarations[0].getDescriptor());
    assertNull(declarations[1].getDescriptor(), "an unknown property has no descriptor");

    List<CssTerm> terms = collect(rulesets[1].getBlock(), CssTerm.class);
    assertEquals(CssTermTypes.NEGATIVE_LENGTH, terms.get(0).getTermType());
    assertEquals(CssTermTypes.NUMBER, terms.get(1).getTermType());
    assertEquals(CssTermTypes.COLOR, terms.get(2).getTermType());
    assertEquals(CssTermTypes.URI, terms.get(3).getTermType());
    assertEquals(CssTermTypes.COLOR, collect(rulesets[0], CssTerm.class).get(0).getTermType(), "a colour name");
  }

  @Test
  void unitsGiveTermTypes() {
    List<CssTerm> terms = collect(parse("a { azimuth: 30deg 10foo 2s 5khz 50% -3 }"), CssTerm.class);
    assertEquals("[ANGLE, IDENT, TIME, FREQUENCY, PERCENTAGE, NEGATIVE_NUMBER]",
                 terms.stream().map(t -> t.getTermType().toString()).toList().toString());
  }

  @Test
  void whitespaceEndsASimpleSelectorAndErrorsAreKept() {
    CssFile file = parse("div .x { } a[href= { color: ; }");
    CssSelector descendant = file.getStylesheet().getRulesets()[0].getSelectorList().getSelectors()[0];
    assertEquals(2, descendant.getElements().length, "'div .x' is two simple selectors");
    assertFalse(collect(file, PsiErrorElement.class).isEmpty());
    assertTrue(file.getStylesheet().getRulesets()[1].getSelectorList().containsErrors());
  }

  private static ProblemDescriptor[] inspect(LocalInspectionTool tool, String text) {
    return tool.checkFile(parse(text), InspectionManager.getInstance(), false);
  }

  @Test
  void unknownElementNameInSelectorIsReportedAndFixed() {
    CssInvalidHtmlTagReferenceInspection inspection = new CssInvalidHtmlTagReferenceInspection();
    assertEquals(0, inspect(inspection, "div, SPAN, .blah, #blah, blah .x { }").length);
    ProblemDescriptor[] problems = inspect(inspection, "p { } blah { color: red }");
    assertEquals(1, problems.length);
    assertEquals("blah", problems[0].getPsiElement().getText());

    problems[0].getFixes()[1].applyFix(PROJECT, problems[0]);
    CssFile file = (CssFile)problems[0].getPsiElement().getContainingFile();
    assertEquals("p { } .blah { color: red }", file.getText());
  }

  @Test
  void unknownPropertyIsReportedUnlessCustomAndEnabled() {
    CssUnknownPropertyInspection inspection = new CssUnknownPropertyInspection();
    assertEquals(0, inspect(inspection, "a { color: red; font-size: 1em }").length);
    ProblemDescriptor[] problems = inspect(inspection, "a { colr: red; -moz-opacity: 1 }");
    assertEquals("Unknown CSS property 'colr'", problems[0].getDescriptionTemplate());
    assertEquals(2, problems.length, "vendor properties too, while custom properties are off");
    inspection.addCustomPropertyName("Colr");
    assertEquals(0, inspect(inspection, "a { colr: red; -moz-opacity: 1 }").length);
  }

  @Test
  void negativeValueIsReportedWhereThePropertyTakesNone() {
    CssNegativeValueInspection inspection = new CssNegativeValueInspection();
    assertEquals(0, inspect(inspection, "p { margin: -1em; z-index: -1; fooo: -2px; width: 5px }").length,
                 "allowed properties, and an unknown one (its name does not resolve)");
    CssFile file = parse("p { width: -5px }");
    ProblemDescriptor[] problems = inspection.checkFile(file, InspectionManager.getInstance(), false);
    assertEquals(1, problems.length);
    assertEquals("-", problems[0].getPsiElement().getText());
    problems[0].getFixes()[0].applyFix(PROJECT, problems[0]);
    assertEquals("p { width: 5px }", file.getText());
  }

  @Test
  void negativePaddingIsReported() {
    assertEquals(2, inspect(new CssNegativeValueInspection(), "p { padding: -1px; padding-left: -2px }").length);
  }

  @Test
  void coloursAreOfferedInTheOtherNotation() {
    CssFile file = parse("p { color: #f00; background: rgb(1, 2, 3) }");
    ProblemDescriptor[] toRgb = new CssConvertColorToRgbInspection().checkFile(file, InspectionManager.getInstance(), false);
    assertEquals(1, toRgb.length);
    toRgb[0].getFixes()[0].applyFix(PROJECT, toRgb[0]);
    assertEquals("p { color: rgb(255,0,0); background: rgb(1, 2, 3) }", file.getText());

    file = parse("p { color: red; background: rgb(255, 0, 0) }");
    ProblemDescriptor[] toHex = new CssConvertColorToHexInspection().checkFile(file, InspectionManager.getInstance(), false);
    assertEquals(1, toHex.length);
    toHex[0].getFixes()[0].applyFix(PROJECT, toHex[0]);
    assertEquals("p { color: red; background: #f00 }", file.getText());
  }

  @Test
  void formatterLaysOutRulesetsAndKeepsValuesTogether() throws Exception {
    Element formatter = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("lang.formatter");
    formatter.setAttribute("language", "CSS");
    Extensions.registerExtension("com.intellij.lang.formatter", new CssFormattingModelBuilder(), formatter);
    CssFile file = parse("a{color:red;margin:0 -1px}\n@media print {h1{font-size:12pt}}");
    CodeStyleManager.getInstance(PROJECT).reformat(file);
    assertEquals("a {\n    color: red;\n    margin: 0 -1px\n}\n\n@media print {\n    h1 {\n        font-size: 12pt\n    }\n}", file.getText());
  }

  @Test
  void rulesetBlocksFold() {
    CssFile file = parse("a { color: red }\nb {}\n@media print { i { color: blue } }");
    FoldingDescriptor[] folds = new CssFoldingBuilder().buildFoldRegions(file.getNode(), null);
    assertEquals(3, folds.length);
    ASTNode first = folds[0].getElement();
    assertEquals("{ color: red }", file.getText().substring(folds[0].getRange().getStartOffset(), folds[0].getRange().getEndOffset()));
    assertEquals("{...}", new CssFoldingBuilder().getPlaceholderText(first));
  }
}
