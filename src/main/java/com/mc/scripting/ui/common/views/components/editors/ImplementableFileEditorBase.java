/*
 * Adds a bottom strip to the multi-item editor, holding a filter field and a link that opens the
 * project's device properties page, and finds which implementation controller serves a given
 * device. getEditor relies on findImplementation. That method reads the parent collection's
 * attribute type, asks the project for the device's values under that type, and returns the first
 * implementation that declares any of those values. Each edit of the filter text is passed to the
 * selector table. The filter panel is shown only when the table has more than five rows or already
 * carries a filter.
 */
package com.mc.scripting.ui.common.views.components.editors;

import com.mc.common.resource.Messages;
import com.mc.common.util.DocumentListenerAdapter;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.EditProjectProperties;
import com.mc.scripting.ui.common.controllers.ImplementableFileController;
import com.mc.scripting.ui.common.controllers.ImplementableInstanceController;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.ImplementableFileCollectionModel;
import com.mc.scripting.ui.common.views.EditorSupportsActiveDevice;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import net.miginfocom.swing.MigLayout;

public abstract class ImplementableFileEditorBase<T extends ImplementableFileController>
	extends MultiItemEditorBase<T>
	implements EditorSupportsActiveDevice
{
	private static final long serialVersionUID = 1L;

	/**
	 * Source of the attribute type, the project and the list of candidate implementations that
	 * findImplementation searches.
	 */
	private final ImplementableInstanceController m_parentController;
	private final JPanel m_filterPanel;

	protected ImplementableFileEditorBase(
		String propertyPrefix,
		ImplementableInstanceController parentController,
		final ProjectController project,
		final ScriptingContext context
	)
	{
		super(propertyPrefix, context);
		if (project == null)
		{
			throw new IllegalArgumentException("No project specified");
		}
		if (parentController == null)
		{
			throw new IllegalArgumentException("No parent controller specified");
		}
		m_parentController = parentController;

		LinkLabel link = new LinkLabel();
		link.setText(Messages.MSG_COMPONENT_EDIT_PROJECT_DEVICES);
		// The link builds a new EditProjectProperties action on each click, opened on the devices
		// page, and runs it with the click event.
		link.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				EditProjectProperties action = new EditProjectProperties(
					project, EditProjectProperties.ProjectPropertyPage.DEVICES, context);
				action.actionPerformed(e);
			}
		});

		JLabel filterLabel = new JLabel(Messages.MSG_COMPONENT_FILTER);
		final JTextField filterField = new JTextField();
		// Fires on every insert or removal, so the table re-filters as the user types.
		filterField.getDocument().addDocumentListener(new DocumentListenerAdapter()
		{
			@Override
			public void documentChanged(DocumentEvent e)
			{
				handleFilterChanged(filterField.getText());
			}
		});
		// Columns have no outer gaps and 5 px between the label and the field; the row has 5 px
		// above and 2 px below.
		m_filterPanel = new JPanel(new MigLayout("", "0[]5[]0", "5[]2"));
		ComponentUtils.makeWhite(m_filterPanel);
		m_filterPanel.add(filterLabel, "");
		m_filterPanel.add(filterField, "w 330!");

		// The push gap between the two columns keeps the link at the right edge whatever the
		// filter panel's width.
		JPanel bottomPanel = new JPanel(new MigLayout("fillx", "5[]push[]5", "5[]2"));
		ComponentUtils.makeWhite(bottomPanel);
		// With hidemode 2, a hidden filter panel takes zero size and its gaps collapse, so hiding
		// it leaves only the link.
		bottomPanel.add(m_filterPanel, "hidemode 2");
		bottomPanel.add(link);

		m_tablePanel.add(bottomPanel, BorderLayout.SOUTH);
		// The null check inside makes this a no-op until setSelectorTable has installed a table.
		updateFilterPanelState();
	}

	@Override
	public Component getEditor(DeviceModel device)
	{
		ImplementableFileController implementationController = findImplementation(device);
		if (implementationController != null)
		{
			return implementationController.getEditor(this);
		}
		return null;
	}

	/**
	 * Implementations are the outer loop, so collection order decides ties: if implementation A
	 * declares "x" and B declares "y", a device with values [y, x] still resolves to A. Returns
	 * null when the project has no values for the device or nothing matches.
	 */
	protected ImplementableFileController findImplementation(DeviceModel device)
	{
		ImplementableFileCollectionModel<?> model = m_parentController.getModel();
		Collection<? extends ImplementableFileController> availableImplementations =
			m_parentController.getImplementations();
		String attributeType = model.getAttributeType();

		// Check if the device has any of the implemented values under the
		// collection's attribute type
		Collection<String> attributeValues = model.getProject().getDeviceImplementation(
			device.getMCD(), attributeType);
		if (attributeValues != null)
		{
			for (ImplementableFileController implementation : availableImplementations)
			{
				Collection<String> implementedValues =
					implementation.getModel().getImplementedValues();
				for (String attributeValue : attributeValues)
				{
					if (implementedValues.contains(attributeValue))
					{
						return implementation;
					}
				}
			}
		}
		return null;
	}

	private void handleFilterChanged(String text)
	{
		m_selectorTable.setFilterString(text);
	}

	protected void updateFilterPanelState()
	{
		if (m_selectorTable != null)
		{
			// More than five rows is the threshold, so a table of exactly five rows hides the
			// panel.
			boolean hasEnoughItems = m_selectorTable.getRowCount() > 5;
			// A non-null filter keeps the panel visible even after filtering has cut the rows to
			// five or fewer, so the user can still clear it.
			boolean hasFilterAlready = m_selectorTable.getFilterString() != null;
			m_filterPanel.setVisible(hasEnoughItems || hasFilterAlready);
		}
	}
}
