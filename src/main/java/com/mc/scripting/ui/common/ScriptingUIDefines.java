/*
 * Holds the scripting UI's shared icons and user-facing text as public static final constants. It
 * extends CommonUIDefines, so inherited members and the newIcon helper can be used without
 * qualification. Icons come from three sources: new ImageIcon objects over UIDefines image
 * constants, new ImageIcon objects over paths resolved by Config.getFullUrl, and icons that
 * newIcon returns for a path under images/. All icons are built once, during class initialization,
 * and are then shared by every caller. The strings are labels, titles, tooltips and messages; some
 * split a sentence into _1/_2 halves around an inserted value, and others carry {0}-style
 * placeholders.
 */
package com.mc.scripting.ui.common;

import com.mc.common.Config;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.UIDefines;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Class to hold different UI constants
 */
public class ScriptingUIDefines extends CommonUIDefines {
    /**
     * The JVM creates every icon field here in textual order during class initialization, the
     * first time any member of this class is used. It runs that initialization once under its
     * class-init lock, so all threads then see the same fully built objects. If any initializer
     * throws, the class fails to initialize, and every later access to any constant here fails as
     * well, not just access to the one that threw.
     */
    public static final Icon s_actionIcon16 = new ImageIcon(UIDefines.IMG_MACRO);
    public static final Icon s_actionIcon24 = new ImageIcon(UIDefines.IMG_GEAR_24);
    public static final Icon s_actionsOpenIcon = new ImageIcon(UIDefines.IMG_FMACRO_OPEN);
    public static final Icon s_actionsClosedIcon = new ImageIcon(UIDefines.IMG_FMACRO_CLOSED);
    public static final Icon s_actionRun16 = new ImageIcon(UIDefines.IMG_GEAR_RUN16);
    /**
     * Java action, state and test case icons each come as a 16 and a 24 variant. Each variant is a
     * separate ImageIcon over its own UIDefines image.
     */
    public static final Icon s_javaActionIcon16 = new ImageIcon(UIDefines.IMG_JAVA_ACTION_16);
    public static final Icon s_javaActionIcon24 = new ImageIcon(UIDefines.IMG_JAVA_ACTION_24);
    public static final Icon s_javaStateIcon16 = new ImageIcon(UIDefines.IMG_JAVA_STATE_16);
    public static final Icon s_javaStateIcon24 = new ImageIcon(UIDefines.IMG_JAVA_STATE_24);
    public static final Icon s_javaTestcaseIcon16 = new ImageIcon(
            UIDefines.IMG_JAVA_TESTCASE_16);
    public static final Icon s_javaTestcaseIcon24 = new ImageIcon(
            UIDefines.IMG_JAVA_TESTCASE_24);
    public static final Icon s_actionSave16 = new ImageIcon(UIDefines.IMG_SAVE);
    /**
     * Unlike its neighbours, this field does not wrap a new ImageIcon. It re-exports the very Icon
     * object held in UIDefines, and so does s_arrowRight7. Each name is the same shared instance
     * as its UIDefines counterpart, so anything done to it through one name is seen through the
     * other.
     */
    public static final Icon s_arrowRight10 = UIDefines.ICON_ARROW_RIGHT_10;
    public static final Icon s_arrowRight7 = UIDefines.ICON_ARROW_RIGHT_7;
    public static final Icon s_check16 = new ImageIcon(UIDefines.IMG_CHECK16);
    /**
     * This class does not declare newIcon and has no static import for it, so the call reaches it
     * through the CommonUIDefines hierarchy. The superclass is initialized before this class, so
     * the helper is ready when these fields run. It receives a path relative to the application,
     * here under images/.
     */
    public static final Icon s_consoleIcon16 = newIcon("images/Console16.png");
    public static final Icon s_consoleIcon24 = newIcon("images/Console24.png");
    public static final Icon s_collapseDownIcon16 = new ImageIcon(
            UIDefines.IMG_COLLAPSE_DOWN_BLACK16);
    public static final Icon s_collapseUpIcon16 = new ImageIcon(
            UIDefines.IMG_COLLAPSE_UP_BLACK16);
    public static final Icon s_conflictIcon32 = new ImageIcon(
            UIDefines.IMG_WARNING32);
    public static final Icon s_commentIcon32 = new ImageIcon(
            UIDefines.IMG_COMMENT32);
    public static final Icon s_collapseIcon16 = new ImageIcon(
            UIDefines.IMG_ARROW_DOWN_BLACK16);
    public static final Icon s_expandIcon16 = new ImageIcon(
            UIDefines.IMG_ARROW_RIGHT_BLACK16);
    /**
     * s_document16 and s_filesIcon wrap the same UIDefines image but are two distinct ImageIcon
     * objects. Comparing them with == gives false even though they draw the same picture.
     */
    public static final Icon s_document16 = new ImageIcon(UIDefines.IMG_DOCUMENT16);
    public static final Icon s_documentEmpty16 = new ImageIcon(
            UIDefines.IMG_DOCUMENT_EMPTY16);
    public static final Icon s_detectBlack16 = new ImageIcon(
            UIDefines.IMG_DETECT_BLACK_16);
    public static final Icon s_messageIcon = new ImageIcon(
            UIDefines.IMG_PLAYAUDIO16);
    /**
     * s_messagesIcon, s_fileIcon16 and s_fileIcon24 all wrap IMG_TEXT, so all three draw the same
     * image. Each is still its own object, so any one can be pointed at a different source without
     * touching the other two.
     */
    public static final Icon s_messagesIcon = new ImageIcon(UIDefines.IMG_TEXT);
    public static final Icon s_fileIcon16 = new ImageIcon(UIDefines.IMG_TEXT);
    public static final Icon s_fileIcon24 = new ImageIcon(UIDefines.IMG_TEXT);
    public static final Icon s_filesIcon = new ImageIcon(UIDefines.IMG_DOCUMENT16);
	/**
	 * Folder icons come as an open and closed pair plus a 24 variant. Each wraps its own UIDefines
	 * image in a separate ImageIcon.
	 */
	public static final Icon s_folderOpen = new ImageIcon(UIDefines.IMG_FOLDER_OPEN);
	public static final Icon s_folderClosed = new ImageIcon(
			UIDefines.IMG_FOLDER_CLOSED);

	public static final Icon s_folderIcon24 = new ImageIcon(
			UIDefines.IMG_FOLDER_24);
	/**
	 * The production monitor open/closed icons resolve a path under images/productionmonitor with
	 * Config.getFullUrl and wrap the result in a new ImageIcon. This happens during class
	 * initialization, so Config must be able to resolve paths by the time any constant of this
	 * class is first touched. Each of the six groups (monitor policies, monitors, transactions,
	 * transaction groups, transaction policies and alerts) has an _open and a _closed file.
	 */
	public static final Icon s_monitorPolicyOpen = new ImageIcon(Config
			.getFullUrl("images/productionmonitor/MonitorPolicies_16_open.png"));
	public static final Icon s_monitorPolicyClosed = new ImageIcon(
			Config.getFullUrl("images/productionmonitor/MonitorPolicies_16_closed.png"));
	public static final Icon s_monitorOpen = new ImageIcon(Config
			.getFullUrl("images/productionmonitor/Monitors_16_open.png"));
	public static final Icon s_monitorClosed = new ImageIcon(
			Config.getFullUrl("images/productionmonitor/Monitors_16_closed.png"));
	public static final Icon s_transactionOpen = new ImageIcon(Config
			.getFullUrl("images/productionmonitor/Transactions_16_open.png"));
	public static final Icon s_transactionClosed = new ImageIcon(
			Config.getFullUrl("images/productionmonitor/Transactions_16_closed.png"));
	public static final Icon s_transGroupOpen = new ImageIcon(Config
			.getFullUrl("images/productionmonitor/TransGroup_16_open.png"));
    public static final Icon s_transGroupClosed = new ImageIcon(
            Config.getFullUrl("images/productionmonitor/TransGroup_16_closed.png"));
    public static final Icon s_transPoliciesOpen = new ImageIcon(Config
            .getFullUrl("images/productionmonitor/TransPolicies_16_open.png"));
    public static final Icon s_transPoliciesClosed = new ImageIcon(
            Config.getFullUrl("images/productionmonitor/TransPolicies_16_closed.png"));
	
    /**
     * This field sits between the monitor pairs but is built through newIcon from
     * images/Testplan24.png, not through Config.getFullUrl.
     */
    public static final Icon s_testplanIcon24 = newIcon("images/Testplan24.png");
    public static final Icon s_alertsOpen = new ImageIcon(Config
            .getFullUrl("images/productionmonitor/Alerts_16_open.png"));
    public static final Icon s_alertsClosed = new ImageIcon(Config
            .getFullUrl("images/productionmonitor/Alerts_16_closed.png"));
	
	// ACTIONS(STEPS)
	public static final Icon s_gearYellow16 = new ImageIcon(UIDefines.IMG_GEAR_YELLOW_16);
	/**
	 * Step navigator icons at two sizes. The JAR file icon further down wraps the same IMG_STEP_16
	 * source as the 16 variant.
	 */
	public static final Icon s_navigatorIcon16 = new ImageIcon(UIDefines.IMG_STEP_16);
	public static final Icon s_navigatorIcon24 = new ImageIcon(UIDefines.IMG_STEP_24);
	
