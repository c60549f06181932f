/*
 * Holds the fixed English texts and the one icon that the script panel shows: labels, captions,
 * option names, notes and error messages for the command editors, grouped under comments that name
 * the command they serve. All members are public static final, so callers read them through the
 * class name and none can be reassigned. Texts that begin with <html> are rendered as HTML by
 * Swing components, and texts holding {0} or {1} are patterns with positional slots that a caller
 * fills before display. Some sentences are split across numbered constants that are meant to be
 * read in order with values placed between them.
 */
package com.mc.scripting.ui.common.features.script.panel;

import com.mc.scripting.ui.common.ScriptingUIDefines;

import javax.swing.ImageIcon;

/**
 * UI texts and other variables
 */
public class ScriptPanelUIDefines extends ScriptingUIDefines {

    /**
     * Unlike the strings below, this is not a compile-time constant: the ImageIcon is built by
     * newIcon when the class is initialized. Reading only the string constants does not trigger
     * that initialization, because their values are copied into callers at compile time. One
     * instance is shared by every user, so changing its image or description affects every place
     * that shows it.
     */
    public final static ImageIcon s_commandUnknown = newIcon("images/Question24.png");

    //UI text
    public final static String MSG_COMPONENT_NOTHING_SELECTED = "Nothing Selected";

    /**
     * String constants initialized with literals are inlined into each class that reads them, so
     * after any text here is changed, the classes that use it must be recompiled or they keep
     * showing the old text.
     */
    public final static String MSG_COMPONENT_NO_ELEMENT_SELECTED = "No Script Element Selected";
    public final static String MSG_COMPONENT_WEBELEMENT = "Web Element";
    public final static String MSG_COMPONENT_WEBWAIT = "Wait Web";
    public final static String MSG_COMPONENT_WEBFORM = "Web Form";
    public final static String MSG_COMPONENT_WEBCLICk = "Web Touch";

    public final static String MSG_COMPONENT_PROPERTIES = "Properties";
    public final static String MSG_COMPONENT_COMMENTS = "Comments";
    public final static String MSG_COMPONENT_ADVANCED = "Advanced";
    public final static String MSG_COMPONENT_RESULTS = "Results";


    /**
     * Begins with <html>, so a Swing label or tooltip parses it as HTML rather than plain text; no
     * closing tag is needed for that.
     */
    public final static String MSG_COMPONENT_IS_CHECKPOINT = "<html>Take a snapshot before and after executing the command";

    public final static String  MSG_COMPONENT_SHOW_INSPECTOR_IN_A_SEPARATE_WINDOW = "Show inspector in a separate window";
    public final static String  MSG_COMPONENT_SHOW_INSPECTOR_IN_EDITOR = "Show inspector next to the script";
    public final static String MSG_COMPONENT_RECORD = "Record";
    public final static String MSG_COMPONENT_SEND = "Send";
    public final static String MSG_COMPONENT_USE = "Use";
    public final static String  MSG_COMPONENT_KEY_SEQUENCE = "Key Sequence";
    public final static String  MSG_COMPONENT_SWIPE = "Swipe";
    public final static String MSG_COMPONENT_TOUCH = "Touch";
    public final static String MSG_COMPONENT_SEND_KEYS = "Send Keys";
    public final static String MSG_COMPONENT_FIND_STATE = "Find State";
    public final static String MSG_COMPONENT_FIND_TEXT = "Find Text";
    public final static String MSG_COMPONENT_FIND_IMAGE = "Find Image";

    /**
     * Pattern with two slots: with {0} = count and {1} = 5 it reads Default value of "count" is
     * "5". The escaped quotes become literal double quotes. Because the text starts with <html>,
     * the substituted values are parsed as HTML too, so a value containing < or & may not display
     * as typed.
     */
    public final static String MSG_COMPONENT_VARIABLE_DEFAULT = "<html>Default value of \"{0}\" is \"{1}\".";

    public final static String MSG_COMPONENT_SUCCESS_RESULT_MESSAGE = "Successful result details";
    public final static String MSG_COMPONENT_FAIL_RESULT_MESSAGE = "Failure details";

