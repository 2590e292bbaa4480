# Runs the Test::Unit tests of the files of a folder that match a mask (run configuration "all in
# folder"), from the working directory when one is given, through the runner the IDE names.
require 'test/unit'
require ENV['INTELLIJ_IDEA_RUN_CONF_IDEA_TUNIT_RUNNER_PATH']

folder = File.expand_path(ENV['INTELLIJ_IDEA_RUN_CONF_FOLDER_PATH'])
files = Dir.glob(File.join(folder, ENV['INTELLIJ_IDEA_RUN_CONF_SEARCH_MASK'])).sort
Dir.chdir(ENV['INTELLIJ_IDEA_RUN_CONF_WORKING_DIR']) if ENV['INTELLIJ_IDEA_RUN_CONF_WORKING_DIR']
files.each { |file| load file }