	public static final Icon s_moreButtonIcon = new ImageIcon(UIDefines.IMG_MORE_BUTTON);
	public static final Icon s_parameterIcon24 = new ImageIcon(UIDefines.IMG_PARAMETER24);
	public static final Icon s_schedulingIcon24 = new ImageIcon(UIDefines.IMG_SCHEDULING24);
	public static final Icon s_variableIcon24 = new ImageIcon(UIDefines.IMG_VARIABLE24);
	/**
	 * Wraps IMG_STEP_16, the image also used by s_navigatorIcon16, in a separate ImageIcon. A JAR
	 * entry and a step entry therefore look identical while both point at that source.
	 */
	public static final Icon s_jarFile16 = new ImageIcon(UIDefines.IMG_STEP_16);
	public static final Icon s_projectIcon24 = new ImageIcon(UIDefines.IMG_PROJECT24);
    /**
     * The gray project icon uses IMG_PROJECT_GRAY. That is a different image from IMG_PROJECT24,
     * which backs s_projectIcon24 and s_publishProjectIcon24.
     */
    public static final Icon s_projectGrayIcon16 =  new ImageIcon(UIDefines.IMG_PROJECT_GRAY);
	public static final Icon s_projectExplorerIcon = new ImageIcon(UIDefines.IMG_PROJECT_FIND);
	
    /**
     * Open and closed icons for the projects node. The next lines hold a matching 16 pair for
     * external projects, built from their own UIDefines images.
     */
    public static final Icon s_projectsClosedIcon = new ImageIcon(UIDefines.IMG_STREE_PROJECTS_CLOSED);
    public static final Icon s_projectsOpenIcon = new ImageIcon(UIDefines.IMG_STREE_PROJECTS_OPEN);

    public static final Icon s_externalProjectsClosedIcon16 = new ImageIcon(UIDefines.IMG_STREE_EXTERNAL_PROJECTS_CLOSED_16);
    public static final Icon s_externalProjectsOpenIcon16 = new ImageIcon(UIDefines.IMG_STREE_EXTERNAL_PROJECTS_OPEN_16);
    
	/**
	 * Built from IMG_PROJECT24 like s_projectIcon24, so the publish and project icons render
	 * identically while remaining distinct objects.
	 */
	public static final Icon s_publishProjectIcon24 = new ImageIcon(UIDefines.IMG_PROJECT24);
	/**
	 * The on/off recording pair wraps the red and the gray bullet URL_ constants of UIDefines,
	 * both 10 in size by name, instead of IMG_ constants.
	 */
	public static final Icon s_recordOn10 = new ImageIcon(UIDefines.URL_BULLET_RED_10);
	public static final Icon s_recordOff10 = new ImageIcon(UIDefines.URL_BULLET_GRAY_10);
	public static final Icon s_refreshIcon = new ImageIcon(UIDefines.IMG_REFRESH);
	
	/**
	 * The manual test case and manual step group icons share IMG_VARIABLE_VIEW24, so the two
	 * cannot be told apart by icon alone.
	 */
	public static final Icon s_manualTestcase24 = new ImageIcon(UIDefines.IMG_VARIABLE_VIEW24);
	public static final Icon s_manualStepGroup24 = new ImageIcon(UIDefines.IMG_VARIABLE_VIEW24);
	
	/**
	 * A 64 play icon and a 24 playing icon, each wrapped from a UIDefines IMAGE_ constant.
	 */
	public static final Icon s_playIcon64 = new ImageIcon(UIDefines.IMAGE_PLAY_64);
	public static final Icon s_playingIcon24 = new ImageIcon(UIDefines.IMAGE_PLAYING_24);

	/**
	 * Problems icons at two sizes, both loaded through newIcon from paths under images/.
	 */
	public static final Icon s_problemsIcon16 = newIcon("images/Problems16.png");
	public static final Icon s_problemsIcon24 = newIcon("images/Problems24.png");
	public static final Icon s_recordingIcon24 = new ImageIcon(UIDefines.IMAGE_RECORDING_RED_24);
    public static final Icon s_runBlack16 = new ImageIcon(UIDefines.IMG_RUN_BLACK_16);
    /**
     * The black record icon is loaded through newIcon, while the black run icon just above wraps a
     * UIDefines image.
     */
    public static final Icon s_recordBlack16 = newIcon("images/RecordBlack16.png");

	// APP TESTCYCLE
	public static final Icon s_testcycleIcon16 = new ImageIcon(Config.getFullUrl("images/Testcycle16.png"));
	/**
	 * Test cycle icons at 24 and 32, plus open and closed folder icons. Each resolves an images/
	 * path through Config.getFullUrl during class initialization, the same way as the 16 variant
	 * above it.
	 */
	public static final Icon s_testcycleIcon24 = new ImageIcon(Config.getFullUrl("images/Testcycle24.png"));
	public static final Icon s_testcycleIcon32 = new ImageIcon(Config.getFullUrl("images/Testcycle32.png"));
	public static final Icon s_testCycleOpenIcon = new ImageIcon(Config.getFullUrl("images/TestcycleFolderOpen16.png"));
	public static final Icon s_testCycleClosedIcon = new ImageIcon(Config.getFullUrl("images/TestcycleFolderClosed16.png"));


    /**
     * Test case icons come as a 16 and a 24 variant plus folder icons. s_testCasesIcon and
     * s_testCaseOpenIcon both wrap IMG_FSCRIPT_OPEN.
     */
    public static final Icon s_testCaseIcon16 = new ImageIcon(UIDefines.IMG_SCRIPT);
    public static final Icon s_testCaseIcon24 = new ImageIcon(UIDefines.IMG_SCRIPT_NO_STAR_24);
    public static final Icon s_testCasesIcon = new ImageIcon(UIDefines.IMG_FSCRIPT_OPEN);
    public static final Icon s_testCaseOpenIcon = new ImageIcon(UIDefines.IMG_FSCRIPT_OPEN);
    public static final Icon s_testCaseClosedIcon = new ImageIcon(UIDefines.IMG_FSCRIPT_CLOSED);

    /**
     * Schedule icons at 16, 24 and 32, plus an open/closed folder pair, all loaded through
     * newIcon.
     */
    public static final Icon s_scheduleIcon16 = newIcon("images/ScheduleNew16.png");
    public static final Icon s_scheduleIcon24 = newIcon("images/ScheduleNew24.png");
	public static final Icon s_scheduleIcon32 = newIcon("images/ScheduleNew32.png");
	public static final Icon s_scheduleFolderOpenIcon16 = newIcon("images/ScheduleFolderOpen16.png");
	public static final Icon s_scheduleFolderClosedIcon16 = newIcon("images/ScheduleFolderClosed16.png");
    /**
     * Find icons at 16 and 24, loaded through newIcon like the schedule icons.
     */
    public static final Icon s_searchIcon16 = newIcon("images/Find16.png");
    public static final Icon s_searchIcon24 = newIcon("images/Find24.png");
	public static final Icon s_starYellow24 = new ImageIcon(UIDefines.IMG_STAR_YELLOW_24);
    /**
     * s_stateDetect16 uses the component view image, while s_stateIcon16 and s_stateIcon24 use the
     * plain component images. s_statesIcon and s_statesOpenIcon both wrap IMG_FVARIABLE_OPEN.
     */
    public static final Icon s_stateDetect16 = new ImageIcon(UIDefines.IMG_COMPONENT_VIEW16);
    public static final Icon s_stateIcon16 = new ImageIcon(UIDefines.IMG_COMPONENT16);
    public static final Icon s_stateIcon24 = new ImageIcon(UIDefines.IMG_COMPONENT24);
    public static final Icon s_statesIcon = new ImageIcon(UIDefines.IMG_FVARIABLE_OPEN);
    public static final Icon s_statesOpenIcon = new ImageIcon(UIDefines.IMG_FVARIABLE_OPEN);
    public static final Icon s_statesClosedIcon = new ImageIcon(UIDefines.IMG_FVARIABLE_CLOSED);
	public static final Icon s_takeSnapshot24 = new ImageIcon(UIDefines.IMG_SNAPSHOT24);
	public static final Icon s_importImage24 = new ImageIcon(UIDefines.IMG_IMPORT24);
    /**
     * The welcome icon wraps the UIDefines small application icon source.
     */
    public static final Icon s_welcomeIcon = new ImageIcon(UIDefines.APP_SMALL_ICON);

