package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class GherkinKeywordProviderTest {
  private static final String LANGUAGES_YML =
    "\"en\":\n  name: English\n  feature: Feature\n  scenario: Scenario\n  given: Given\n  and: And\n  space_after_keyword: true\n" +
    "\"de\":\n  name: German\n  feature: Funktionalität\n  given: Angenommen|Gegeben sei\n  space_after_keyword: true\n" +
    "\"zh-CN\":\n  feature: 功能\n  given: 假如\n  space_after_keyword: false\n" +
    "\"broken\": not a map\n";

  @Test
  void yamlFileGivesKeywordsPerLanguage(@TempDir Path dir) throws IOException {
    File file = dir.resolve("languages.yml").toFile();
    Files.write(file.toPath(), LANGUAGES_YML.getBytes(StandardCharsets.UTF_8));
    YamlGherkinKeywordProvider provider = new YamlGherkinKeywordProvider(file);

    assertEquals(GherkinTokenTypes.FEATURE_KEYWORD, provider.getTokenType("de", "Funktionalität"));
    assertEquals(GherkinTokenTypes.STEP_KEYWORD, provider.getTokenType("de", "Gegeben sei"));
    assertEquals("Given", provider.getBaseKeyword("de", "Angenommen"));
    assertTrue(provider.getKeywordsTable("de").getKeywords(GherkinTokenTypes.STEP_KEYWORD).contains("Gegeben sei"));
    assertTrue(provider.isStepKeyword("假如"));
    assertFalse(provider.isStepKeyword("Funktionalität"));
    assertFalse(provider.isSpaceAfterKeyword("zh-CN", "假如"));
    // an unknown language, or an entry that is no map, falls back to the built-in English list
    assertEquals(GherkinTokenTypes.SCENARIO_OUTLINE_KEYWORD, provider.getTokenType("broken", "Scenario Outline"));
    assertNull(provider.getTokenType("xx", "Funktionalität"));
    assertThrows(IOException.class, () -> new YamlGherkinKeywordProvider(dir.resolve("missing.yml").toFile()));
  }

  @Test
  void lexerSwitchesLanguageAndHonoursSpaceAfterKeyword(@TempDir Path dir) throws IOException {
    File file = dir.resolve("languages.yml").toFile();
    Files.write(file.toPath(), LANGUAGES_YML.getBytes(StandardCharsets.UTF_8));
    YamlGherkinKeywordProvider provider = new YamlGherkinKeywordProvider(file);

    assertEquals(List.of("FEATURE_KEYWORD", "TEXT", "TEXT", "STEP_KEYWORD", "TEXT", "TEXT"),
                 tokens(provider, "Feature x\nGivenx\nGiven x\nAngenommen x\n"));
    assertEquals(List.of("COMMENT", "FEATURE_KEYWORD", "COLON", "TEXT", "STEP_KEYWORD", "TEXT", "TEXT"),
                 tokens(provider, "# language: de\nFunktionalität: x\n  Angenommen ich\n  Given x\n"));
    assertEquals(List.of("COMMENT", "STEP_KEYWORD", "TEXT"), tokens(provider, "# language: zh-CN\n假如有\n"));
  }

  @Test
  void aRestartedLexerTakesTheLanguageOfItsText(@TempDir Path dir) throws IOException {
    File file = dir.resolve("languages.yml").toFile();
    Files.write(file.toPath(), LANGUAGES_YML.getBytes(StandardCharsets.UTF_8));
    GherkinLexer lexer = new GherkinLexer(new YamlGherkinKeywordProvider(file));
    String german = "# language: de\nFunktionalität: x\n";

    assertEquals(List.of("COMMENT", "FEATURE_KEYWORD", "COLON", "TEXT"), tokens(lexer, german, 0));
    assertEquals(List.of("FEATURE_KEYWORD", "COLON", "TEXT"), tokens(lexer, "Feature: x\n", 0));
    assertEquals(List.of("FEATURE_KEYWORD", "COLON", "TEXT"), tokens(lexer, german, german.indexOf('F')));
  }

  @Test
  void plainProviderKnowsTheEnglishKeywordsOnly() {
    PlainGherkinKeywordProvider provider = new PlainGherkinKeywordProvider();
    assertEquals("And", provider.getBaseKeyword("de", "And"));
    assertTrue(provider.isStepKeyword("Then"));
    assertFalse(provider.isStepKeyword("Feature"));
    assertNull(provider.getBaseKeyword("en", "Angenommen"));
  }

  private static List<String> tokens(GherkinKeywordProvider provider, String text) {
    return tokens(new GherkinLexer(provider), text, 0);
  }

  private static List<String> tokens(GherkinLexer lexer, String text, int start) {
    lexer.start(text, start, text.length(), 0);
    List<String> result = new ArrayList<>();
    for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
      if (type instanceof GherkinElementType) result.add(type.toString());
    }
    return result;
  }
}
