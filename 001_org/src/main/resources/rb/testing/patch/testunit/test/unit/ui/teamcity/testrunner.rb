# A Test::Unit runner that reports suites, tests and their faults as test-runner service messages.
require 'test/unit/ui/testrunner'
require 'test/unit/ui/testrunnermediator'
require 'teamcity/service_message'

module Test
  module Unit
    module UI
      module TeamCity
        class TestRunner < Test::Unit::UI::TestRunner
          def initialize(suite, options = {})
            super
            @output = @options[:output] || STDOUT
          end

          private

          def attach_to_mediator
            @mediator.add_listener(TestSuite::STARTED_OBJECT) { |suite| report(:testSuiteStarted, name: suite.name) }
            @mediator.add_listener(TestSuite::FINISHED_OBJECT) { |suite| report(:testSuiteFinished, name: suite.name) }
            @mediator.add_listener(TestCase::STARTED_OBJECT) do |test|
              @test_started = Time.now
              report(:testStarted, name: test.name)
            end
            @mediator.add_listener(TestResult::FAULT) { |fault| report_fault(fault) }
            @mediator.add_listener(TestCase::FINISHED_OBJECT) do |test|
              report(:testFinished, name: test.name, duration: ((Time.now - @test_started) * 1000).round)
            end
          end

          def report_fault(fault)
            case fault
            when Pending, Omission
              report(:testIgnored, name: fault.test_name, message: fault.message)
            when Notification
              report(:message, text: fault.long_display)
            else
              report(:testFailed, name: fault.test_name, message: fault.message.to_s.lines.first.to_s.chomp, details: fault.long_display)
            end
          end

          def report(name, attributes)
            Teamcity::ServiceMessage.report(@output, name, attributes)
          end
        end
      end
    end
  end
end
