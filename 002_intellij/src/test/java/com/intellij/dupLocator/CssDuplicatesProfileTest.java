/*
 * Tests the CSS duplicates profile. Each text is parsed as an a.css file and fed through the
 * profile's visitor into a hash collector, and the test checks the number of duplicate patterns
 * found. Before CssDuplocateSettings is registered, the collector's bound of 10 decides which
 * blocks count; after registration, the CSS settings' bound does.
 */
package com.intellij.dupLocator;

import com.intellij.dupLocator.treeHash.DuplocatorHashCallback;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.css.CssApplicationLoader;
import com.intellij.psi.css.impl.parsing.CssParserDefinition;
import org.junit.jupiter.api.Test;

import java.io.File;

import static org.junit.jupiter.api.Assertions.*;

/** The CSS duplicates profile: which blocks are cheap enough to pass over, and whose duplicates are its own. */
class CssDuplicatesProfileTest {
  private static DupInfo find(String... texts) {
    // 10 is the collector's own bound that the assertion messages refer to.
    DuplocatorHashCallback collector = new DuplocatorHashCallback(10);
    DuplocateVisitor visitor = new CssDuplicatesProfile().createVisitor(collector, null);
    for (String text : texts) {
      // One visitor sees all the files, so blocks are compared across files rather than within
      // one.
      PsiFile file = PsiFileFactory.getInstance(new ProjectImpl(new File("."))).createFileFromText("a.css", text);
      visitor.visitFile(file);
    }
    return collector.getInfo();
  }

  @Test
  void theCssLowerBoundWinsOverTheCollectorsOnceItsSettingsExist() {
    new CssApplicationLoader().initComponent();
    LanguageParserDefinitions.INSTANCE.addExplicitExtension(CSSLanguage.INSTANCE, new CssParserDefinition());
    assertEquals(0, find("a { color: red }", "b {color:red}").getPatterns(), "5 tokens are under the collector's 10");
    // The comment and the differing whitespace do not keep these two blocks from forming one
    // pattern.
    assertEquals(1, find("a { color: red; margin: 0; top: 0 }", "b { color: red; /* again */ margin: 0; top: 0 }").getPatterns());

    ((ApplicationImpl)ApplicationManager.getApplication()).registerComponent(CssDuplocateSettings.class, new CssDuplocateSettings());
    // The two red blocks become one pattern once the CSS bound applies, while the blue block has
    // no partner.
    DupInfo info = find("a { color: red }", "b {color:red}", "c { color: blue }");
    assertEquals(1, info.getPatterns(), "5 tokens reach the CSS settings' bound; blue occurs once");
    assertTrue(new CssDuplicatesProfile().isMyDuplicate(info, 0));
  }
}
