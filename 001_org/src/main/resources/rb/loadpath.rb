# The load path of the plug-in's Ruby scripts: its rb folder, so that they require each other by their paths there.
rb_folder = File.dirname(__FILE__)
$LOAD_PATH.unshift(rb_folder) unless $LOAD_PATH.include?(rb_folder)
