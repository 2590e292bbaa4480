# Runs the specs of the files of a folder that match a mask (run configuration "all in folder") with the
# spec runner the IDE names, from the working directory when one is given, reporting through the IDE's
# formatter; the runner's other arguments follow.
folder = File.expand_path(ENV['INTELLIJ_IDEA_RUN_CONF_FOLDER_PATH'])
files = Dir.glob(File.join(folder, ENV['INTELLIJ_IDEA_RUN_CONF_SEARCH_MASK'])).sort
Dir.chdir(ENV['INTELLIJ_IDEA_RUN_CONF_WORKING_DIR']) if ENV['INTELLIJ_IDEA_RUN_CONF_WORKING_DIR']
ARGV.unshift(*files, '--require', ENV['INTELLIJ_IDEA_RUN_CONF_IDEA_SPEC_FORMATTER_PATH'],
             '--format', ENV['INTELLIJ_IDEA_RUN_CONF_IDEA_SPEC_FORMATTER_CLASS_NAME'])
load ENV['INTELLIJ_IDEA_RUN_CONF_SPEC_RUNNER_SCRIPT']
