/*
 * Holds the fixed English texts, titles and button labels that the classic editors' dialogs show,
 * as public string constants, plus fmt, which fills the single {0} placeholder of the texts that
 * have one. The constants are grouped by dialog: input checks, paste conflicts, and check-out and
 * check-in conflicts. Callers pass a constant that has a placeholder to fmt together with its
 * value. Texts without a placeholder can be shown as they are.
 */
package com.mc.classic.script.editor;

import java.text.MessageFormat;

/**
 * Texts of the classic editors' dialogs. Texts with {0} take one argument through fmt.
 */
public class UIMessages {

    public static final String MSG_RENAME_EMPTY = "The name cannot be empty.";
    public static final String MSG_RENAME_INUSE = "This name is already in use. Please choose another name.";
    public static final String MSG_INVALID_SYNTAX = "The key sequence has an invalid syntax.";
    public static final String MSG_MACRO_EMPTY = "No macro is selected. Do you want to continue?";
    public static final String MSG_RESOURCE_EMPTY = "No resource is selected. Do you want to continue?";
    public static final String MSG_RESOURCE_NOT_IMPLEMENTED = "The selected resource is not implemented for this device. Do you want to continue?";
    public static final String MSG_EXPRESSION_EMPTY = "The expression is empty. Do you want to continue?";
    /**
     * The branch name is the one argument, so fmt puts it between the literal double quotes of the
     * text.
     */
    public static final String MSG_EXPRESSION_BRANCH_EMPTY = "The expression of branch \"{0}\" is empty. Do you want to continue?";

    public static final String TITLE_PASTE_DIALOG = "Paste";
    public static final String MSG_PASTE_FOLDER = "A folder named \"{0}\" already exists here.";
    public static final String OPTION_PASTE_REPLACE_FOLDER = "Replace Folder";
    public static final String OPTION_PASTE_RENAME_FOLDER = "Rename Folder";
    public static final String MSG_PASTE_SCRIPT = "A script named \"{0}\" already exists here.";
    public static final String OPTION_PASTE_REPLACE_SCRIPT = "Replace";
    public static final String OPTION_PASTE_RENAME_SCRIPT = "Rename Script";
    public static final String MSG_SCRIPT_PASTE_FAILED = "The script could not be pasted.";
    /**
     * fmt takes a single argument, so every script name has to arrive as one value, such as an
     * already joined string.
     */
    public static final String MSG_PASTE_TESTSUITE_DEP = "The test suite calls scripts that are not in the target project: {0}";
    public static final String MSG_PASTE_MACRO_DEVICES_REMOVED = "Devices of the pasted macro that are not in the target project were removed.";
    public static final String MSG_PASTE_TESTENV = "A test environment named \"{0}\" already exists here.";
    public static final String MSG_PASTE_VARIABLE = "A variable named \"{0}\" already exists here.";
    public static final String MSG_PASTE_VARIABLE_DEP = "The variable \"{0}\" is used by scripts and already exists here.";
    public static final String OPTION_PASTE_REPLACE_VARIABLE = "Replace Variable";
    public static final String MSG_PASTE_TESTENV_MISMATCH = "The test environments of the target project do not match those of variable \"{0}\". Do you want to continue?";
    public static final String MSG_PASTE_TESTENV_MISMATCH_DEP = "The test environments of the target project do not match those of variable \"{0}\", which is used by scripts. Do you want to continue?";

    /**
     * The check-out texts take the holder of the check-out as their one argument.
     */
    public static final String MSG_CHECKOUT_INUSE = "The script is checked out by {0}.";
    public static final String TITLE_CHECKOUT_INUSE_OVR = "Script Checked Out";
    public static final String MSG_CHECKOUT_INUSE_OVR = "The script is checked out by {0}. Do you want to take over the check-out?";
    public static final String OPTION_CHECKOUT_INUSE_OVR = "Check Out";
    public static final String TITLE_CHECKIN_INUSE_OVR = "Script Checked Out";
    public static final String MSG_CHECKIN_INUSE_OVR = "The script is checked out by {0}. Do you want to check it in anyway?";
    public static final String OPTION_CHECKIN_INUSE_OVR = "Check In";
    public static final String TITLE_UNCHECKOUT_INUSE_OVR = "Script Checked Out";
    public static final String MSG_UNCHECKOUT_INUSE_OVR = "The script is checked out by {0}. Do you want to undo the check-out anyway?";
    public static final String OPTION_UNCHECKOUT_INUSE_OVR = "Undo Check Out";

    public static final String TITLE_VARIABLE_DIALOG = "Variable";
    public static final String SIMCARD_NOT_ASSIGNED_FOR_MONITOR = "No SIM card is assigned to this device for the monitor. Do you want to continue?";

    /** The text with {0} replaced by the argument. */
    public static String fmt(String text, Object argument) {
        // MessageFormat treats an apostrophe as the start of a quoted section, so each single
        // quote is doubled first to make it print literally. Without that, "can't {0}" would keep
        // its {0}; with it, "can't {0}" and 5 give "can't 5". A Number argument is formatted by
        // MessageFormat with the locale's grouping, for example 1234 as "1,234".
        return MessageFormat.format(text.replace("'", "''"), argument);
    }
}
