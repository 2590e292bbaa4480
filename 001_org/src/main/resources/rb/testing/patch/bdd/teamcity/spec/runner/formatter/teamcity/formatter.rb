# An RSpec (3.x) formatter that reports each example group as a test suite and each example as a test,
# in test-runner service messages; the spec runner loads it for
# "--require teamcity/spec/runner/formatter/teamcity/formatter --format Spec::Runner::Formatter::TeamcityFormatter:matrix".
require 'rspec/core'
require 'teamcity/service_message'

module Spec
  module Runner
    module Formatter
      # The format is named as FORMATTER:WHERE; the formatter writes to RSpec's output, so WHERE is left out.
      def self.const_get(name, *args)
        super(name.to_s.sub(/:.*\z/, ''), *args)
      end

      class TeamcityFormatter
        RSpec::Core::Formatters.register self, :example_group_started, :example_group_finished,
                                         :example_started, :example_passed, :example_failed, :example_pending

        def initialize(output)
          @output = output
        end

        def example_group_started(notification)
          started(:testSuiteStarted, notification.group)
        end

        def example_group_finished(notification)
          Teamcity::ServiceMessage.report(@output, :testSuiteFinished, name: notification.group.description)
        end

        def example_started(notification)
          started(:testStarted, notification.example)
        end

        def example_passed(notification)
          finished(notification.example)
        end

        def example_failed(notification)
          Teamcity::ServiceMessage.report(@output, :testFailed, name: notification.example.description, message: notification.example.exception.message.to_s.strip,
                                                 details: notification.formatted_backtrace.join("\n"))
          finished(notification.example)
        end

        def example_pending(notification)
          Teamcity::ServiceMessage.report(@output, :testIgnored, name: notification.example.description, message: notification.example.execution_result.pending_message)
          finished(notification.example)
        end

        private

        def started(name, item)
          Teamcity::ServiceMessage.report(@output, name, name: item.description, locationHint: "file://#{File.expand_path(item.file_path)}:#{item.metadata[:line_number]}")
        end

        def finished(example)
          Teamcity::ServiceMessage.report(@output, :testFinished, name: example.description, duration: ((example.execution_result.run_time || 0) * 1000).round)
        end
      end
    end
  end
end
