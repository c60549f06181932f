package com.mc.scripting.ui.common.views.components.panels;

import com.mc.obmodel.MuserUserGroup;
import com.mc.obmodel.UserGroup;
import com.mc.studio.DAStudioContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import net.miginfocom.swing.MigLayout;

/**
 * Panel used to configure advanced project settings. Advanced settings panel
 * is simply an extension of the basic project settings and includes
 * configurations related to project permissions and storage location.
 *
 */
public class AdvancedProjectSettingsPanel extends JPanel {

	//============================================  VARIABLES   ==============================================//

	/**
	 * The serial version UID is a universal version identifier for a Serializable class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Specifies whether the specified host is managed by D.A. or not
	 */
	private final JComboBox m_versionControlBoxBox;

	/**
	 * Specifies which muser can view (run the project)
	 */
	private final JComboBox m_viewPermissionsBox;

	/**
	 * Label showing who can view the project
	 */
	private final JLabel m_viewPermissionsLabel;

	/**
	 * Active DA studio context
	 */
	private final DAStudioContext m_context;

	/**
	 * Flag indicating the project is shared with all customers
	 */
	private boolean m_isShared;

	/**
	 * Flag indicating the project belongs to the certification program
	 */
	private boolean m_isCertificationProgram;
    /**
     * Wraps the combo box value renderer and separates the "Only me"
     * entry from the user groups below it with a bottom border line.
     */
	private final class ProjectRendererWrapper implements ListCellRenderer {
		/**
		 * Link to the original combo box renderer. Used to render
		 * every value before it is optionally wrapped.
		 */
		private final ListCellRenderer originalRenderer;
		/**
		 * Intermediate panel with bottom border line, used to mark "Only me"
		 * selection line.
		 */
		private final JPanel markedPanel;
	    /**
	     * Default constructor is used here to obtain original value renderer
	     * from given combo box.
	     *
	     * @param originalRenderer original value renderer used at this combo box
	     */
		public ProjectRendererWrapper(ListCellRenderer originalRenderer) {
			this.originalRenderer = originalRenderer;
			markedPanel = new JPanel(new BorderLayout());
			markedPanel.setBorder(BorderFactory.createMatteBorder(0,0,1,0, Color.LIGHT_GRAY));
		}
		/**
		 * Renders the value using the original renderer. The "Only me"
		 * entry is additionally placed on the bordered panel.
		 */
		@Override
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected, boolean cellHasFocus) {

			Component control = originalRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value instanceof ProjectPermissionEntry) {
				ProjectPermissionEntry entry = (ProjectPermissionEntry) value;
				// The "Only me" entry is the only one built with a key equal to that text and a
				// null value, so group entries with the same name are not marked.
				if (entry.getValue() == null && "Only me".equals(entry.getKey())) {
					// The shared panel is reused for every paint, so its old child is cleared
					// first.
					markedPanel.removeAll();
					markedPanel.add(BorderLayout.CENTER, control);
					return markedPanel;
				}
			}
			return control;
		}
    }

	//===========================================  CONSTRUCTORS  =============================================//

	/**
	* Creates a new instance of AdvancedProjectSettingsPanel class.
	*
	* @param context active scripting context.
	*/
	public AdvancedProjectSettingsPanel(DAStudioContext context) {
		m_context = context;

		m_viewPermissionsBox = new JComboBox();
		m_viewPermissionsBox.setRenderer(new ProjectRendererWrapper(m_viewPermissionsBox.getRenderer()));

	//  Create view permissions panel
		loadViewPermission();
		m_viewPermissionsLabel = new JLabel("Editable by:");

	//  Create version control panel
		String[] versionControlSystems = new String[] { "DeviceAnywhere Version Control", "External Version Control System" };

		JLabel versionControlLabel = new JLabel("Version control:");
		m_versionControlBoxBox = new JComboBox(versionControlSystems);
		m_versionControlBoxBox.setSelectedIndex(0);
		m_versionControlBoxBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Permissions can only be chosen for index 0, the built-in version control.
				boolean permissionsEnabled = (m_versionControlBoxBox.getSelectedIndex() == 0);

				m_viewPermissionsLabel.setEnabled(permissionsEnabled);
				m_viewPermissionsBox.setEnabled(permissionsEnabled);
			}
		});

		setLayout(new MigLayout("fill", "0[right]5[left]0", "0[]7[]7[]0"));

		add(versionControlLabel, "");
		add(m_versionControlBoxBox, "growx, wrap");
		add(m_viewPermissionsLabel, "");
		add(m_viewPermissionsBox, "growx, wrap");
	}

	//=======================================  ACCESSIBLE METHODS  ===========================================//

	/**
	 * Returns flag indicating if script/project is managed by D.A.
	 *
	 * @return true if script/project is managed by D.A.; false otherwise.
	 */
	public boolean isManagedByDA() {
		return m_versionControlBoxBox.getSelectedIndex() == 0;
	}

	/**
	 * Returns flag indicating whether the view permissions are enabled for
	 * a single user (muser); e.g., only few other users can see this
	 * project.
	 *
	 * @return true if project is only for our muser, false if project is for everyone
	 *   in our company.
	 */
	public boolean isEditByUserOnly() {
		return isViewByUserOnly();
	}

	/**
	 * Returns the usergroup ID that is used if m_isEditByUserOnly is false.
	 *
	 * @return userGroupID.
	 */
	public int getEditByUserGroupID() {
		return getViewByUserGroupID();
	}

	/**
	 * Returns flag indicating whether the view permissions are enabled
	 * for a single user (muser); e.g., only few other users can see this
	 * project.
	 *
	 * @return true if project is only for our muser, false if project is for everyone
	 *   in our company.  View by user only indicates whether this project can only be seen
	 *   by our user or not.
	 */
	public boolean isViewByUserOnly() {
		// Index 1 is always "Only me", because loadViewPermission inserts it right after the "All
		// users" entry.
		return m_viewPermissionsBox.getSelectedIndex() == 1;
	}

	/**
	 * Returns the user group ID that is used when edit by user only flag
	 * is false.
	 *
	 * @return user group ID.
	 */
	public int getViewByUserGroupID() {
		if (!isViewByUserOnly()){
            ProjectPermissionEntry permissionEntry =
                (ProjectPermissionEntry)m_viewPermissionsBox.getSelectedItem();

            // Index 0, "All users", has a null value and falls through to 0, the same result as
            // "Only me".
            if(permissionEntry.getValue() != null &&
	               permissionEntry.getValue() instanceof UserGroup)
            {
                UserGroup group = (UserGroup)permissionEntry.getValue();
                return group.getID();
            }
		}
		return 0;
	}

	/**
	 * Returns flag indicating whether this script is to be shared for all 
	 * customers regardless of the org.
	 *
	 * @return true if project is to be shared with all users.
	 */
	public boolean isShared() {
		// A certification program project always counts as shared.
		return m_isShared || m_isCertificationProgram;
	}

	/**
	 * Returns flag indicating that this script is certification specific
	 * and thus should be saved to the shared pool of all users/customers.
	 *
	 * @return true if project is to be included to certification program library.
	 */
	public boolean isCertificationProgram() {
		return m_isCertificationProgram;
	}
	
	//  SETTERS

	/**
	 * Notifies this panel whether to show/hide managed by D.A. option.
	 *
	 * @param managedByDA flag indicating the script/project is managed by D.A.
	 */
	public void setIsManagedByDA(boolean managedByDA) {
		m_versionControlBoxBox.setSelectedIndex(managedByDA? 0 : 1);
	}

	/**
	 * Notifies this panel whether the view permissions are enabled
	 * for a single user only.
	 *
	 * @param viewByUserOnly flag indicating whether view permissions are enabled
	 *   for a single user (muser) only.
	 */
	public void setIsEditByUserOnly(boolean viewByUserOnly) {
		setIsViewByUserOnly(viewByUserOnly);
	}

	/**
	 * Notifies this panel whether the view permissions are enabled
	 * for a single user only.
	 *
	 * @param viewByUserOnly flag indicating whether view permissions are enabled
	 *   for a single user (muser) only.
	 */
	public void setIsViewByUserOnly(boolean viewByUserOnly) {
		// Falls back to "All users" when the list is too short to hold "Only me".
		m_viewPermissionsBox.setSelectedIndex((viewByUserOnly && (m_viewPermissionsBox.getItemCount() > 1))? 1 : 0);
	}
	
	/**
	 * Notifies this panel whether the script is supposed to be shared with
	 * all organisations or only visible to the org's users.
	 * 
	 * @param shared if true, the script will be copied to the publicly shared library.
	 */
	public void setIsShared(boolean shared){
		m_isShared = shared;
	}
	
	/**
	 * Notifies this panel whether the script is supposed to be shared with
	 * all organisations or only visible to the org's users.
	 * 
	 * @param program if true, the script will be copied to the publicly shared library.
	 */
	public void setIsCertificationProgram(boolean program){
		m_isCertificationProgram = program;
	}

	/**
	 * This method will load the view permission information.
	 */
	protected void loadViewPermission() {
		// The leading space separates the customer name from "All users from".
		String customerName = " " + m_context.getDataAccess().getCustomer().getName();

		ArrayList<ProjectPermissionEntry> viewPermission = new ArrayList<ProjectPermissionEntry>();

	// Iterate the customer local user groups.
		for (final UserGroup group : m_context.getDataAccess().getCustomer().getUserGroups()) {
			// Ignore any groups that are assigned to a muser.
			if (group.getIndividualMuserID() <= 0) {
				for (final MuserUserGroup mug : group.getMuserUserGroups()) {
					if (mug.getMuserID() == m_context.getDataAccess().getMuser().getID()) {
						viewPermission.add(new ProjectPermissionEntry(group.getName(), group));
						break;
					}
				}
			}
		}
	// sort viewPermissions to ignore case.
		Collections.sort(viewPermission, ProjectPermissionEntry.CASE_INSENSITIVE_COMPARATOR);
	// Add dummy values at combo box start. This values are simply "All users from ..." and "Only me"
		viewPermission.add(0, new ProjectPermissionEntry("All users from" + customerName));
		viewPermission.add(1, new ProjectPermissionEntry("Only me"));

		// Clears old items so that reloading does not duplicate entries.
		m_viewPermissionsBox.removeAllItems();
		for (Object object : viewPermission) {
			m_viewPermissionsBox.addItem(object);
		}
	}
	/**
	 * An internal definition used to support both
	 * different string values and usergroups
	 */
	private static final class ProjectPermissionEntry implements Map.Entry<String, Object> {
		/**
		 * A comparator used for new view by data.
		 */
		private static final ProjectPermissionEntryComparator CASE_INSENSITIVE_COMPARATOR = new ProjectPermissionEntryComparator();
	// entry fields. Used as "inner" values
		private final String key;

		private Object value;

		public ProjectPermissionEntry(String key) {
			this(key, null);
		}
		public ProjectPermissionEntry(String key, Object value) {
			this.key = key;
			this.value = value;
		}
		/**
		 * Obtain entry key.
		 */
		@Override
		public String getKey() {
			return key;
		}
		/**
		 * Obtain entr value.
		 */
		@Override
		public Object getValue() {
			return value;
		}
		/**
		 * Update value
		 */
		@Override
		public Object setValue(Object value) {
			Object oldValue = this.value;
			this.value = value;
			return oldValue;
		}
		/**
		 * Combox label.
		 */
		public String toString() {
			return key;
		}

	}
	/**
	 * Internal utility class used to compare two cell values. Simple
	 * comparator used to compare two cell values which are just strings
	 */
	private static final class ProjectPermissionEntryComparator implements Comparator<ProjectPermissionEntry> {

		@Override
		public int compare(ProjectPermissionEntry o1, ProjectPermissionEntry o2) {
			// Entries that are null or have a null key sort first and count as equal to each
			// other; the rest compare by key, ignoring case.
			if (!isValid(o1) && isValid(o2)) {
				return -1;
			}
			if (isValid(o1) && !isValid(o2)) {
				return 1;
			}
			if (!isValid(o1) && !isValid(o2)) {
				return 0;
			}

			return o1.getKey().compareToIgnoreCase(o2.getKey());
		}

		private boolean isValid(ProjectPermissionEntry entry) {
			return entry != null && entry.getKey() != null;
		}

	}

} // End of AdvancedProjectSettingsPanel
