# Built-in extension script: turns a single-quoted string that holds nothing a double-quoted one
# would read otherwise (no ", \ or #) into a double-quoted one.
STRING_LITERAL = org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral

def single_quoted_literal_at(editor, file)
  element = file.findElementAt(editor.getCaretModel.getOffset)
  literal = element && element.getParent
  literal if literal.kind_of?(STRING_LITERAL) && literal.getText =~ /\A'[^'"\\#]*'\z/
end

register_intention_action "Convert to double-quoted string",
  :available => lambda { |project, editor, file| single_quoted_literal_at(editor, file) },
  :invoke => lambda { |project, editor, file|
    literal = single_quoted_literal_at(editor, file)
    range = literal.getTextRange
    text = '"' + literal.getText[1..-2] + '"'
    editor.getDocument.deleteString(range.getStartOffset, range.getEndOffset)
    editor.getDocument.insertString(range.getStartOffset, text)
  }