    //doWait
    public final static String MSG_COMPONENT_PAUSE_EXECUTION_FOR = "Wait for";
    public final static String MSG_COMPONENT_SECONDS = "seconds";

    //Command options
    public final static String MSG_COMPONENT_FIND_AN_IMAGE = "Find an Image";
    public final static String MSG_COMPONENT_FIND_A_STATE = "Find a State";
    public final static String MSG_COMPONENT_SHOW_OPTIONS_EDITOR = "Show Options Editor";

    //doTurn
    public final static String MSG_COMPONENT_CONNECT_BATTERY = "Connect battery";
    /**
     * The doTurn texts come in on and off pairs; each side of a pair is its own constant, so
     * rewording one leaves its counterpart unchanged.
     */
    public final static String MSG_COMPONENT_DISCONNECT_BATTERY = "Disconnect battery";

    public final static String MSG_COMPONENT_DISCONNECT_CHARGER = "Disconnect wall charger";
    public final static String MSG_COMPONENT_CONNECT_CHARGER = "Connect wall charger";


    public final static String MSG_COMPONENT_CONNECT_DATA_CABLE = "Connect data cable";
    public final static String MSG_COMPONENT_DISCONNECT_DATA_CABLE = "Disconnect data cable";

    public final static String MSG_COMPONENT_TURN_ON_CAMERA_LIGHT = "Turn on camera light";
    public final static String MSG_COMPONENT_TURN_OFF_CAMERA_LIGHT = "Turn off camera light";

    public final static String MSG_COMPONENT_TURN_ON_RF_SWITCH = "Enable signal booster";
    public final static String MSG_COMPONENT_TURN_OFF_RF_SWITCH = "Disable signal booster";

    public final static String MSG_COMPONENT_FAKE_LOW_BATTERY = "Start emulating low battery signal";
    public final static String MSG_COMPONENT_STOP_FAKE_LOW_BATTERY = "Stop emulating low battery signal";

    //doSms
    public final static String MSG_COMPONENT_SMS_TEXT_TO_SEND = "SMS text to send";
    /**
     * HTML text, so Swing renders it as markup.
     */
    public final static String MSG_COMPONENT_USE_UPLOAD_APP_TO_UPLOAD_APP = "<html>Note: use Upload Application command to send an SMS with a URL to your application.";

    // data cable
    public final static String MSG_COMPONENT_DATA_CABLE_NOTE = "<html>Note: it might take up to 10 seconds for the data cable to be fully connected or disconnected.";

    //doCaptureScreen
    public final static String MSG_COMPONENT_TAKE_REGULAR_SNAPSHOT = "Take a single snapshot";
    public final static String MSG_COMPONENT_TAKE_SCROLLING_SNAPSHOT = "Images of scrolling screen";
    /**
     * Long HTML help text; as markup, Swing lays it out as HTML rather than as a single plain-text
     * line.
     */
    public final static String MSG_COMPONENT_TAKE_SCROLLING_SNAPSHOT_HELP = "<html>A scrolling screen is captured in multiple screenshots taken till the screen stops scrolling. Resulting screenshots are series of image files.";
    public final static String MSG_COMPONENT_SNAPSHOT_TYPE = "Snapshot type";
    /**
     * Same text as MSG_COMPONENT_TOUCH but a separate constant, so either can be reworded without
     * touching the other. While both read Touch, code that told options apart by their label text
     * could not distinguish them.
     */
    public final static String MSG_COMPONENT_REGULAR_TOUCH = "Touch";

