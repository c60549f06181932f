/*
 * Holds the proof center's shared icons and user-facing strings as constants, extending the common
 * scripting UI defines. The icons are built from image resources named in UIDefines when the class
 * is first initialized. The strings are used as labels, tooltips, titles and messages, and some
 * contain HTML markup for Swing components.
 */
package com.mc.scripting.ui.proofcenter;

import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.ui.framework.UIDefines;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ProofcenterUIDefines extends ScriptingUIDefines
{
	// ================= images
	public static final Icon s_editApplication16 = new ImageIcon(UIDefines.IMG_EDIT_APP);
	/**
	 * Built once at class initialization, so every panel shares the same icon instances.
	 */
	public static final Icon s_removeApplication16 = new ImageIcon(UIDefines.URL_TRASH16);
	public static final Icon s_fieldMissing16 = new ImageIcon(UIDefines.URL_REQUIRED_FIELD);

	// ================= Main component text
	public static final String TEXT_PARTNER = "Partner";
	/**
	 * Labels for the partner, program and application choices in the main component.
	 */
	public static final String TEXT_PROGRAM = "Program";
	public static final String TEXT_NEW_PARTNER = "Add partner...";
	public static final String TEXT_APPLICATION = "Application";
	public static final String TEXT_SELECT_APPLICATION = "Select application";
	public static final String TEXT_ADD_APPLICATION = "New application...";

	/**
	 * Tooltips that tell the user to select an application before editing or removing it.
	 */
	public static final String TOOLTIP_SELECT_APPLICATION_TO_EDIT = "Select application to edit";
	public static final String TOOLTIP_SELECT_APPLICATION_TO_REMOVE = "Select application to remove";
	public static final String TOOLTIP_EDIT_APPLICATION = "Edit application";
	public static final String TOOLTIP_REMOVE_APPLICATION = "Remove application";

	public static final String TITLE_NEW_APPLICATION = "New Application";
	public static final String TEXT_NEW_APPLICATION_HELP = "Fill in all field to create a new application";
	public static final String TEXT_CREATE_APPLICATION = "Create Application";
	/**
	 * Ends with a colon and a space, so the names of missing fields can be appended.
	 */
	public static final String ERROR_MISSING_FIELDS = "Follwogin fields are not entered: ";
	public static final String TITLE_SELECT_FILE = "Select File";
	public static final String ACTION_NEW_APPLICATION = "New Application...";
	/**
	 * Pairs with the required-field icon above.
	 */
	public static final String TOOLTIP_FIELD_MISSING = "Required field not filleed out";

	public static final String TEXT_CREATING_APPLICATION = "Creating application...";
	public static final String ERROR_CANT_CREATE_APPLICATION = "Unable to create a new application";

	public static final String TEXT_REMOVE_APPLICATION = "Remove application";
	/**
	 * The two question parts go on either side of the application name, which sits between the
	 * quotes.
	 */
	public static final String QUESTION_REMOVE_APPLICATION_1 = "Are you sure you want to remove application \"";
	public static final String QUESTION_REMOVE_APPLICATION_2 = "\"?";

	// ================= Edit component text
	public static final String TEXT_EDIT_APPLICATION = "Edit Application";
	/**
	 * The trailing ellipsis marks an action that opens a dialog, unlike the plain edit title above
	 * it.
	 */
	public static final String ACTION_EDIT_APPLICATION = "Edit Application...";
	public static final String TEXT_SAVE_CHANGES = "Save changes";

	// ================ Main panel text
	public static final String TEXT_SELECT_PARTNER = "Select partner";
	/**
	 * Label for entering a share code, with the tooltip below explaining that a partner provides
	 * it.
	 */
	public static final String TEXT_REDEEM_SHARE_CODE = "Enter Code";
	public static final String TOOLTIP_REDEEM_SHARE_CODE = "Enter share code provided by a partner";

	// button results panel text
	public static final String TITLE_PROOFCENTER = "Proofcenter";
	/**
	 * Ends with a space, so a device name can follow.
	 */
	public static final String TOOLTIP_CERTIFY_ON = "Certify on ";
	public static final String TEXT_CERIFY = "Certify";
	public static final String TEXT_REVIEW_CERTIFICATION = "Review Certification";
	public static final String TEXT_RESUME_CERTIFICATION = "Resume Certification";
	public static final String TEXT_RERUN_CERTIFICATION = "Rerun Certification";
	public static final String TEXT_UPLOAD_OPTIONS = "Upload Options";

	// Messages
	public static final String MSG_COMPONENT_LOADING_CERTIFICATION_APPLICATIONS = "Loading applictions...";
	/**
	 * Starts with html so Swing renders the paragraph tags as line breaks instead of showing them
	 * as text.
	 */
	public static final String MSG_COMPONENT_UNABLE_TO_LOAD_YOUR_APPLICATIONS = "<html><p>Unable to load your applictions.<p>Try re-starting DeviceAnywhere Studio.";
	/**
	 * Shown by ProofcenterRuntimeModel when the application loader succeeds but returns no
	 * applications.
	 */
	public static final String MSG_COMPONENT_NO_APPLICATIONS_FOUND = "<html><p>We were not able to find applications that require your attention at this time.<p>";

	public static final String TEXT_ACQUIRE_AND_CERIFY = "Acquire and Certify";
	public static final String TEXT_APPLICATION_DETAILS = "Application details";

	public static final String MSG_COMPONENT_ACQUIRING_DEVICE = "Acquiring device";
	public static final String TEXT_SELECT_APPLICATION_DEVICE = "Select a device to certify on";

	/**
	 * Contains a br tag, so it breaks onto two lines only where the text is rendered as HTML.
	 */
	public static final String MSG_COMPONENT_THIS_TEST_CASE_IS_UPLOADING_APP_TO_DEVICE = "This test case is used to upload<br> certified application to the device.";

	public static final String MSG_OPEN_SUBMISSION_PORTAL = "Open Submission Portal";

}
