/*
 * Builds a read-only property page showing a scripting controller's name, relative path and
 * last-modified date. A version control row is added only when the controller is a
 * VersionedScriptingController that reports itself as versioned. The constructor picks that row's
 * status text first and then lays out all rows, using a null label and field to mean the row is
 * skipped.
 */
package com.mc.scripting.ui.common.views.components.pages;

import com.mc.common.resource.Messages;
import com.mc.common.util.DateUtils;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.ui.framework.components.properties.PropertyPage;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Read only overview of a scripting controller: name, location,
 * last modification date and, for versioned controllers, the
 * version control status.
 */
public class InstanceOverviewPage extends PropertyPage {

	private static final long serialVersionUID = 1L;

	/**
	 * Throws IllegalArgumentException for a null controller. Every label and field is created
	 * before the layout is set, so the optional status row is simply appended after the fixed
	 * rows.
	 */
	public InstanceOverviewPage(ScriptingController<?> controller) {
		if (controller == null) {
			throw new IllegalArgumentException("No controller specified");
		}

		JLabel nameLabel = new JLabel(Messages.MSG_COMPONENT_NAME_13 + ":");
		JTextField nameField = createReadOnlyField(controller.getName());

		String location = controller.getRelativePath();

		JLabel locationLabel = new JLabel("Location:");
		JTextField locationField = createReadOnlyField(location);

		JLabel lastModifiedLabel = new JLabel("Last modified:");
		JTextField lastModifiedField = createReadOnlyField(DateUtils.getDate(controller.getLastModified()));


		JLabel vcStatusLabel;
		JTextField vcStatusField;

		if (controller instanceof VersionedScriptingController<?>) {
			VersionedScriptingController<?> versionedController = (VersionedScriptingController<?>) controller;
			if (versionedController.isVersioned()) {
				String vcStatus;

				// A lock takes precedence, then an untracked controller, then canCheckIn chooses
				// checked out over checked in. For example, a locked controller with no lockedBy
				// name shows the read-only message.
				if (versionedController.isLocked()) {
					String lockedBy = versionedController.getLockedBy();
					if (lockedBy != null)
						vcStatus = "Locked by " + versionedController.getLockedBy();
					else
						vcStatus = Messages.MSG_COMPONENT_READ_ONLY;
				} else if (!versionedController.isTracked()) {
					vcStatus = "Waiting";
				} else if (versionedController.canCheckIn()) {
					vcStatus = Messages.MSG_COMPONENT_CHECKED_OUT;
				} else {
					vcStatus = Messages.MSG_COMPONENT_CHECKED_IN;
				}

				vcStatusLabel = new JLabel("Version control:");
				vcStatusField = createReadOnlyField(vcStatus);
			} else {
				vcStatusLabel = null;
				vcStatusField = null;
			}
		} else {
			vcStatusLabel = null;
			vcStatusField = null;
		}

		// The first column is 100 wide and right-aligned for labels. Rows are separated by gaps of
		// 11, and push takes spare height below the last row so the fields stay at the top.
		setLayout(new MigLayout("fill", "0[100, right]5[left]",
			                           "0[]11[]11[]11[]11[]push"));

		add(nameLabel, "shrink");
		add(nameField, "growx, wrap");

		add(locationLabel, "shrink");
		add(locationField, "growx, wrap");

		add(lastModifiedLabel, "shrink");
		add(lastModifiedField, "growx, wrap");

		// The field is non-null whenever the label is, because both are assigned together.
		if (vcStatusLabel != null) {
			add(vcStatusLabel, "shrink");
			add(vcStatusField, "growx, wrap");
		}
	}

	@Override
	public String getPageName() {
		return Messages.MSG_COMPONENT_OVERVIEW;
	}

	@Override
	public String getPageTooltip() {
		return null;
	}
}
