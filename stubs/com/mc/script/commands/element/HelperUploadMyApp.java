// Stand-in for the maker's classic script command model: the UploadMyApp helper of a command.
package com.mc.script.commands.element;

public class HelperUploadMyApp extends ElementHelper {

    public HelperUploadMyApp() {
        putString("ApplicationType", "");
        putString("ApplicationVersion", "");
    }
}
