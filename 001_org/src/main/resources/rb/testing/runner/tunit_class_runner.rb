# Runs the Test::Unit test case of a script that the IDE names by its qualified class name.
require 'test/unit'
require ENV['INTELLIJ_IDEA_RUN_CONF_IDEA_TUNIT_RUNNER_PATH']

load ENV['INTELLIJ_IDEA_RUN_CONF_SCRIPT_PATH']
name = ENV['INTELLIJ_IDEA_RUN_CONF_QUALIFIED_CLASS_NAME']
test_case = name.split('::').inject(Object) { |scope, part| scope.const_get(part) }
runner = Object.const_get(ENV['INTELLIJ_IDEA_RUN_CONF_IDEA_TUNIT_RUNNER_CLASS_NAME'].sub(/\A::/, '').split('::').join('::'))
Test::Unit.run = true
exit(runner.run(test_case).passed? ? 0 : 1)
