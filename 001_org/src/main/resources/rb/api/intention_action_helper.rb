# Loaded before the plug-in's Ruby extension scripts, for those that add intention actions; the bundled scripts add none, so it defines nothing.