	/**
	 * These four constants are URLs, not Icons. They hand out the UIDefines URL itself, so a
	 * caller that needs something to paint builds its own icon from it, and all callers share the
	 * same URL object.
	 */
	public static final URL s_scriptingEditorIcon16 = UIDefines.IMG_AUTOMATED_TESTCENTER16;
	public static final URL s_scriptingEditorIcon24 = UIDefines.IMG_AUTOMATED_TESTCENTER24;
	public static final URL s_manualEditorIcon16 = UIDefines.IMG_MANUTAL_TESTCENTER16;
	public static final URL s_manualEditorIcon24 = UIDefines.IMG_MANUTAL_TESTCENTER24;
	/**
	 * The plain 16 and 24 production monitor icons use newIcon with images/productionmonitor
	 * paths. The open/closed variants above resolve the same directory through Config.getFullUrl
	 * and ImageIcon instead.
	 */
	public static final Icon s_transactionIcon16 = newIcon("images/productionmonitor/Transactions_16.png");
	public static final Icon s_transactionIcon24 = newIcon("images/productionmonitor/Transactions_24.png");
    public static final Icon s_transactionGroup16 = newIcon("images/productionmonitor/TransGroup_16.png");
    public static final Icon s_transactionGroup24 = newIcon("images/productionmonitor/TransGroup_24.png");
    public static final Icon s_transactionPolicy16 = newIcon("images/productionmonitor/TransPolicies_16.png");
    public static final Icon s_transactionPolicy24 = newIcon("images/productionmonitor/TransPolicies_24.png");
	public static final Icon s_monitorPolicy16 = newIcon("images/productionmonitor/MonitorPolicies_16.png");
	public static final Icon s_monitorPolicy24 = newIcon("images/productionmonitor/MonitorPolicies_24.png");
	public static final Icon s_monitor16 = newIcon("images/productionmonitor/Monitors_16.png");
	public static final Icon s_monitor24 = newIcon("images/productionmonitor/Monitors_24.png");
    public static final Icon s_qosAlert16 = newIcon("images/productionmonitor/Alert_16.png");
    public static final Icon s_qosAlert24 = newIcon("images/productionmonitor/Alert_24.png");
	/**
	 * Disabled monitor icons at two sizes, loaded through newIcon like the monitor and alert icons
	 * above them.
	 */
	public static final Icon s_monitorDisable16 = newIcon("images/productionmonitor/MonitorDisabled_16.png");
	public static final Icon s_monitorDisable24 = newIcon("images/productionmonitor/MonitorDisabled_24.png");

	/**
	 * From here down, almost every field is a String initialized with a literal, which makes it a
	 * compile-time constant. The Java compiler copies such a constant into every class that reads
	 * it, so after a text changes here those classes must be recompiled to show the new value.
	 * Equal literals are also interned, so two constants with the same text share one String
	 * object.
	 */
	public static final String TITLE_NEW_VARIABLE = "New Variable";
	public static final String TITLE_EDIT_VARIABLE = "Edit Variable";
	public static final String TITLE_SCRIPT_VARIABLES = "Edit Variables";
	public static final String TITLE_WELCOME = "Welcome";

	public static final String TOOLTIP_SAVE_ACTION = "Save this action to disk";
	public static final String TOOLTIP_SAVE_STATE = "Save this state to disk";
	public static final String TOOLTIP_ADD_VARIABLE = "Add new variable";
	public static final String TOOLTIP_REMOVE_VARIABLE = "Remove variable";
	public static final String TOOLTIP_EDIT_VARIABLE = "Change variable name, type or default value";

	public static final String ACTION_SAVE_STATE = "Save State";
	public static final String ACTION_SHOW_WEB_RECORDER = "Open Web Recorder";

	public static final String LABEL_ENTERTEXT_TEXT_TO_ENTER = "Text to Enter";
	public static final String LABEL_EXTRACTTEXT_VARIABLE = "Save into variable:";
	public static final String LABEL_EXTRACTTEXT_CHOOSE_VARIABLE = "Choose Variable";
	public static final String LABEL_CLEAR_VARIABLE = "Clear";
	/**
	 * Tooltip that states the value format for a picker variable. Fields are separated by
	 * semicolons and every field must be present, so a two-field value is written as first;second.
	 */
	public static final String LABEL_PICKER_VARIABLE_BUTTON_TOOLTIP = "The variable must use semi-colons ( ; ) to separate values, when there is more than one field. It must contain values for all fields in the format shown.";
	public static final String LABEL_EXTRACTTEXT_LABEL_OBJECT_ID = "Object ID:";
	public static final String LABEL_ENTERTEXT_TIMEOUT = "Timeout";
	public static final String LABEL_ENTERTEXT_CHOOSE = "Choose";
	public static final String LABEL_CHOOSE_CLICK_PARAMETERS = "Choose Wise Click Parameters";
	/**
	 * Five labels for different screens carry the same text, Auto-Update Layout. Because they are
	 * separate constants, changing one screen's label leaves the other four as they are.
	 */
	public static final String LABEL_ENTERTEXT_FOLLOW_DEVICE_SCREEN = "Auto-Update Layout";
	public static final String LABEL_EXTRACTTEXT_FOLLOW_DEVICE_SCREEN = "Auto-Update Layout";
	public static final String LABEL_WAITOBJECT_FOLLOW_DEVICE_SCREEN = "Auto-Update Layout";
	public static final String LABEL_WAITOBJECT_OBJECT_ID = "Object ID:";
	public static final String LABEL_WAITTEXTOBJECT_FOLLOW_DEVICE_SCREEN = "Auto-Update Layout";
	public static final String LABEL_CLICKTEXT_FOLLOW_DEVICE_SCREEN = "Auto-Update Layout";
	public static final String LABEL_CLICKTEXT_CLICK_WHEN_FOUND = "Click text when found";
	public static final String LABEL_CLICKTEXT_SECONDS_TO_WAIT = "Seconds to wait";
	public static final String LABEL_WAITTEXTOBJECT_INDEX = "Index:";
	public static final String LABEL_WAITTEXTOBJECT_THIS_TEXT = "Wait for Text:";
	/**
	 * The launch-app and close-app labels share the text Choose App but stay separate constants,
	 * so either can change on its own.
	 */
	public static final String LABEL_LAUNCHAPP_CHOOSE_APP = "Choose App";
	public static final String LABEL_CLOSEAPP_CHOOSE_APP = "Choose App";
	
	public static final String TEXT_VARIABLES = "Variables";
	public static final String WINDOW_TITLE_CLICK_TEXT = "Click Text";
	public static final String WINDOW_TITLE_ENTER_TEXT = "Enter Text";
	

	// ERRORS
	
	public static final String ERROR_INTERRUPTED_WAITING_FOR_OPERATION = "Error: Interrupted waiting for data operation to complete";
	
	public static final String TEXT_SCRIPT_VARIABLES = "Script Variables";

	/**
	 * Version control texts: a heading, two choices of system, and labels for who may edit or view
	 * an item.
	 */
	public static final String TEXT_VERSON_CONTROL = "Version control";
	public static final String TEXT_VC_OB_MODEL = "DeviceAnywhere Version Control";
	public static final String TEXT_VC_EXTERNAL = "External Version Control System";
	public static final String TEXT_PREMISSION_ALL_USERS_FROM = "All users from";
	public static final String TEXT_PREMISSION_THIS_USER_ONLY = "Only me";
	public static final String TEXT_PREMISSIONS = "Editable by";
	public static final String TEXT_VIEW_PREMISSIONS = "Viewable by";

	/**
	 * Test cycle status texts: not started, a progress prefix and completed. The progress prefix
	 * ends with a colon and a space, so a value appended directly after it reads Test cycle
	 * progress: followed by that value.
	 */
	public static final String TEXT_TESTCYCLE_NOT_STARTED = "Test cycle not started";
	public static final String TEXT_TESTCYCLE_PROGRESS = "Test cycle progress: ";
	public static final String TEXT_TESTCYCLE_COMPLETED = "Test cycle completed";

	public static final String ERROR_NAME_START_NOT_ALPHA = "The name must start with a letter";
	
	public static final String ERROR_CANT_LOAD_FILE = "Unable to load a file";

	public static final String TEXT_VIEW_RESULTS = "View Results";
	public static final String TOOLTIP_VIEW_RESULTS = "View captured proofs on a website";

	public static final String TEXT_ACQUIRE = "Acquire";
	public static final String TEXT_AND = "and";

	/**
	 * The text starts with <html>, which Swing text components render as HTML, so the <br> breaks
	 * the question onto two lines. The two literals joined by + are still folded into one
	 * compile-time constant.
	 */
	public static final String TEXT_TESTCYCLE_COMPLETE_QUESTION = "<html>You have completed this test cycle.<br>" +
			"Would you like to view results in the browser?";
	public static final String TEXT_TESTCYCLE_COMPLETE_CAPTION = "Test cycle completed";
	public static final String TEXT_SHOW_DETAILS = "Show details";

	public static final String ERROR_CANT_EXECUTE_SCRIPT = "Unable to execute the script";

	public static final String TEXT_SCRIPT_EXECUCTED = "Execution completed";
	public static final String TEXT_SCRIPT_FAILED = "Execution failed";
	public static final String TEXT_STEP_AUTOMATED = "This step is automated";
	public static final String TEXT_LOCKED = "Locked";
	/**
	 * Ends with a space so a user name can be appended directly, reading Locked by followed by
	 * that name.
	 */
	public static final String TEXT_LOCKED_BY = "Locked by ";

	public static final String TOOLTIP_LOCKED = "This file is checked out by another user";

    public static final String ACTION_RENAME = "Rename...";
    public static final String ACTION_DELETE = "Delete...";
	public static final String ACTION_EDIT_VARIABLES = "Edit Variables...";