    //doRecordVideo
    public final static String MSG_COMPONENT_START_VIDEO_RECORDING = "Start Video Recording";
    public final static String MSG_COMPONENT_START_IMAGE_CAPTURING = "Start Image Capturing";
    public final static String MSG_COMPONENT_STOP = "Stop";
    public final static String MSG_COMPONENT_VIDEO_TYPE = "Video type";
    /**
     * Label for the frame rate setting; MSG_COMPONENT_FPS below holds the matching unit text.
     */
    public final static String MSG_COMPONENT_FRAME_RATE = "Frame rate";
    public final static String MSG_COMPONENT_AUDIO = "Audio";
    public final static String MSG_COMPONENT_DO_NOT_INCLUDE = "Not included";
    public final static String MSG_COMPONENT_DO_INCLUDE = "Included";
    public final static String MSG_COMPONENT_CAPTURE_EVERY = "Capture every";
    /**
     * Differs from MSG_COMPONENT_SECONDS only by the trailing period. Read after
     * MSG_COMPONENT_CAPTURE_EVERY with a value between them it closes the sentence: Capture every
     * 5 seconds.
     */
    public final static String MSG_COMPONENT_CAPTURE_SECONDS = "seconds.";
    public final static String MSG_COMPONENT_FPS = "frames per second";
    public final static String MSG_COMPONENT_CHOOSE_STATE = "Please associate a state for the command";
    public final static String MSG_COMPONENT_SNAPSHOT = "Snapshot";

    //doAction
    public final static String MSG_COMPONENT_SWIPE_OFFSET_1 = "Swipe from (";
    /**
     * Read in numeric order with the piece above and the four below, with four offsets placed
     * between them, this forms one sentence: with 10, 20, -5 and 0 the first five pieces read
     * Swipe from (10,20) to (-5,0) offsets, and piece 6 follows. Pieces 2 and 4 hold the same
     * comma but stay separate constants, so each position can change alone.
     */
    public final static String MSG_COMPONENT_SWIPE_OFFSET_2 = ",";
    public final static String MSG_COMPONENT_SWIPE_OFFSET_3 = ") to (";
    public final static String MSG_COMPONENT_SWIPE_OFFSET_4 = ",";
    public final static String MSG_COMPONENT_SWIPE_OFFSET_5 = ") offsets";
    /**
     * Starts without a leading space, so it does not carry the gap after piece 5 itself.
     */
    public final static String MSG_COMPONENT_SWIPE_OFFSET_6 = "from the center of found region.";

    //doWaitEvent
    public final static String MSG_COMPONENT_TIMEOUT = "Timeout";
    /**
     * Same text as MSG_COMPONENT_EXTRACT_IMAGE further down, kept as a separate constant.
     */
    public final static String MSG_COMPONENT_IMAGE = "Image";
    public final static String MSG_COMPONENT_TEXT = "Text";
    public final static String MSG_COMPONENT_STATE = "State";

    public final static String MSG_COMPONENT_IF_IMAGE_MATCHES = "Wait for image";
    public final static String MSG_COMPONENT_IF_TEXT_MATCHES = "Wait for text";
    public final static String MSG_COMPONENT_IF_STATE_MATCHES = "Wait for state";
    public final static String MSG_COMPONENT_IF_AUDIO_MATCHES = "Wait for audio";

    public final static String MSG_COMPONENT_IF_EVENT_MATCHES = "If event matches";
    public final static String MSG_COMPONENT_IF_WEB_ELEMENT_MATCHES = "Wait for web element";
    public final static String MSG_COMPONENT_IF_TEXT_OBJECT_MATCHES = "Wait for text object";
    public final static String MSG_COMPONENT_IF_OBJECT_MATCHES = "Wait for object";

    /**
     * Same text as MSG_COMPONENT_WEBELEMENT above, kept as a separate constant.
     */
    public final static String MSG_COMPONENT_WEB_WAIT = "Web Element";
    public final static String MSG_COMPONENT_WAIT_OBJECT = "Wait Object";
    public final static String MSG_COMPONENT_REMOVE = "Remove";
    public final static String MSG_COMPONENT_ADD = "Add";

    /**
     * HTML text, so Swing parses it as markup.
     */
    public final static String MSG_COMPONENT_CLICK_ON_A_BRANCH_TO_SELECT = "<html>Click on a branch name to view its details.";

    public final static String MSG_COMPONENT_TIMEOUT_AFTER = "If no conditions matched timeout after";

    /**
     * Patterns with one slot: with {0} = 2 this reads If image 2 matches, and the next reads If
     * event 2 matches.
     */
    public static final String MSG_COMPONENT_IF_IMAGE_MATCHES_NUMBER = "If image {0} matches";
    public static final String MSG_COMPONENT_IF_EVENT_MATCHES_NUMBER = "If event {0} matches";

