# Stand-in for the ruby-debug-base19 gem (not served here): the project's replacement of the debugger core.
Gem::Specification.new do |s|
  s.name = "ruby-debug-base19"
  s.version = "0.11.0"
  s.summary = "Stand-in: the core of a Ruby debugger, over TracePoint"
  s.authors = ["this project"]
end