	public static final String TEXT_EDIT_VARIABLES = "Edit variables";
	public static final String ERROR_CANT_RENAME_FILE = "Unable to rename a file";
	public static final String TEXT_WAITING_NO_DOTS = "Waiting";

	public static final String ERROR_CANT_UPDATE_VC_STATE = "IUnable to commit change to the version control system";
	public static final String ERROR_CANT_REMOVE_MODEL = "Unable to remove";

	public static final String TITLE_UPDATE_CONFLICT = "Update Conflict";
	/**
	 * TEXT_CONFLICT_MESSAGE_1 ends with an opening quote and _2 starts with the closing one.
	 * Concatenating _1, a file name and _2 gives The file "main.xml" has been modified both
	 * locally and on the remote system, followed by the keep-local question. The Keep Local and
	 * Take Remote texts follow.
	 */
	public static final String TEXT_CONFLICT_MESSAGE_1 = "The file \"";
	public static final String TEXT_CONFLICT_MESSAGE_2 = "\" has been modified both locally and on the remote system. Would you like to keep local changes?";
	public static final String TEXT_VC_KEEP_LOCAL = "Keep Local";
	public static final String TEXT_VC_OVERWRITE_CHANGES = "Take Remote";
	public static final String TITLE_VERSIONING_ERROR = "Version System Error";

	public static final String TITLE_VERSIONING_WARNING = "Version System Warning";
	public static final String TITLE_VERSIONING_QUESTION = "Version System Question";
	public static final String TEXT_VC_QUESTION_ADD_FILE = "New file detected";
	/**
	 * The new-file details use the same pattern: _1 + name + _2 gives File "a.txt" does not exist
	 * in the repository, followed by the add question. The next two constants hold the Add to VC
	 * and Delete Local texts.
	 */
	public static final String TEXT_VC_DETAILS_ADD_FILE_1 = "File \"";
	public static final String TEXT_VC_DETAILS_ADD_FILE_2 = "\" does not exist in the repository. Would you like to add it to version control?";
	public static final String TEXT_VC_ADD_FILE = "Add to VC";
	public static final String TEXT_VC_DELETE_FILE = "Delete Local";
	public static final String TEXT_VC_QUESTION_UNDELETE_FILE = "Restore removed file";
	/**
	 * The undelete details wrap the file name in quotes the same way. The sentence names three
	 * outcomes (restore, create new, cancel), and the Restore previous and Create new texts follow
	 * on the next lines.
	 */
	public static final String TEXT_VC_DETAILS_UNDELETE_FILE_1 = "Previously removed file \"";
	public static final String TEXT_VC_DETAILS_UNDELETE_FILE_2 = "\" is being re-created. Would you like to restore the previously removed version, create a new version, or cancel?";
	public static final String TEXT_VC_UNDELETE_FILE = "Restore previous";
	public static final String TEXT_VC_TAKE_NEW_FILE = "Create new";
	public static final String TEXT_VC_QUESTION_UPDATE_FILE = "File update conflict";
	/**
	 * This text has no opening quote and starts with a space, so it goes right after a name
	 * without a _1 half. For example, main.xml + this text reads main.xml has been modified both
	 * locally and on the remote system, followed by the override question.
	 */
	public static final String TEXT_VC_DETAILS_UPDATE_FILE = " has been modified both locally and on the remote system. Would you like to override local changes and update from remote version?";
	public static final String TEXT_VC_DELETE_CAPTION = "File detele forced";
	public static final String TEXT_VC_DELETE_DETAILS_1 = "File \"";
	public static final String TEXT_VC_DELETE_DETAILS_2 = " \" has been removed from remote repository. Local version of the file has been also removed since this file is not editable";
	/**
	 * The forced-update pair follows the File " pattern: _1, then the file name, then _2.
	 */
	public static final String TEXT_VC_UPDATE_CAPTION = "File update forced";
	public static final String TEXT_VC_UPDATE_DETAILS_1 = "File \"";
	public static final String TEXT_VC_UPDATE_DETAILS_2 = " \" has been updated in remote repository. Local version of the file has been updated, because this file is not editable";
	public static final String TITLE_VIEW_SCRIPT_RESULT = "Script Result";
	public static final String TEXT_UPLOAD_RESULT = "Upload Result";
	public static final String TEXT_EXPORT_RESULT = "Export Result";
	public static final String TEXT_EXPORTING_RESULT = "Exporting Result";
	public static final String TEXT_RESULTS = "Results";
	public static final String TEXT_SCRIPT = "Script";
	public static final String TEXT_DEVICE = "Device";
	public static final String TEXT_RESULT = "Result";
	public static final String TEXT_RESULT_EXPORTED = "Result Exported";

	public static final String TEXT_SUCCESS = "Success";
	public static final String TEXT_TIME = "Time";
	public static final String TEXT_SHOW_PROOFS = "Show proofs";
	public static final String TEXT_HIDE_PROOFS = "Hide proofs";
	public static final String TEXT_SHOW_ALL_PROOFS = "Show all proofs";
	public static final String TEXT_HIDE_ALL_PROOFS = "Hide all proofs";
	public static final String TITLE_ALL_STEPS = "All Steps";
	public static final String TITLE_FAILED_STEPS = "Failed Steps";
	public static final String TEXT_UPLOADING_RESULTS = "Uploading results";
	public static final String TOOLTIP_UPLOAD_RESULT = "Upload this result to central repository";
	public static final String TOOLTIP_EXPORT_RESULT = "Export this result to an XML file on the local disk";
	public static final String TOOLTIP_CLOSE_DIALOG = "Close dialog";
	public static final String TEXT_DURATION = "Duration";
	public static final String TEXT_TIME_OFFSET = "Offset from start of script";
	/**
	 * Unit abbreviations placed after a number when showing a time span. For example, 2 +
	 * TEXT_HOUR_ABR gives 2h., 15 + TEXT_MINUTE_ABR gives 15m., and 30 + TEXT_SECOND_ABR gives
	 * 30s.
	 */
	public static final String TEXT_HOUR_ABR = "h.";

    public static final String TEXT_MINUTE_ABR = "m.";
    public static final String TEXT_SECOND_ABR = "s.";
	public static final String TITLE_RESULTS_UPLOADED = "Script Result Uploaded";
	public static final String TEXT_RESULTS_UPLOADED = "Script result uploaded";
	/**
	 * Upload message halves: _1 + name + _2 gives Script result for "Login" has been uploaded to
	 * central repository. Would you like to view uploaded result?
	 */
	public static final String TEXT_RESULTS_UPLOADED_1 = "Script result for \"";
	public static final String TEXT_RESULTS_UPLOADED_2 = "\" has been uploaded to central repository. Would you like to view uploaded result?";

    public static final String TEXT_VIEW_RESULT = "View Result";
	public static final String TEXT_VIEW_RESULT_TOOLTIP = "View uploaded result on the portal";

	public static final String TEXT_PICTURE = "Picture";

    public static final String ACTION_SHOW_CONSOLE = "Show Console";

	public static final String TEXT_OUTPUT_CONSOLE = "Script output console";
	public static final String ACTION_VIEW_RESULT = "View Result...";
	public static final String TEXT_COMMENTS = "Comments";
	public static final String ACTION_UPGRADE_PROJECT = "Upgrade Project Subscription";
	public static final String ERROR_CANT_UPGRADE_PROJECT = "Unable to upgrade project subscription";
	public static final String TEXT_UPGRADING = "Upgrading...";

	public static final String TEXT_VC_QUESTION_UPGRADE_PROJECT = "Upgrade Project Subscription?";
	/**
	 * The upgrade message halves leave room for a value after at and before the period. _1 + X +
	 * _2 reads A new version of this project has been published at X, followed by the upgrade
	 * question.
	 */
	public static final String TEXT_VC_UPGRADE_MESSAGE_1 = "A new version of this project has been published at ";
	public static final String TEXT_VC_UPGRADE_MESSAGE_2 = ".  Would you like to upgrade to the latest version?";
	public static final String TEXT_VC_UPGRADE_PROJECT = "Upgrade Project";
	public static final String TEXT_VC_KEEP_SUBSCRIPTION = "Keep Existing Version";
	/**
	 * The DETAILS pair opens the same way as the MESSAGE pair, but its second half is a statement
	 * rather than a question.
	 */
	public static final String TEXT_VC_UPGRADE_DETAILS_1 = "A new version of this project has been published at ";
	public static final String TEXT_VC_UPGRADE_DETAILS_2 = ".  Your project will be upgraded with the latest contents.";
	public static final String TEXT_ENTER_SCRIPT_PARAMETERS = "Enter script parameters";
	public static final String TITLE_DEPENDENCIES = "Dependencies";
	public static final String TOOLTIP_PROJECT_DEPENDENCIES = "Edit projects and JARs this project depends on";

    public static final String TEXT_ADD_DEPENDENT_PROJECT = "Add Project...";

    public static final String TOOLTIP_ADD_DEPENDENT_PROJECT = "Add a project this project will depend on";
	public static final String TEXT_ADD_DEPENDENT_JAR = "Add JAR...";	