    public final static String MSG_COMPONENT_CONDITION_LOWER_CASE = "condition";
    public final static String MSG_COMPONENT_KEY_SEQUENCE_LOWER_CASE = "key sequence";

    /**
     * The eight NAV_TO pieces, read in order with values between them, form three sentences: with
     * key sequence K, condition C, a count of 3 and a timeout of 30 they read Send K while C is
     * not matched. Repeat no more than 3 times. Timeout after 30 seconds if C can not be matched.
     * This piece holds the same text as MSG_COMPONENT_SEND but is a separate constant.
     */
    public final static String MSG_COMPONENT_NAV_TO_1 = "Send";
    public final static String MSG_COMPONENT_NAV_TO_2 = "while";
    public final static String MSG_COMPONENT_NAV_TO_3 = "is not matched.";
    public final static String MSG_COMPONENT_NAV_TO_4 = "Repeat no more than";
    /**
     * Same text as MSG_COMPONENT_ITERATE_1, each kept as its own constant so either sentence can
     * change alone.
     */
    public final static String MSG_COMPONENT_NAV_TO_5 = "times.";
    public final static String MSG_COMPONENT_NAV_TO_6 = "Timeout after";
    public final static String MSG_COMPONENT_NAV_TO_7 = "seconds if";
    public final static String MSG_COMPONENT_NAV_TO_8 = "can not be matched.";

    public final static String MSG_COMPONENT_LOGIC = "Logic";
    public final static String MSG_COMPONENT_CONDITION = "Condition";


    //doWaitByVolumeThreshold
    public final static String MSG_COMPONENT_DETECT_ANY_SOUND = "Detect any sound";
    public final static String MSG_COMPONENT_DETECT_DTMF_TOME = "Detect DTMF tone";

    public final static String MSG_COMPONENT_VOLUME_THRESHOLD = "Volume sensitivity";
    /**
     * Labels for the volume sensitivity setting; the note in MSG_COMPONENT_NOTE_NOISE_THRESHOLD
     * refers to the same setting.
     */
    public final static String MSG_COMPONENT_SENSITIVE = "High";
    public final static String MSG_COMPONENT_INSENSITIVE = "Low";
    public final static String MSG_COMPONENT_DTMF_TONE_SEQUENCE = "Tone Sequence";
    /**
     * The unit ms is part of the label, so the value beside it is read as milliseconds: 250 is a
     * quarter of a second.
     */
    public final static String MSG_COMPONENT_DTMF_TONE_DURATION = "Tone Duration(ms)";
    public final static String MSG_COMPONENT_PLAY_TONE = "Play Tone";
    public final static String MSG_COMPONENT_PLAY_AUDIO_FILE = "Play audio file";
    public final static String MSG_COMPONENT_SELECT_RECORDING = "Select Recording";
    public final static String MSG_COMPONENT_PLAY_SELECTED_FILE = "Play File";
    public final static String  MSG_COMPONENT_PLAY_GENERATED_DTMF_TOME = "Play generated DTMF tone";
    public final static String  MSG_COMPONENT_PRESS_KEYS_DTMF = "Press Numeric Keys for DTMF";

    /**
     * HTML note, so Swing parses it as markup.
     */
    public final static String  MSG_COMPONENT_PLAY_AUDIO_FILE_NOTE = "<html>Selected audio file will be uploaded and saved with this command.";
    public final static String  MSG_COMPONENT_AUDIO_FILES = "Audio Files";
    public final static String  MSG_COMPONENT_AUDIO_FILE_SIZE_TOO_LARGE = "Recording Is Too Large";
    /**
     * The 10MB figure exists here only as text; nothing in this class checks a file size, so this
     * message and whatever enforces the limit must be kept in agreement.
     */
    public final static String  MSG_COMPONENT_AUDIO_FILE_SIZE_TOO_LARGE_DETAILS = "Please make sure that recording size does not exceed 10MB.";

