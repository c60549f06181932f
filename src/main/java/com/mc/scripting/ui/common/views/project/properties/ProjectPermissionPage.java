package com.mc.scripting.ui.common.views.project.properties;

import com.mc.common.resource.Messages;
import com.mc.obmodel.MuserUserGroup;
import com.mc.obmodel.Project;
import com.mc.obmodel.ProjectSubscriptionPermission;
import com.mc.obmodel.UserGroup;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.ui.framework.components.properties.PropertyPage;
import com.mc.ui.framework.controllers.DataOperation;

import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/**
 * Page used to change the view permissions of a project. Users can select between all users of the customer,
 * a group or only themselves.
 * 
 */
public class ProjectPermissionPage extends PropertyPage
{
	/**
	 * Combo box items in order: index 0 is "All users from <customer>", index 1 is "Only me", then
	 * one UserGroup per group the current user belongs to.
	 */
	private static final long serialVersionUID = 1L;

	private final ProjectController m_project;
	private final ScriptingContext m_context;
	private final JComboBox m_viewPermissionsBox;
	private final JLabel m_viewPermissionLabel;

	/**
	 * Create the page and fills with chosen permissions selectable for the project.
	 * @param projectController The selected project.
	 * @param context The current context.
	 */
	public ProjectPermissionPage (ProjectController projectController, ScriptingContext context)
	{
		m_project = projectController;
		m_context = context;
		m_viewPermissionsBox = new JComboBox <> ();
		// Both loaders must run before the selection below, which relies on the items
		// loadViewPermission adds.
		loadEditPermission ();
		m_viewPermissionLabel = new JLabel ("Editable by:");
		loadViewPermission ();

		ProjectSubscriptionPermission viewProjectPermission = null;
		if (m_project.getObProject ().getProjectSubscriptionPermissions () != null && m_project.getObProject ().getProjectSubscriptionPermissions ().length > 0) {
			// Only the first subscription permission is read; saveChanges also edits only the
			// first, so the two stay in step.
			viewProjectPermission = m_project.getObProject ().getProjectSubscriptionPermissions ()[0];
		}

		if (viewProjectPermission == null)
		{
			// No stored permission or a customer-wide one both map to index 0, the "All users"
			// entry.
			m_viewPermissionsBox.setSelectedIndex (0);
		} else if (viewProjectPermission.getCustomerID () > 0)
		{
			m_viewPermissionsBox.setSelectedIndex (0);
		}
		else if (viewProjectPermission.getUserGroupID () > 0)
		{
			// Loop through until we find the matching group
			int count = m_viewPermissionsBox.getItemCount ();
			// If the stored group is not among the user's groups, nothing matches and the
			// selection stays at index 0 from loadViewPermission.
			for (int i = 0; i < count; i++)
			{
				if (m_viewPermissionsBox.getItemAt (i) instanceof UserGroup)
				{
					UserGroup userGroup = (UserGroup) m_viewPermissionsBox.getItemAt (i);
					if (userGroup.getID () == viewProjectPermission.getUserGroupID ())
					{
						m_viewPermissionsBox.setSelectedIndex (i);
						break;
					}
				}
			}
		}
		else
		{
			// Only this user
			m_viewPermissionsBox.setSelectedItem ("Only me");
		}

		initLayout ();
	}

	/**
	 * Sets up the layout.
	 */
	protected void initLayout ()
	{
		setLayout (new MigLayout ("fill", "0[]0", "0[]4[]15[]4[]2[]push"));

		add(m_viewPermissionLabel, "shrink, wrap");
		add (m_viewPermissionsBox, "gap 18, growx, wrap");
		add (new JLabel (Messages.MSG_COMPONENT_PROJECT_VIEW_PERMISSION_HELP), "gap 18, growx");
	}

	/**
	 * Loads the edit permissions of the project. Currently does nothing.
	 */
	protected void loadEditPermission ()
	{
	}

	/**
	 * Loads the permissions selectable for this project.
	 */
	protected void loadViewPermission ()
	{
		String customerName = " " + m_project.getObProject ().getDataAccess ().getCustomer ().getName ();
		ArrayList <Object> viewPermission = new ArrayList <> ();

		viewPermission.add ("All users from" + customerName);
		viewPermission.add ("Only me");

		// Load the Usergroups
		for (UserGroup group : m_context.getDataAccess ().getCustomer ().getUserGroups ())
		{
			// Groups with a positive individual user ID are per-user groups and are skipped.
			if (group.getIndividualMuserID () <= 0) // Exclude user specific groups and only load actual viewPermission groups
			{
				// Check that the viewPermission user belongs to this group
				for (MuserUserGroup mug : group.getMuserUserGroups ())
				{
					// A group is listed only if the current user is a member; the inner loop stops
					// at the first match, so a group is never added twice.
					if (mug.getMuserID () == m_context.getDataAccess ().getMuser ().getID ())
					{
						viewPermission.add (group);
						break;
					}
				}
			}
		}

		// Clearing first lets this method be called again without duplicating entries.
		m_viewPermissionsBox.removeAllItems ();
		for (Object object : viewPermission)
		{
			m_viewPermissionsBox.addItem (object);
		}
		m_viewPermissionsBox.setSelectedIndex (0);
	}

	// Implements PropertyPage
	@Override
	public String getPageName ()
	{
		return Messages.MSG_COMPONENT_PERMISSION;
	}

	@Override
	public String getPageTooltip ()
	{
		return Messages.MSG_COMPONENT_EDIT_PERMISSION_PROPERTIES;
	}

	@Override
	public void saveChanges (FileOperation fileOperation, DataOperation dataOperation)
	{
		final Project project = m_project.getModel ().getObProject ();
		// The update is deferred to the data operation, so the combo box is read when the
		// operation runs, not when saveChanges is called.
		dataOperation.addDataUpdate (new Runnable ()
		{
			@Override
			public void run ()
			{
				// Work out which view permission to set
				boolean isViewUserOnly = (m_viewPermissionsBox.getSelectedIndex () == 1);
				int viewUserGroupID;
				if (m_viewPermissionsBox.getSelectedItem () instanceof UserGroup)
				{
					viewUserGroupID = ((UserGroup)m_viewPermissionsBox.getSelectedItem ()).getID ();
				}
				else
				{
					viewUserGroupID = 0;
				}

				// Update the view permission
				ProjectSubscriptionPermission projectPermission = null;
				if (project.getProjectSubscriptionPermissions () != null && project.getProjectSubscriptionPermissions ().length > 0)
				{
					projectPermission = project.getProjectSubscriptionPermissions ()[0];
				}
				if (projectPermission == null)
				{
					// With no existing permission, a new one is created so one of the three
					// branches below always has a record to set.
					projectPermission = project.newProjectSubscriptionPermission ();
				}

				if (isViewUserOnly)
				{
					// One user
					projectPermission.setCustomer (null);
					projectPermission.setUserGroup (null);
					project.setOwningMuser (project.getDataAccess ().getMuser ());
				}
				else if (!isViewUserOnly && viewUserGroupID > 0)
				{
					// One group
					projectPermission.setCustomer (null);
					projectPermission.setUserGroupID (viewUserGroupID);
					project.setOwningUserGroupID (viewUserGroupID);
				}
				else
				{
					// All users in the organization
					projectPermission.setCustomer (project.getCustomer ());
					projectPermission.setUserGroup (null);
					// All-users clears both the owning user and the owning group, so no narrower
					// owner remains.
					project.setOwningMuser (null);
					project.setOwningUserGroup (null);
				}
			}
		});
	}
}