    public static final String ACTION_EDIT_TESTCASE_PROPERTIES = "Properties...";
	public static final String ERROR_CANT_LOAD_RESULT = "Unable to load result of a prior run";
	public static final String TEXT_FAIL = "Fail";
	public static final String TITLE_SELECT_TESTCYCLE = "Select Test cycle";
	public static final String TEXT_CREATE_NEW_TESTCYCLE = "Create new test cycle";
	public static final String TEXT_USE_EXISTING_TESTCYCLE = "Derive from existing test cycle";
	public static final String TEXT_EXISTING_TESTCYCLE = "Source";
	public static final String ERROR_UNABLE_TO_PERFORM_REFACTORING = "Unable to execute refactor operation";
	public static final String ERROR_UNABLE_TO_UPDATE_FILE = "Unable to update file";
	public static final String TITLE_RENAME = "Rename";
	public static final String TEXT_ENTER_NEW_NAME = "Enter new name";
	public static final String TEXT_RENAMING = "Renaming...";
	public static final String TEXT_RENAMING_NO_DOTS = "Renaming";
	public static final String TEXT_FILES_LOCKED_1 = "Following files can not be checked out:";
	public static final String TEXT_FILES_LOCKED_2 = "";
	/**
	 * Starts with the percent sign so it can follow a number directly: 40 + this text gives 40%
	 * complete.
	 */
	public static final String TEXT_PERCENT_COMPLETE = "% complete";
	public static final String TITLE_PASTING = "Pasting...";
	public static final String TEXT_PASTING_CONTROLLERS = "Pasting from clipboard";
	public static final String TEXT_PASTING_NO_DOTS = "Pasting";
	public static final String ACTION_REMOVE_PROJECT = "Remove Project";

    public static final String ACTION_REMOVE_ERRORCODE = "Remove Error";

    /**
     * The {0} placeholder receives the project name, shown in quotes. Filled with Demo, it reads
     * Are you sure you want to remove "Demo"?. QUESTION_REMOVE_ERROR_CODE and
     * QUESTION_REMOVE_FOLDER hold the same text as separate constants.
     */
    public static final String QUESTION_REMOVE_PROJECT = "Are you sure you want to remove \"{0}\"?";
	public static final String QUESTION_REMOVE_PROJECT_HELP = "All project files will removed.";
	public static final String TEXT_MENU_SCRIPTING = "Test Automation";
	public static final String TITLE_REMOVING = "Removing";
	public static final String TEXT_REMOVING_FOLDER = "Removing folder...";
	/**
	 * The size pair opens a parenthesis in _1 and closes it in _2. The device size text goes
	 * between them, so the message ends with the size inside the parentheses.
	 */
	public static final String ERROR_WRONG_IMAGE_SIZE_1 = "Imported image size should match device screen size (";
	public static final String ERROR_WRONG_IMAGE_SIZE_2 = ")";
	public static final String TOOLTIP_IN_PROGRESS = "Processing...";
	public static final String TITLE_PROGRAM_EDITOR = "Program Editor";
	public static final String TITLE_TEST_AUTOMATION = "Automation";
	public static final String TITLE_MONITORING = "Monitoring";
	public static final String TEXT_VIEW = "View";
	public static final String TITLE_TESTCASE_PROPERTIES = "Test Case Properties";
	public static final String TEXT_MCD = "MCD";
	public static final String ACTION_ASSIGN_JARS = "Assign Jars"; 
	public static final String TEXT_UPDATING_JARS = "Updating project JAR files...";
	public static final String ERROR_CANT_ASSIGN_JARS = "Unable to update project JAR files";
	/**
	 * Device-not-locked text exists both as this quote-wrapping pair and, further down, as
	 * TEXT_DEVICE_NOT_LOCKED with a {0} placeholder. For a device X, the pair produces Device "X"
	 * is not locked, while the template produces Device "X" is not acquired.
	 */
	public static final String TEXT_DEVICE_NOT_LOCKED_1 = "Device \"";
	public static final String TEXT_DEVICE_NOT_LOCKED_2 = "\" is not locked";
	public static final String TEXT_VC_PROJECT_DELETED_CAPTION = "Project Deleted";
	public static final String TEXT_VC_PROJECT_DELETED_DETAILS_1 = "\" ";
	public static final String TEXT_VC_PROJECT_DELETED_DETAILS_2 = "\" has been deleted by another user.  All local changes will be lost.";
	public static final String ERROR_CANT_COPY_DA_LIBS = "Unable to copy DA default libraries to the project";
	public static final String ERROR_CANT_CONTROL_SCRIPT_DEVICE = "Unable to run because there is another script currently running";
	public static final String ERROR_CANT_CONTROL_STATE_DEVICE = "Unable to detect a state because there is another script currently running";
	public static final String TITLE_CREATE_INSTANCE_WARNING = "Creation failed";
	/**
	 * Ends with two newlines, so a list of file names appended after it starts below a blank line.
	 */
	public static final String TEXT_CREATE_INSTANCE_WARNING_DETAILS = "The following files were not written to disk:\n\n";
	public static final String TEXT_MESSAGE = "Message";
	public static final String TEXT_IMPLEMENTED_FOR = "Implemented for";
	public static final String ERROR_DEVICE_IN_USE = "Device is blocked";
	/**
	 * {0} receives the name of the script already running, inside quotes. With Login, the text
	 * ends Script name is "Login".
	 */
	public static final String ERROR_DEVICE_IN_USE_1 = "Another test script is already executing against this device. Script name is \"{0}\".";
	public static final String ACTION_STOP_SCRIPT = "Stop script";

	public static final String ERROR_EXECUTING_SCRIPT = "An error has occurred while executing the script";
	/**
	 * JAR removal error halves: _1 ends with a colon and space for the list of file names, and _2
	 * starts with the period that closes the sentence after that list.
	 */
	public static final String ERROR_CANT_REMOVE_JARS_1 = "Failed to remove following JAR files: ";
	public static final String ERROR_CANT_REMOVE_JARS_2 = ". Try to re-start DA Studio and remove those files again.";
	public static final String TOOLTIP_STOP_EXECUTION = "Stop execution of the automated script";
	public static final String TEXT_GETTING_STARTED = "Getting Started";
	public static final String TEXT_PROJECT_SUBSCRIPTION_CONFLICT = "Subscription Conflict";
	/**
	 * The conflict details bracket the project name: _1 ends with [ and _2 starts with ]. With
	 * Demo inserted, the text reads ...name conflict with the project [Demo] in your customer
	 * account, followed by the redeem instruction.
	 */
	public static final String TEXT_PROJECT_SUBSCRIPTION_CONFLICT_DETAILS_1 = "The share code cannot be redeemed because there is a name conflict with the project [";
	public static final String TEXT_PROJECT_SUBSCRIPTION_CONFLICT_DETAILS_2 = "] in your customer account.  You must remove the conflicting project before you can redeem this share code.";
	public static final String TEXT_PROJECT_CREATION_CONFLICT = "Project Conflict";
	public static final String TEXT_PROJECT_CREATION_CONFLICT_DETAILS_1 = "The project cannot be created because there is a name conflict with the project [";
	public static final String TEXT_PROJECT_CREATION_CONFLICT_DETAILS_2 = "] in your customer account.  You must remove the conflicting project or choose a different name.";
	public static final String TITLE_NEW_FOLDER = "New Folder";
	public static final String TEXT_NEW_FOLDER_NAME = "New folder name";
	public static final String TEXT_DESTINATION_FOLDER = "Destination folder";
	public static final String ERROR_RESTRICTED_FOLDER_SELECTED = "Selected folder is already in user. Please choose a different folder";
	public static final String TEXT_PROJECT_CREATED_MESSAGE = "New project has been created successfully. You can now configure the project";
	public static final String ERROR_CANT_IMPLEMENT_MODEL = "Unable to implement a model";
	public static final String ERROR_CANT_GET_DOM = "Unable to get DOM";
	public static final String TEXT_ENTER_APPLICATION_URL = "Enter application URL";
	public static final String TEXT_TESTCASE_COMPLETED = "Test case completed";
	public static final String TEXT_ALL_DEVICE_TESTCASE_COMPLETED = "All test cases completed for ";
	public static final String TEXT_SELECT_ANOTHER_DEVICE = "Select another device";
	public static final String TEXT_GO_TO_NEXT_TESTCASE = "Next test case";
	public static final String TEXT_NO_DEVICE_SELECTED = "No device selected";
	public static final String TEXT_DEVICE_NOT_LOCKED = "Device \"{0}\" is not acquired";
	/**
	 * The placeholders appear out of order: {1} comes first and {0} sits in parentheses. With
	 * arguments A and B, the text reads Device B (A) is not acquired, so swapping the arguments
	 * swaps their positions.
	 */
	public static final String TEXT_SECONDARY_DEVICE_NOT_LOCKED = "Device {1} ({0}) is not acquired";
	public static final String TEXT_SECONDARY_DEVICE_NOT_SELECTED = "No device selected for {0}";
	/**
	 * The four WARNING_ texts end with a colon and a space, so a file, name or error message can
	 * be appended directly after them.
	 */
	public static final String WARNING_INVALID_PROJECT_IMPORT_FILE = "Invalid project zip file: ";
	public static final String WARNING_UNABLE_TO_OPEN_IMPORTED_PROJECT = "Unable to open imported project: ";
	public static final String WARNING_INVALID_PROJECT_NAME = "Invalid project name: ";
	public static final String WARNING_PROJECT_LOAD_FAILED = "Loading prjoect failed with message: ";
	public static final String TEXT_CHOOSE_NEXT_DEVICE = "Choose next device";
	public static final String TEXT_PROJECT_CREATION_FAILED = "Project Creation Failure";
	/**
	 * _1 ends with a colon and a space for the error text. _2 is a complete sentence of its own
	 * rather than a closing half.
	 */
	public static final String TEXT_PROJECT_CREATION_FAILED_DETAILS_1 = "The project could not be created due to an unexpected error: ";
	public static final String TEXT_PROJECT_CREATION_FAILED_DETAILS_2 = "Created project could not be found.";

