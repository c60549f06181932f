/*
 * Holds the icons and English UI strings used by the manual testing views and actions. Every field
 * is static and final, so each value is created once when the class loads and is shared by all
 * users. Because the class extends ScriptingUIDefines, the inherited static constants can also be
 * reached through this class name.
 */
package com.mc.scripting.ui.manual.views;

import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.ui.framework.UIDefines;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ManualTestcenterUIDefines extends ScriptingUIDefines
{
	/**
	 * Every icon here is built from UIDefines.IMG_MACRO except s_manualTestcase24, which uses
	 * IMG_GEAR_24, so the step group, testcase and active or inactive icons all show the same
	 * image.
	 */
	public static final Icon s_stepGroupIcon16 = new ImageIcon( UIDefines.IMG_MACRO );
	public static final Icon s_stepGroupIcon24 = new ImageIcon( UIDefines.IMG_MACRO );
	public static final Icon s_manualTestcase16 = new ImageIcon( UIDefines.IMG_MACRO );
	public static final Icon s_manualTestcaseDisabled16 = new ImageIcon( UIDefines.IMG_MACRO );
	public static final Icon s_manualTestcase24 = new ImageIcon( UIDefines.IMG_GEAR_24 );
	public static final Icon s_manualTestcaseActive16 = new ImageIcon( UIDefines.IMG_MACRO );
	public static final Icon s_manualTestcaseInactive16 = new ImageIcon( UIDefines.IMG_MACRO );
	
	/**
	 * These strings are compile-time constants, so Java copies their values into each class that
	 * uses them, and those classes must be recompiled after a value here changes.
	 */
	public static final String ACTION_CREATE_MANUAL_STEP_GROUP = "Step Group...";
	public static final String ACTION_CREATE_MANUAL_TESTCASE = "Manual Testcase...";
	public static final String ACTION_EDIT_TESTCASE_PROPERTIES = "Properties...";
	public static final String ACTION_MAKE_TESTCASE_ACTIVE = "Make Active";
	public static final String ACTION_MAKE_TESTCASE_INACTIVE = "Make Inactive";
	public static final String ACTION_OPEN_MANUAL_STEP_GROUP = "Open Step Group...";
	public static final String ACTION_STEP_GROUP_TO_ACTIONS = "Create Actions...";
	public static final String ACTION_TESTCASE_TO_AUTOMATED_TESTCASE = "Create Testcase...";

	/**
	 * TITLE_STEP_TO_ACTIONS serves as both the title and the caption of StepGroupToActionsDialog.
	 */
	public static final String TITLE_CHECK_OUT_INSTANCE = "Check Out Instnace";
	public static final String TITLE_MANUAL_TESTCASE_PROPERTIES = "Manual Testcase Properties";
	public static final String TITLE_STEP_TO_ACTIONS = "Create Automated Actions";
	
	public static final String TOOLTIP_ADD_STEP = "Add new step";
	public static final String TOOLTIP_ADD_STEP_GROUP = "Add new step group";
	public static final String TOOLTIP_REMOVE_STEP = "Remove selected step";
	public static final String TOOLTIP_MOVE_STEP_UP = "Move selected step up";
	public static final String TOOLTIP_MOVE_STEP_DOWN = "Move selected step down";
	
	public static final String TEXT_ADD_STEP = "Add step";
	public static final String TEXT_ADD_STEP_GROUP = "Add group";
	public static final String TEXT_AUTOMATE = "Automate";
	public static final String TEXT_AUTOMATION = "Automation";
	public static final String TEXT_CREATING_ACTIONS = "Creating automated actions";
	public static final String TEXT_CREATING_TESTCASE = "Creating automated testcase";
	public static final String TEXT_DESCRIPTION = "Description";
	public static final String TEXT_EXPECTED_TEXT = "Expected";
	public static final String TEXT_INSTRUCTION = "Instructions";
	public static final String TEXT_IS_LOOPABLE = "This step group is a loop";
	public static final String TEXT_OPTINAL_STEP_LABEL = "This step is optional when:";
	public static final String TEXT_OPTINAL_STEP_TYPE = "Constraints";
	public static final String TEXT_PROOF_TYPE = "Proof type";
	public static final String TEXT_REFERENCE_TO = "Reference to ";
	public static final String TEXT_REMOVE_STEP = "Remove";
	public static final String TEXT_SELECT_MANUAL_STEP_GROUP = "Select step group";
	public static final String TEXT_STEP_GROUP = "Step Group";
	public static final String TEXT_STEP_GROUP_NAME = "Step group name";
	public static final String TEXT_TESTCASE_NAME = "Testcase name";
	public static final String TEXT_TESTCASE_STEPS = "Testcase steps";
	public static final String TITLE_TESTCASE_TO_AUTOMATED_TESTCASE = "Create Automated Testcase";
	public static final String ERROR_CANT_CREATE_ACTIONS = "Unable to create automated actions";
	public static final String ERROR_CANT_CREATE_TESTCASE = "Unable to create automated testcase";
	public static final String ERROR_CANT_PROCESS_STEP = "Unable to process a step";
	public static final String ERROR_STEP_GROUP_NOT_FOUND = "Step group not found";
	/**
	 * QUESTION_CHECKOUT_1 ends with a double quote and QUESTION_CHECKOUT_2 begins with one, so a
	 * name placed between them appears in quotes. With "Login", the text reads: Unable to update
	 * references for "Login" because it is not checked out. Would you like to check it out and
	 * update references?
	 */
	public static final String QUESTION_CHECKOUT_1 = "Unable to update references for \"";
	public static final String QUESTION_CHECKOUT_2 = "\" because it is not checked out. Would you like to check it out and update references?";
	public static final String TEXT_IS_INTERPRETED_TESTCASE = "Is interpreted test case";
	public static final String TEXT_EXPECTED_RESULTS = "Expected Results";

}