    public final static String  MSG_COMPONENT_LOOP_FIXED = "Iterate fixed number of times";
    public final static String  MSG_COMPONENT_LOOP_CONDITIONAL = "Iterate while all expressions match";
    public final static String  MSG_COMPONENT_LOOP_DATA_SET = "Iterate over rows of a data set";
    /**
     * Read with a count between them, these two pieces form one sentence: Iterate 5 times.
     */
    public final static String  MSG_COMPONENT_ITERATE_0 = "Iterate";
    public final static String  MSG_COMPONENT_ITERATE_1 = "times.";
    public final static String  MSG_COMPONENT_ADD_EXPRESSION = "Add Expression";
    public final static String  MSG_COMPONENT_REMOVE_EXPRESSION = "Remove Expression";
    public final static String  MSG_COMPONENT_VARIABLE = "Variable";
    public final static String  MSG_COMPONENT_IS_EQUAL_TO = "Is Equal To";
    public static final String MSG_COMPONENT_SINGLE = "Single";
    public static final String MSG_COMPONENT_MULTIPLE = "Multiple";
    public static final String MSG_COMPONENT_DEFAULT = "Default";
    public static final String MSG_COMPONENT_IF_CONDITION_IS_TRUE = "If condition is true";
    /**
     * Pattern with one slot: with {0} = 3 it reads If condition 3 is true.
     */
    public static final String MSG_COMPONENT_IF_CONDITION_IS_TRUE_NUMBER = "If condition {0} is true";
    public static final String MSG_COMPONENT_IF_ONE_EXPRESSION_IS_TRUE = "If variable equals value";
    /**
     * Carries a usage instruction in parentheses inside the label text, so that instruction shows
     * wherever this label does.
     */
    public static final String MSG_COMPONENT_IF_ALL_EXPRESSIONS_ARE_TRUE = "If all expressions are true. (After adding an expression please double-click the row to edit)";
    public static final String MSG_COMPONENT_LOOP_LOGIC = "Loop Logic";
    public static final String MSG_COMPONENT_BRANCH_LOGIC = "Branch Logic";
    public static final String MSG_COMPONENT_ADD_EVENT = "Add Event";
    public static final String MSG_COMPONENT_ADD_BRANCH = "Add Branch";


    public static final String MSG_COMPONENT_IF_VARIABLE = "If variable";
    /**
     * Lower-case form, unlike MSG_COMPONENT_IS_EQUAL_TO, because it continues the sentence started
     * by MSG_COMPONENT_IF_VARIABLE: If variable count is equal to 5.
     */
    public static final String MSG_COMPONENT_IF_IS_EQUAL_TO = "is equal to";

    //doRecordAudio
    public final static String MSG_COMPONENT_START_RECORDING = "Start Recording";

    //doWaitForObject
    public final static String MSG_COMPONENT_SELECT = "Select";
    public final static String MSG_COMPONENT_SELECT_AN_ACTION = "Select Action";
    public final static String MSG_COMPONENT_SELECT_TESTCASE = "Select Testcase";

    //doWaitEvent
    public final static String MSG_COMPONENT_WAITEVENT           = "WaitEvent";
    public final static String MSG_COMPONENT_CAPTURE             = "Capture";
    //ScriptElementTree
    public final static String MSG_COMPONENT_FAVORITES = "Favorites";

    /**
     * Pattern with one slot: with {0} = Touch it reads Add Touch to Script.
     */
    public final static String MSG_COMPONENT_ADD_COMMAND_TO_SCRIPT = "Add {0} to Script";
    public final static String MSG_COMPONENT_ADD_COMMAND_MARK_AS_FAVORITE = "Mark Favorite";
    /**
     * Pair with the line above; the two texts are opposite states of the same favorite mark.
     */
    public final static String MSG_COMPONENT_ADD_COMMAND_MARK_AS_NOT_FAVORITE = "Unmark Favorite";
    public final static String MSG_COMPONENT_CATEGORY = "Category";