    public static final String TEXT_SUPPORT_RECORD_PLAYBACK = "Enable Record and Playback";
    /**
     * Both record-and-playback warnings are wrapped in <html><body>, so Swing renders them as
     * HTML. In RP1 the <i> tags show the guide title in italics.
     */
    public static final String TEXT_WARNING_RP2 = "<html><body>Important: This action is permanent and cannot be undone. Enabling Record and Playback will<br\\>convert all your scripts in the project to the new format.</body></html>";
    public static final String TEXT_WARNING_RP1 = "<html><body>Record and Playback is an addition to the existing visual scripting interface that enables you to record scripts by directly interacting with a device. Please refer to the <i>User Guide</i> for details.</body></html>";
    public static final String RECORD_PLAYBACK = "Record and Playback";

    public static final String ACTION_PAUSE_SCRIPT = "Pause Script";
    public static final String ACTION_RESUME_SCRIPT = "Resume Script";

    public static final String REMOVE_FOLDER = "Remove Folder";

    /**
     * Same text as QUESTION_REMOVE_PROJECT; {0} receives the name of the error being removed,
     * shown in quotes.
     */
    public static final String QUESTION_REMOVE_ERROR_CODE = "Are you sure you want to remove \"{0}\"?";
    public static final String HELP_REMOVE_ERROR_CODE = "Removes selected error from database";
    public static final String QUESTION_REMOVE_FOLDER = "Are you sure you want to remove \"{0}\"?";

    /**
     * {0} appears in quotes at the start: with Scripts, the text reads "Scripts" and its contents
     * will be removed.
     */
    public static final String QUESTION_REMOVE_FOLDER_HELP = "\"{0}\" and its contents will be removed.";

    public static final String ACTION_PASTE_WITH_DEPENDENCIES = "Paste with Dependencies";
    public static final String TEXT_OVERWIRTE_DEPENDENCIES = "Overwrite Dependencies";
    public static final String TEXT_OVERWRITE_ALL = "Overwrite All";
    /**
     * {0} receives the file name in both the overwrite question and the help line below it. With
     * a.xml, the help reads "a.xml" will be replaced with the file from source project.
     */
    public static final String TEXT_OVERWRITE_FILE = "Would you like to overwirte \"{0}\"?";
    public static final String TEXT_OVERWRITE_FILE_HELP = "\"{0}\" will be replaced with the file from source project.";
    public static final String TEXT_OVERWRITE = "Overwrite";


	/**
	 * The MSG_COMPONENT_ texts from here on are further labels, titles and messages. Several carry
	 * {0} or {1} placeholders for values inserted when the text is shown.
	 */
	public static final String MSG_COMPONENT_TEST_CYCLE = "Test Cycle";
	public static final String MSG_COMPONENT_NEW_TEST_CYCLE = "New test cycle";
	public static final String MSG_COMPONENT_TESTCYCLE_DEVICES = "Test cycle devices";
	public static final String MSG_COMPONENT_ADD_OR_REMOVE_TEST_CYCLE_DEVICES = "Add or remove test cycle devices";
	public static final String MSG_COMPONENT_TESTCYCLE_CREATED_MESSAGE = "New test cycle has been created successfully. You can now configure test cycle devices.";
	public static final String MSG_COMPONENT_SELECT_A_TESTCASE = "Select a test case";
	public static final String MSG_COMPONENT_EXECUTE_CLEANUP_ACTION = "Execute cleanup action";
	public static final String TEXT_VALUE = "Value";
	public static final String MSG_COMPONENT_CHOOSE_DIFFERENT_DEVICE = "Choose different device";
	public static final String MSG_COMPONENT_CHECKIN_COMMENT = "Check In Comment";
	public static final String MSG_COMPONENT_ENTER_CHECKIN_COMMENT = "Enter comment for this check in";
	public static final String MSG_COMPONENT_CHECKIN_WITH_COMMENT = "Check In with Comment";
	public static final String MSG_COMPONENT_CHECKIN_WITH_VALIDATION = "Check In with Validation";
	public static final String MSG_COMPONENT_VIEW_COMMAND = "View Command";
	public static final String MSG_COMPONENT_CURRENT_VERSION = "Current";
	public static final String MSG_COMPONENT_DELETED_VERSION = "Deleted";
	public static final String MSG_COMPONENT_INITIAL_VERSION = "Initial version";
	/**
	 * Uses {0} once and {1} twice. With A and B, it reads Implementation of A will be used for B.
	 * Existing implementation of B will be removed. The leading <html> makes Swing render the text
	 * as HTML.
	 */
	public static final String MSG_COMPONENT_MERGE_TWO_INSTANCES_TIP = "<html>Implementation of {0} will be used for {1}. Existing implementation of {1} will be removed.";
	public static final String MSG_COMPONENT_ARE_YOU_SURE_REMOVE_IMPLEMENTATION = "Are you sure you want to clear the implementation?";
	/**
	 * {0} starts the sentence: with Login it reads Login will become not implemented.
	 */
	public static final String MSG_COMPONENT_ARE_YOU_SURE_REMOVE_IMPLEMENTATION_HELP = "{0} will become not implemented";
	public static final String MSG_COMPONENT_NEW_ERROR_CODE = "New error type";
	public static final String MSG_COMPONENT_NEW_DEFAULT_CATEGORY = "Default Category";
	public static final String MSG_COMPONENT_ERROR_CODE = "Error code";
    public static final String MSG_COMPONENT_ERROR_TYPES = "Error Types";
    public static final String MSG_COMPONENT_ERROR_TYPES_TOOLTIP = "Manage error types used in the project";
    public static final String MSG_COMPONENT_SELECT_ERROR_TYPE = "Select an error type";
    public static final String MSG_COMPONENT_NO_ERROR_TYPES = "No error types defined.";
    public static final String MSG_COMPONENT_ADD_ERROR_TYPE = "Add Error Type";
    public static final String MSG_COMPONENT_ERROR_TYPE_WITH_THIS_NAME_EXISTS = "Error type with this name already exists";
    public static final String MSG_COMPONENT_ERROR_TYPE_CATEGORY = "Error type category";
    public static final String MSG_COMPONENT_ADD_COMMENT = "Add Comment";
    public static final String MSG_COMPONENT_EDIT_COMMENT = "Edit Comment";
    public static final String MSG_COMPONENT_UNABLE_TO_SET_COMMENT = "Unable to assign commnet";
    public static final String TOOLTIP_SAVE_COMMENT = "Save comment";
    public static final String MSG_COMPONENT_ADD_COMMENT_FOR = "{0}'s comment:";
    public static final String MSG_COMPONENT_REV = "Rev.";
    public static final String MSG_COMPONENT_GLOBAL_VARIABLES = "Global Variables";
    public static final String MSG_COMPONENT_TOOLTIP_GLOBAL_VARIABLES = "View and edit project variables";
	public static final String MSG_COMPONENT_REPLACE_WITH_LAST_CHECKEDIN = "Replace With Last Checked In";
	public static final String MSG_COMPONENT_REPLACE_WITH_LAST_CHECKEDIN_QUESTION = "Are you sure you want to replace \"{0}\" with the last checked in version?";
	public static final String MSG_COMPONENT_REPLACE_WITH_LAST_CHECKEDIN_HELP = "All current changes will be lost.";
	public static final String MSG_COMPONENT_REPLACE_WITH_LAST_CHECKEDIN_ERROR = "Unable to replace \"{0}\" with the last checked in version. Error: \"{0}\".";
	public static final String MSG_COMPONENT_REPLACE = "Replace";

	/**
	 * New-message counts come as a pair. MANY takes the number in {0}, so 5 gives 5 new messages,
	 * while ONE is a fixed sentence for exactly one message.
	 */
	public static final String MSG_COMPONENT_MANY_NEW_EVENTS = "{0} new messages";
	public static final String MSG_COMPONENT_ONE_NEW_EVENTS = "One new message";
	public static final String MSG_COMPONENT_DA_UTILITIES = "DeviceAnywhere Scripting Console";
	public static final String MSG_COMPONENT_SHOW_UTILITY = "Open {0}";
	public static final String TEXT_OUTPUT_CONSOLE_FULL_NAME = "Script Output Console";

