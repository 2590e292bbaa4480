# A Cucumber (2.x) formatter that reports each feature as a test suite and each scenario as a test,
# in test-runner service messages; cucumber loads it for "--format Teamcity::Cucumber::Formatter".
require 'teamcity/service_message'

module Teamcity
  module Cucumber
    class Formatter
      def initialize(config)
        @io = config.out_stream
        config.on_event(:before_test_case) { |event| started(event.test_case) }
        config.on_event(:after_test_case) { |event| finished(event.test_case, event.result) }
        config.on_event(:finished_testing) { report(:testSuiteFinished, name: @feature) if @feature }
      end

      private

      def started(test_case)
        feature = test_case.feature.name
        if feature != @feature
          report(:testSuiteFinished, name: @feature) if @feature
          report(:testSuiteStarted, name: feature, locationHint: "file://#{test_case.location.file}")
          @feature = feature
        end
        report(:testStarted, name: test_case.name, locationHint: "file://#{test_case.location}")
      end

      def finished(test_case, result)
        if result.failed?
          report(:testFailed, name: test_case.name, message: result.exception.message,
                 details: (result.exception.backtrace || []).join("\n"))
        elsif !result.passed?
          report(:testIgnored, name: test_case.name, message: result.class.name.split('::').last.downcase)
        end
        report(:testFinished, name: test_case.name)
      end

      def report(name, attributes)
        Teamcity::ServiceMessage.report(@io, name, attributes)
      end
    end
  end
end
