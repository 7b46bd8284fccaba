package oz.export.ppt;

// OZ_Table is declared as an inner class of OZPPTwrapper.