    //doStop
    public final static String MSG_COMPONENT_INCLUDE_ERROR_TYPE = "Include error type";
    public static final String MSG_COMPONENT_ERROR_TYPE = "Error type";
    public static final String MSG_COMPONENT_ERROR_TYPE_TITLE = "Error Type";
    public static final String MSG_COMPONENT_MESSAGE = "Message";
    /**
     * HTML with a <b> tag, so Swing shows the message in bold.
     */
    public final static String MSG_COMPONENT_ERROR_NONE_SELECTED = "<html><b>No error code selected</b>";
    public final static String MSG_COMPONENT_DO_NOT_ADD_ERROR_INFORMATION = "Do not add error code";
    /**
     * Although it begins with <, it does not start with <html>, so Swing shows the angle brackets
     * literally instead of parsing them as a tag.
     */
    public final static String MSG_COMPONENT_SELECT_ERROR_CODE = "<Select Error Code>";

    public final static String MSG_COMPONENT_START_ROW = "Start from";
    public final static String MSG_COMPONENT_END_ROW = "End at";

    public final static String MSG_COMPONENT_DATASET = "Data set";
    public final static String MSG_COMPONENT_ITERATION_LOGIC = "Iteration logic";

    public final static String MSG_COMPONENT_FIRST_ROW = "First row";
    public final static String MSG_COMPONENT_LAST_ROW = "Last row";

    public final static String MSG_COMPONENT_SECOND_ROW = "2nd row";
    public final static String MSG_COMPONENT_THIRD_ROW = "3rd row";
    /**
     * The four suffix patterns each take the row number in {0}. Picking one follows the English
     * ordinal rule on the last digits: 21 gives 21st row, 22 gives 22nd row and 23 gives 23rd row,
     * while 11, 12 and 13 take th, as do numbers ending in 0 or in 4 to 9.
     */
    public final static String MSG_COMPONENT_SUFFIX_TH_ROW = "{0}th row";
    public final static String MSG_COMPONENT_SUFFIX_ST_ROW = "{0}st row";
    public final static String MSG_COMPONENT_SUFFIX_ND_ROW = "{0}nd row";
    public final static String MSG_COMPONENT_SUFFIX_RD_ROW = "{0}rd row";

    public final static String MSG_COMPONENT_ITERATE_OVER_ALL_DATASET_ROWS = "Iterate over all dataset rows";
    public final static String MSG_COMPONENT_ITERATE_OVER_SELECTED_DATASET_ROWS = "Iterate over interval";

    //ScriptSetVariableView

    public static final String MSG_COMPONENT_USE_HARDCODED_VALUE = "Use hardcoded value";
    public static final String MSG_COMPONENT_COPY_FROM_VARIABLE = "Copy from other variable";
    public static final String MSG_COMPONENT_BOOLEAN = "Boolean";
    public static final String MSG_COMPONENT_VARIABLE_TO_SET = "Select Variable";
    public static final String MSG_COMPONENT_VARIABLE_TO_SETQID = "Set Variable Which holds QID value";
    public static final String MSG_COMPONENT_VARIABLE_TO_GETQID = "Set QID Variable";
    public static final String MSG_COMPONENT_VARIABLE_TO_TRACE = "Application name to Trace";
    public static final String MSG_COMPONENT_VARIABLE_TO_STARTTRACE = "Application name to Start Trace";
    public static final String MSG_COMPONENT_VARIABLE_TO_STOPTRACE = "Application name to Stop Trace";
    public static final String MSG_COMPONENT_ADD_REMOVE_VARIABLE = "Add/ Remove";
    public static final String MSG_COMPONENT_NEW_VALUE = "New value";
    public static final String MSG_COMPONENT_STRING_VALUE = "Set String Value";
    public static final String MSG_COMPONENT_NUMERIC_VALUE = "Set Numeric Value";
    public static final String MSG_COMPONENT_BOOLEAN_VALUE = "Set Boolean Value";
    public static final String MSG_COMPONENT_VARIABLE_NAME = "Variable name";
    /**
     * Not HTML, so the path substituted for {0} shows exactly as given, inside literal double
     * quotes: Full path is "a/b.png".
     */
    public static final String MSG_COMPONENT_FULL_PATH_TOOLTIP = "Full path is \"{0}\".";
    public static final String MSG_COMPONENT_NO_MATCH = "Nothing Matched";

