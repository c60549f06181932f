/*
 * Shows a read-only summary of a project: its name, absolute path and project ID, each in a
 * labelled text field. It also scans the shared list of project subscription messages in
 * ProjectUtils for the first one whose project ID matches this project. If one matches, that
 * message is flagged as displayed and shown below the summary, under an info icon and a bold
 * heading naming the current user. The page name and tooltip come from message constants, and
 * nothing on the page is saved back.
 */
package com.mc.scripting.ui.common.views.project.properties;

import com.mc.common.resource.Messages;
import com.mc.common.util.ProjectSubscriptionMessage;
import com.mc.common.util.ProjectUtils;
import com.mc.obmodel.Muser;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.properties.PropertyPage;

import java.awt.Font;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class ProjectOverviewPage extends PropertyPage
{
	private static final long serialVersionUID = 1L;

	/**
	 * All components are built and laid out here, so the page is fixed once constructed and does
	 * not follow later changes to the project.
	 */
	public ProjectOverviewPage (ProjectController projectController)
	{
		JLabel nameLabel = new JLabel (Messages.MSG_COMPONENT_NAME_13 + ":");
		JTextField nameField = createReadOnlyField (projectController.getName ());
		nameField.setEditable (false);

		JLabel locationLabel = new JLabel (Messages.MSG_COMPONENT_LOCATION_9);
		JTextField locationField = createReadOnlyField (projectController.getAbsolutePath ());
		locationField.setEditable (false);

		JLabel idLabel = new JLabel (Messages.MSG_COMPONENT_PROJECT_ID + ":");
		// The project must already have an OB project ID, because both toString here and intValue
		// below are called on it directly.
		JTextField idField = createReadOnlyField (projectController.getModel ().getOBProjectID ().toString ());
		idField.setEditable (false);

		// Stays null when no subscription message matches, and then the message panel is never
		// added.
		String message = null;
		// The loop stops at the first match, so only one message is shown and marked. Flagging it
		// as displayed changes the shared list entry when the page is built, not when the user
		// sees it.
		for (ProjectSubscriptionMessage m : ProjectUtils.projectSubscriptionMessages) {
			 if (m.getProject ().getID () == projectController.getModel ().getOBProjectID ().intValue ()) {
				 m.setMessageDisplayed (true);
				 message = m.getUserMessage ();
				 break;
			 }
		}

		// Layout the component
		setLayout (new MigLayout ("fill", "5[]5", "11[]push[]11"));

		// The first column is 100 pixels wide and right-aligned so the labels line up against
		// their fields in the second column.
		JPanel overviewPanel = new JPanel (new MigLayout ("fill", "5[100, right]5[left]5", "0[]11[]push"));
		overviewPanel.add (nameLabel, "shrink");
		overviewPanel.add (nameField, "growx, wrap");
		overviewPanel.add (locationLabel, "shrink");
		overviewPanel.add (locationField, "growx, wrap");
		overviewPanel.add (idLabel, "shrink");
		overviewPanel.add (idField, "growx, wrap");
		add (overviewPanel, "growx, wrap");
		if (message != null)
		{
			// The heading names the user from the project's data access, filled into the message
			// template's placeholder by NLS.bind as first name, a space, then last name.
			Muser user = projectController.getObProject ().getDataAccess ().getMuser ();
			JPanel messagePanel = new JPanel (new MigLayout ("fill", "5[]5[push]5", "0[]5[]0"));
			JLabel projectMessageHead = new JLabel (NLS.bind(Messages.MSG_COMPONENT_PROJECT_PERMISSION_MESSAGE, user.getFirstName() + " "  + user.getLastName()));
			projectMessageHead.setFont (projectMessageHead.getFont ().deriveFont (Font.BOLD));
			JTextArea projectMessage = new JTextArea (message);
			projectMessage.setEditable (false);
			// Word wrapping lets a long message grow downward within the panel's width instead of
			// widening the page.
			projectMessage.setLineWrap (true);
			projectMessage.setWrapStyleWord (true);
			messagePanel.add(new JLabel(new ImageIcon (UIDefines.IMG_INFO24)), "shrink");
			messagePanel.add(projectMessageHead, "shrink,wrap");
			// The glue sits in the icon column of the second row, so the message text lines up
			// under the heading rather than under the icon.
			messagePanel.add(Box.createHorizontalGlue (), "shrink");
			messagePanel.add (projectMessage, "growx");
			add (messagePanel, "growx");
		}

	}

	@Override
	public String getPageName ()
	{
		return Messages.MSG_COMPONENT_OVERVIEW;
	}

	@Override
	public String getPageTooltip ()
	{
		return Messages.MSG_COMPONENT_EDIT_COMMON_PROJECT_SETTINGS;
	}
}