	public static final String MSG_COMPONENT_VALIDATION_IN_PROGRESS = "Validation in progress";
	public static final String MSG_COMPONENT_PROBLEMS_TOOLTIP = "Open script validation";
	public static final String MSG_COMPONENT_PROBLEMS_FULL_NAME = "Script Validation";
	public static final String MSG_COMPONENT_PROBLEMS = "Problems";
	public static final String MSG_COMPONENT_DESCRIPTION = "Description";
	public static final String MSG_COMPONENT_RESOURCE = "File";
	public static final String MSG_COMPONENT_PATH = "Path";
	public static final String MSG_COMPONENT_TYPE = "Type";
	public static final String TEXT_UNKNOWN = "Unknown";
	public static final String MSG_COMPONENT_COMPILATION_ERROR = "Compilation error";
	public static final String MSG_COMPONENT_UNCAUGHT_EXCEPTION = "Uncaught exception";
	public static final String MSG_COMPONENT_MISSING_DEPENDENCY = "Missing dependency";
	public static final String MSG_COMPONENT_MISSING_DESCRIPTOR_FILE = "Missing descriptor file";
	public static final String MSG_COMPONENT_MISSING_IMPLEMENTATION = "Missing implementation";
	public static final String MSG_COMPONENT_MISSING_PARAMETER = "Missing parameter";
	public static final String MSG_COMPONENT_EMPTY_COMMAND = "Empty command";
	public static final String MSG_COMPONENT_EMPTY_SLOT = "Empty slot";
	public static final String MSG_COMPONENT_MISSING_SELECTION = "Missing selection";
	public static final String MSG_COMPONENT_RECURSIVE_CALL = "Recursive call";
	public static final String MSG_COMPONENT_INVALID_VALUE = "Invalid Value";
	public static final String MSG_COMPONENT_UNSUPPORTED_DEVICE_FEATURE = "Unsupported device feature";
	public static final String MSG_COMPONENT_WARNINGS = "Warnings";
	public static final String MSG_COMPONENT_ERROR = "Error";
	public static final String MSG_COMPONENT_ERRORS = "Errors";
	/**
	 * Both texts start with a space and sit in parentheses, so they can be appended after a name.
	 * This gives Main (one validation error), or, with {0} set to 3, Main (3 validation errors).
	 */
	public static final String MSG_COMPONENT_ONE_VALIDATION_ERROR = " (one validation error)";
	public static final String MSG_COMPONENT_MANY_VALIDATION_ERRORS = " ({0} validation errors)";
	public static final String MSG_COMPONENT_FIND_PROBLEMS = "Validate Script";
	public static final String MSG_COMPONENT_FINDING_PROBLEMS = "Scanning for problems";
	/**
	 * NO, ONE and MANY cover counts of zero, one and more. Only MANY has a {0}, so 7 gives 7
	 * problems found.
	 */
	public static final String MSG_COMPONENT_NO_PROBLEMS_FOUND = "No problems found.";
	public static final String MSG_COMPONENT_ONE_PROBLEM_FOUND = "One problem found.";
	public static final String MSG_COMPONENT_MANY_PROBLEMS_FOUND = "{0} problems found.";
	public static final String MSG_COMPONENT_VIEW_PROBLEMS = "View Problems";
	public static final String MSG_COMPONENT_RUN_IN_DEBUG_MODE = "Run in Debug Mode";
	public static final String MSG_COMPONENT_VALIDATE_ALL = "Validate All Files";
	public static final String MSG_COMPONENT_PROJECT_BUILD = "Project Build";
	public static final String MSG_COMPONENT_MINIMUM_FRAME_RATE_ERROR = "Frame Rate Error";
	/**
	 * Declared as Object rather than String, so it is not a constant variable. It is not copied
	 * into callers at compile time, and code that needs a String must convert it, for example with
	 * toString().
	 */
	public static final Object MSG_COMPONENT_MINIMUM_FRAME_RATE_FOR_FLV_IS_4 = "Minumum support frame rate for FLV format is 4fps";
	/**
	 * PROBLEMS_FROM and NO_PROBLEMS_IN both put the validated item's name into {0}, for example
	 * Problems Found in Main.
	 */
	public static final String MSG_COMPONENT_PROBLEMS_FROM = "Problems Found in {0}";
	public static final String MSG_COMPONENT_VALIDATE_AGAIN = "Validate Again";
	public static final String MSG_COMPONENT_NO_PROBLEMS_IN = "No Problems Found in {0}";
	public static final String MSG_COMPONENT_NO_SCRIPTING_PROBLEMS_FOUND = "No Scripting Problems Found";
	public static final String MSG_COMPONENT_LOADING = "Loading {0}...";
	public static final String MSG_COMPONENT_SELECT_UPLOAD_APP_TESTCASE = "Application uploader";
	public static final String MSG_COMPONENT_SERACH_RESULTS_TOOLTIP = "Open search results";
	public static final String MSG_COMPONENT_SEARCHING_IN_PROGRESS = "Searching";
	public static final String MSG_COMPONENT_SEARCH_FULL_NAME = "Search Results";
	public static final String MSG_COMPONENT_SEARCH = "Search";
	/**
	 * Takes two values: {0} is the searched text, shown in quotes, and {1} is the count, as in
	 * "tap" - 4 References Found. The ONE and NO variants below keep only {0}.
	 */
	public static final String MSG_COMPONENT_SEARCH_RESULTS_FROM = "\"{0}\" - {1} References Found";
	public static final String MSG_COMPONENT_ONE_SEARCH_RESULTS_FROM = "\"{0}\" - One Reference Found";
	public static final String MSG_COMPONENT_NO_SEARCH_RESULTS_FROM = "\"{0}\" - No References Found";
	public static final String MSG_COMPONENT_SEARCHING = "Searching";
	public static final String MSG_COMPONENT_SEARCH_TOOLTIP = "Search for occurrences";
	public static final String MSG_COMPONENT_SEARCH_FOR = "Search for";
	public static final String MSG_COMPONENT_SEARCH_IN = "Search in";
	public static final String MSG_COMPONENT_ALL_OPEN_PROJECTS = "All open projects";
	public static final String MSG_COMPONENT_SPECIFIC_PROJECT = "Specific project";
	/**
	 * Occurrence counts use the same zero/one/many split. {0} takes the number, so 12 gives 12
	 * occurrences found.
	 */
	public static final String MSG_COMPONENT_MANY_OCCURRENCES_FOUND = "{0} occurrences found";
	public static final String MSG_COMPONENT_ONE_OCCURRENCE_FOUND = "One occurrence found";
	public static final String MSG_COMPONENT_NO_OCCURRENCE_FOUND = "No occurrences found";
	public static final String MSG_COMPONENT_IS_CASE_SENSITIVE = "Case sensitive";
	public static final String MSG_COMPONENT_OCCURRENCES_OF = "Occurrences of \"{0}\"";
	public static final String MSG_COMPONENT_SEARCH_AGAIN = "Search Again";
	public static final String MSG_COMPONENT_SEARCH_IN_PROGRESS = "Searching";
	public static final String MSG_COMPONENT_VIEW_SEARCH_RESULTS = "View Search Results";
	public static final String MSG_COMPONENT_SEARCH_FOR_REFERENCES = "Find References";
	public static final String MSG_COMPONENT_SEARCH_FOR_OCCURRENCES = "Search";
	/**
	 * The <html> prefix with <b> tags makes the menu item name render in bold in Swing components.
	 */
	public static final String MSG_COMPONENT_SELECT_PROJECT_TO_VALIDATE = "<html>To validate a project please select <b>Validate All Files</b> from the project menu.";
	public static final String MSG_COMPONENT_SELECT_PROJECT_TO_SEARCH = "<html>To search for text select a project and select <b>Search</b> from the project menu.";
	public static final String MSG_COMPONENT_UNABLE_TO_LOAD_PROOFS = "Unable to load proofs";
	public static final String MSG_COMPONENT_LOADING_PROOF = "Loading proof";
	public static final String MSG_COMPONENT_ADD_CATEGORY = "Add Category";
	public static final String MSG_COMPONENT_RENAME_CATEGORY = "Rename Category";
	public static final String MSG_COMPONENT_DELETE_CATEGORY = "Delete Category";
	public static final String MSG_COMPONENT_CATEGORY_EXISTS = "Category already exists";
	public static final String MSG_COMPONENT_ENTER_CATEGORY = "Enter New Category";
	public static final String MSG_COMPONENT_SCHEDULING = "Scheduling";
	public static final String MSG_COMPONENT_RUN_ALL = "Run All";
	public static final String MSG_COMPONENT_DEFINITION = "Definition";
	public static final String MSG_COMPONENT_SCHEDULES = "Schedules";
	public static final String MSG_UNABLE_TO_PARSE_TESTCASE = "Unable to parse a test case";
	public static final String MSG_COMPONENT_EDIT_TESTCYCLE_DEVICES = "Edit Test Cycle Devices";
	public static final String MSG_COMPONENT_PRIMARY_DEVICES = "Primary Devices";
	public static final String MSG_COMPONENT_CHANGE_SLOT_ASSIGNMENTS = "Manage slot assignments of secondary devices";
	public static final String MSG_COMPONENT_SECONDARY_DEVICES = "Slot Assignments";
	public static final String MSG_COMPONENT_SELECT_A_DEVICE = "Please select a device.";
	public static final String MSG_COMPONENT_UNABLE_TO_PARSE_TESTCASES = "Unable to parse test cases from a test cycle";
	public static final String MSG_COMPONENT_PRIMARY_DEVICE = "Primary device";
	public static final String MSG_COMPONENT_UNABLE_TO_PUBLISH_PROJECT = "Unable to publish the project";
	public static final String MSG_COMPONENT_ADD_IMAGE = "Add Image";
	/**
	 * Both match texts take an error count in {0}; with 2 they read Should Not Match (2 errors)
	 * and Should Match (2 errors).
	 */
	public static final String MSG_COMPONENT_SHOULD_NOT_MATCH_BUT_MATCH = "Should Not Match ({0} errors)";
	public static final String MSG_COMPONENT_SHOULD_MATCH_BUT_NOT_MATCH = "Should Match ({0} errors)";
	public static final String MSG_COMPONENT_WAIT_IMAGE_OPTIONS = "Match Options";
	public static final String MSG_COMPONENT_WAIT_IMAGE_MATCH_AREA = "Match Region";
	public static final String MSG_COMPONENT_ADDING_TO_LIBRARY = "Adding to library";
	public static final String MSG_COMPONENT_CANT_ADD_TO_LIBRARY = "Unable to add to library";
	public static final String MSG_COMPONENT_IMAGE_ADDED_TO_LIBRARY = "Added to library";
	/**
	 * Six run/upload labels: three for uploading results and three for appending to the last
	 * result. Each group has a run form, an only form and an email form.
	 */
	public static final String MSG_COMPONENT_RUN_UPLOAD_RESULTS = "Run And Upload Results";
	public static final String MSG_COMPONENT_RUN_UPLOAD_RESULTS_ONLY = "Upload Only";
	public static final String MSG_COMPONENT_RUN_UPLOAD_EMAIL_RESULTS = "Upload And Email";
	public static final String MSG_COMPONENT_RUN_APPEND_RESULTS = "Run And Append To Last Result";
	public static final String MSG_COMPONENT_RUN_APPEND_RESULTS_ONLY = "Append Only";
	public static final String MSG_COMPONENT_RUN_APPEND_EMAIL_RESULTS = "Append And Email";
	/**
	 * Asks for email addresses joined by semicolons, so two addresses are entered with a ; between
	 * them.
	 */
	public static final String MSG_COMPONENT_EMAIL_RESULT_ADVISORY = "Please enter a semi-colon separated list of address you would like execution summary to be emailed to.";
	public static final String MSG_COMPONENT_ENABLE_MONITOR = "Enable Monitor";
	public static final String MSG_COMPONENT_DISABLE_MONITOR = "Disable Monitor";
	public static final String MSG_COMPONENT_MONITOR_SUCCESSFULLY_UPDATED = "Monitor Updated Successfully";
	public static final String MSG_COMPONENT_PROJECT_UPDATED = "Project Updated";
	public static final String MSG_COMPONENT_PROJECT_UPDATED_QUESTION = "Would you like to accept changes to the project?";
	public static final String MSG_COMPONENT_PROJECT_UPDATED_HELP = "Project was updated on DeviceAnywhere Portal. Accepting changes will allow you to see all modifications made on the portal. Local changes will be preserved.";
	public static final String MSG_UNABLE_TO_ADD_TESTCASE = "Unable to add testcase ";
	public static final String MSG_COMPONENT_UNABLE_TO_ADD_DEVICE = "Unable to add device ";
	public static final String MSG_UNABLE_TO_ADD_DECLARATION = "Unable to add declaration";
	public static final String MSG_COMPONENT_SELECT_TESTCASE_THAT_IMPLEMENTS = "This testcase implements following testplan item";
	public static final String MSG_COMPONENT_TESTPLAN_TESTCASE_TITLE = "Testplan Testcase";
	public static final String MSG_COMPONENT_TESTPLAN_TESTCASE_TOOLTIP = "Link with testplan portal testcase";
	public static final String MSG_COMPONENT_NO_TESTCASE = "No testcase";
	public static final String MSG_COMPONENT_DESCRIPTION_FOR_OBJECT_AVAILABLE = "A descrtipion is available for \"{0}\"";
	public static final String MSG_COMPONENT_VIEW_DESCRIPTION = "View Description";
	public static final String MSG_COMPONENT_CLOSE_MESSAGE = "Close this message";
	public static final String MSG_COMPONENT_MARK_IMPLEMENTED = "Mark Implemented";
	public static final String MSG_COMPONENT_EDIT_IMPLEMENTED_DEVICES = "Edit Implemented Devices";
	public static final String MSG_COMPONENT_SAVE_CHANGES = "Save Changes";
	/**
	 * {0} names the object. The closing colon in both this text and the manual text below leaves
	 * room for a device list after it.
	 */
	public static final String OBJECT_IS_AUTOMATED_ON = "{0} is automated on following devices:";
	public static final String MANUAL_DEFINED_FOR_OBJECT_ON = "Manual testcases defined for {0} on following devices:";
	public static final String MSG_COMPONENT_IMPL = "Impl.";
	public static final String MSG_COMPONENT_DEVICE = "Device";
	public static final String MSG_COMPONENT_IMPLEMENTED_BY = "Implemented By";
	public static final String MSG_COMPONENT_IMPLEMENTED_AT = "Implemented At";
	public static final String MSG_COMPONENT_TEST_CASE_SCHEDULING_ENABLE_TEXT = "Allow test case to run on Live Test Server";
	public static final String MSG_COMPONENT_TEST_CASE_SCHEDULING_LOCATION_TEXT = "Location:";
	public static final String MSG_COMPONENT_TEST_CASE_SCHEDULING_MULTI_DEVICE_TEXT = "Devices:";
	public static final String MSG_COMPONENT_TEST_CASE_SCHEDULING_SINGLE_DEVICE_TEXT = "Device:";
	/**
	 * Ends with a colon and a space, so the semicolon-separated address list can follow on the
	 * same line.
	 */
	public static final String MSG_COMPONENT_EMAIL_EXEC_SUMMARY_TO_TEXT = "Email Execution Summary to (semi colon-separated): ";

