# Test-runner service messages, the lines the IDE's test console reads:
# ##teamcity[NAME key='value' ...], with | ' [ ] and line breaks in values escaped by '|'.
module Teamcity
  module ServiceMessage
    ESCAPES = { "|" => "||", "'" => "|'", "\n" => "|n", "\r" => "|r", "[" => "|[", "]" => "|]" }.freeze

    def self.format(name, attributes = {})
      values = attributes.map { |key, value| " #{key}='#{value.to_s.gsub(/[|'\n\r\[\]]/) { |c| ESCAPES[c] }}'" }
      "##teamcity[#{name}#{values.join}]"
    end

    def self.report(io, name, attributes = {})
      io.puts(format(name, attributes))
      io.flush
    end
  end
end
