# Stands before Test::Unit's own autorunner on the load path of a test run: loads that one (its
# path is in TEAMCIY_RAKE_TU_AUTORUNNER_PATH) and makes the service-message runner the default, so
# that tests run at exit report to the IDE's test console.
load ENV['TEAMCIY_RAKE_TU_AUTORUNNER_PATH']

Test::Unit::AutoRunner.register_runner(:teamcity) do |auto_runner|
  require 'test/unit/ui/teamcity/testrunner'
  Test::Unit::UI::TeamCity::TestRunner
end
Test::Unit::AutoRunner.default_runner = :teamcity