    /**
     * HTML note, so Swing parses it as markup.
     */
    public static final String MSG_COMPONENT_NOTE_NOISE_THRESHOLD = "<html>Note: use lower volume sensitivity to filter out ambient noise.";
    public static final String MSG_COMPONENT_APPLICATION_NAME_AND_VERSION = "Application name and version";

    public final static String MSG_COMPONENT_ACTIVE_OPTION_WAIT_IMAGE = "Note: displaying options for wait image";
    public final static String MSG_COMPONENT_ACTIVE_OPTION_WAIT_TEXT = "Note: displaying options for wait text";
    public final static String MSG_COMPONENT_ACTIVE_OPTION_WAIT_STATE = "Note: displaying options for wait state";

    public final static String MSG_COMPONENT_SEARCH_FOR_IMAGE = "Search for an image";
    public final static String MSG_COMPONENT_SEARCH_FOR_TEXT = "Search for text";
    public final static String MSG_COMPONENT_SEARCH_FOR_STATE = "Search for state";
    public final static String MSG_COMPONENT_DO_REGULAR_TOUCH = "do regular touch";
    public final static String MSG_COMPONENT_DO_SWIPE = "do a swipe";
    /**
     * Pattern with two slots; the lower-case texts just above are worded to fill them: with Search
     * for an image and do a swipe it reads Search for an image and do a swipe.
     */
    public final static String MSG_COMPONENT_FIND_AND_TOUCH_ADVANCED_CAPTION = "{0} and {1}";
    /**
     * Patterns with one slot each: with {0} = a data set the first reads Loop using a data set.
     */
    public final static String MSG_COMPONENT_LOOP_USING = "Loop using {0}";
    public final static String MSG_COMPONENT_SET_VARIABLE_USING = "Set variable using {0}";
    public final static String MSG_COMPONENT_UPLOAD_FROM = "Upload from {0}";

    /**
     * Pattern with two slots; the lower-case texts below fit the second slot: with Main and single
     * expression it reads Branch "Main" uses single expression.
     */
    public final static String MSG_COMPONENT_BRANCH_USING = "Branch \"{0}\" uses {1}";

    public final static String MSG_COMPONENT_SINGLE_EXPRESSION_LOW = "single expression";
    public final static String MSG_COMPONENT_MULTIPLE_EXPRESSIONS_LOW = "multiple expressions";

    /**
     * Same shape as MSG_COMPONENT_BRANCH_USING without the leading word: with Image and multiple
     * expressions it reads "Image" uses multiple expressions.
     */
    public final static String MSG_COMPONENT_WAIT_EVENT_USING = "\"{0}\" uses {1}";
    public final static String MSG_COMPONENT_VIDEO_RECORDING_WILL_BE_STOPPED = "Video capture will be stopped.";
    public final static String MSG_COMPONENT_START_VIDEO_CAPTURE_TITLE = "Start Video Capture";
    public final static String MSG_COMPONENT_STOP_VIDEO_CAPTURE_TITLE = "Stop Video Capture";
    public final static String MSG_COMPONENT_LOG_EXTRACTION_WILL_BE_STARTED = "Log extraction will be started";
    public final static String MSG_COMPONENT_LOG_EXTRACTION_WILL_BE_STOPPED = "Log extraction will be stopped";
    /**
     * HTML note, so Swing parses it as markup.
     */
    public final static String MSG_COMPONENT_LOG_EXTRACTION_WILL_BE_STOPPED_HELP = "<html>Note: extracted device log will be appended to the script result.";

    public final static String MSG_COMPONENT_EXTRACT_IMAGE = "Image";
    public static final String MSG_COMPONENT_EXTRACT_TO_VARIABLE = "Save into a variable";

    public static final String MSG_COMPONENT_EXTRACT_TO_PROOF = "Attach to script result in Result Portal";
    /**
     * HTML note, so Swing parses it as markup.
     */
    public static final String MSG_COMPONENT_EXTRACT_TO_PROOF_HELP = "<html>Note: extracted information will be attached to execution result of the script";
    public final static String MSG_COMPONENT_DESTINATION = "Destination";
    public final static String MSG_COMPONENT_TYPE = "Type";

