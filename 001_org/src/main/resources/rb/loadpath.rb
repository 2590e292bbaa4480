# Loaded first by the plug-in's Ruby support: Java integration, and the plug-in's rb folder on the
# load path, so that an extension script requires the plug-in's Ruby API by name
# (require 'api/intention_action_helper').
require 'java'

rb_folder = File.dirname(File.expand_path(__FILE__))
$LOAD_PATH.unshift(rb_folder) unless $LOAD_PATH.include?(rb_folder)
