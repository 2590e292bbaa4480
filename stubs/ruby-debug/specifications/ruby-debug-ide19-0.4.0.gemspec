# Stand-in for the ruby-debug-ide19 gem (not served here): the project's replacement of rdebug-ide.
Gem::Specification.new do |s|
  s.name = "ruby-debug-ide19"
  s.version = "0.4.0"
  s.summary = "Stand-in: rdebug-ide, the Ruby debugger protocol server an IDE talks to"
  s.authors = ["this project"]
  s.executables = ["rdebug-ide"]
  s.add_runtime_dependency "ruby-debug-base19", ">= 0.11.0"
end
