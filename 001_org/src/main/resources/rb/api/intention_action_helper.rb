# Intentions written in Ruby, for extension scripts. A script registers one with
#
#   register_intention_action "Text shown in the list",
#     :available => lambda { |project, editor, file| ... true where it is offered ... },
#     :invoke => lambda { |project, editor, file| ... changes the file ... }
#
# and the IDE offers it at the caret wherever :available is true.
require 'java'

class RubyIntentionAction
  include com.intellij.codeInsight.intention.IntentionAction

  def initialize(text, available, invoke)
    @text = text
    @available = available
    @invoke = invoke
  end

  def getText
    @text
  end

  def isAvailable(project, editor, file)
    @available.call(project, editor, file) ? true : false
  end

  def invoke(project, editor, file)
    @invoke.call(project, editor, file)
  end
end

def register_intention_action(text, options)
  action = RubyIntentionAction.new(text, options[:available] || lambda { |*args| true }, options[:invoke])
  com.intellij.codeInsight.intention.IntentionManager.getInstance.addAction(action)
  action
end