	public static final String ACTION_RECORD = "Record";

	public static final String MSG_COMPONENT_RECORDING_ERROR_ALREADY_RECORDING = "Unable to start recording the script, because there is another recording in progress.";

	/**
	 * {0} receives the device name. With Phone A, the text ends because Phone A is not acquired.
	 */
	public static final String MSG_COMPONENT_RECORDING_ERROR_DEVICE_NOT_LOCKED = "Unable to start recording the script because {0} is not acquired.";
	public static final String MSG_COMPONENT_RECORDING = "Recording...";
	/**
	 * {0} is shown in quotes as the name of the item being recorded. The details line below spells
	 * out that choosing Stop ends the recording and closes the tab.
	 */
	public static final String MSG_COMPONENT_CLOSE_TAB_STOP_RECORDING = "Should recording of \"{0}\" be stopped?";
	public static final String MSG_COMPONENT_CLOSE_TAB_STOP_RECORDING_DETAILS = "If you choose Stop active recording will be stopped and tab will be closed.";
	public static final String MSG_COMPONENT_STOP_RECORDING = "Stop Recording";
	public static final String MSG_COMPONENT_UNDO_CHECKOUTS = "Rollback Changes";
	/**
	 * The rollback texts put the folder name into {0}. The question reads Would you like to
	 * rollback all changes in Scripts?, and the in-progress text reads Rolling back all changes in
	 * "Scripts"...
	 */
	public static final String MSG_COMPONENT_UNDO_CHECKOUTS_IN_FOLDER_HELP = "All local changes \"{0}\" will be lost.";
	public static final String MSG_COMPONENT_UNDO_CHECKOUTS_IN_FOLDER = "Would you like to rollback all changes in {0}?";
	public static final String MSG_COMPONENT_UNDO_ALL_CHECKOUTS = "Rollback All";
	public static final String MSG_COMPONENT_UNDOING_CHECKOUTS_IN_FOLDER = "Rolling back all changes in \"{0}\"...";
	public static final String MSG_COMPONENT_UNABLE_TO_UNDO_CHECOUT = "Unable to undo checkouts cascade in \"{0}\"";


	public static final String MSG_ALLOW_RECORD_PLAYBACK = "Configure this project to have Record & Playback support. This cannot be undone";
	/**
	 * Holds the same sentence as TEXT_WARNING_RP1, but as plain text without the HTML wrapper and
	 * italics.
	 */
	public static final String MSG_WARNING_RECORDANDPLAYBCK = "Record and Playback is an addition to the existing visual scripting interface that enables you to record scripts by directly interacting with a device. Please refer to the User Guide for details.";
	public static final String MSG_WARNING_DELETE_TIMEOUT = "Cannot delete Timeout branch.";
	public static final String MSG_WARNING_BRANCH_EXISTS = "Branch Name already exists.";
    public static final String MSG_ENTER_BRANCH = "Enter Branch Name.";
    public static final String MSG_RENAME_WARNING = "Note: renaming will cause you to lose any history associated with the original name.";
    /**
     * Like the other literal String fields, this text is copied into the classes that read it when
     * they are compiled, so changing it needs those classes recompiled.
     */
    public static final String MSG_WARNING_COMMAND_NAME_EMPTY = "Command name cannot be empty.";
}