    public final static String MSG_COMPONENT_NAVTO_LOGIC = "Navigate to logic";
    public final static String MSG_COMPONENT_NO_BRANCH_SELECTED = "Select a branch to view its advanced options";

    public final static String MSG_COMPONENT_STOP_EXTRACT_LOG_TITLE = "Stop Extracting Log";
    public final static String MSG_COMPONENT_START_EXTRACT_LOG_TITLE = "Start Extracting Log";
    public final static String MSG_COMPONENT_CAPTURE_NONE = "Do not capture anything";
    public final static String MSG_COMPONENT_CAPTURE_VIDEO = "Capture video";
    public final static String  MSG_COMPONENT_CAPTURE_INTERVAL_IMAGES = "Capture images at fixed interval";
    public final static String  MSG_COMPONENT_CAPTURE_LAST_IMAGE = "Capture last image";
    public final static String MSG_COMPONENT_CAPTURE_FIRST_LAST_IMAGES = "Capture first and last images";
    public final static String MSG_COMPONENT_CAPTURE_SCROLLING_IMAGE = "Capture whole page";
    /**
     * These three error texts are HTML, so each is parsed as markup; all three say the script will
     * fail when it runs.
     */
    public final static String MSG_COMPONENT_ACTION_IS_MISSING = "<html>Error: selected action could not be found. This will cause an exception during script execution.";
    public final static String MSG_COMPONENT_TESTCASE_IS_MISSING = "<html>Error: selected test case could not be found. This will cause an exception during script execution.";
    public final static String MSG_COMPONENT_TESTCASE_INVALID = "<html>Error: selected test case cannot be executed as it requires more devices than the current test case is setup to use. This will cause an error during script execution.";
    public final static String MSG_COMPONENT_DOUBLE_CLICK_TO_EDIT = "Double click to edit";
    /**
     * Same text as MSG_COMPONENT_TITLE_TOOLTIP below, kept as a separate constant.
     */
    public final static String MSG_COMPONENT_CLICK_TO_EDIT = "Click to edit";

    public final static String MSG_COMPONENT_DO_NOT_FIND_ANYTHING = "Do not find anything";
    /**
     * HTML note, so Swing parses it as markup.
     */
    public final static String MSG_COMPONENT_CAPTURE_VIDEO_HELP = "<html>Note: execution will be paused while the video is captured.";
    /**
     * Same text as MSG_COMPONENT_CAPTURE_LENGTH below, kept as a separate constant.
     */
    public final static String MSG_COMPONENT_VIDEO_LENGTH = "Capture for";
    public final static String MSG_COMPONENT_EXTRACT_VIDEO = "Video";
    public final static String MSG_COMPONENT_WAIT_EVENT_NO_BRANCH_SELECTED = "Select a branch to view its options";
    public final static String MSG_COMPONENT_FILE_PATH = "File Path";

    public final static String MSG_COMPONENT_SAVE_TO_FILE_SYSTEM = "Save to file system";
    public final static String MSG_COMPONENT_CAPTURE_LENGTH = "Capture for";
    public final static String MSG_COMPONENT_LOOP_INVALID_INDEX = "Invalid index selection";
    /**
     * The two texts state one rule, start index not greater than end index, from each side: start
     * 5 with end 3 breaks it, while start 3 with end 3 keeps it.
     */
    public final static String MSG_COMPONENT_LOOP_START_INDEX_CANNOT_BE_GREATER = "Start index can not be greater than end index";
    public final static String MSG_COMPONENT_LOOP_END_INDEX_CANNOT_BE_LESSER = "End index can not be lesser than start index";

    public final static String MSG_COMPONENT_KEY_MODE = "Key Mode";
    /**
     * Same text as MSG_COMPONENT_CLICK_TO_EDIT above; since both are compile-time constants, each
     * caller keeps whichever text it was compiled with.
     */
    public static final String MSG_COMPONENT_TITLE_TOOLTIP= "Click to edit";

    public static final String MSG_STOP_SCRIPT = "Stop Script";

    public static final String MSG_COMPONENT_MAX_LOOP_COUNT = "Max Loop Count";

}
