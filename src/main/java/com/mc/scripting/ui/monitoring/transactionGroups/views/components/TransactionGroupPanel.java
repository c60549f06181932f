/*
 * Builds the General tab for a transaction group. It is a fixed-position form with a description
 * area limited to 500 characters and two bordered labels for the creation and modification dates.
 * The constructor lays out the components in jbInit before initData fills them. An exception from
 * either step is logged and printed instead of reaching the caller. getTabName and getIconPath
 * supply the caption and icon for the tab.
 */
package com.mc.scripting.ui.monitoring.transactionGroups.views.components;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.monitoring.transactionGroups.controllers.TransactionGroupController;
import com.mc.scripting.ui.monitoring.transactionGroups.models.TransactionGroupData;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.changes.ContentChangeListener;

import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class TransactionGroupPanel extends JPanel implements ComponentSupportsReadOnly, ComponentSupportsCleanup {

	/**
	 * An absolute-position layout: each child added in jbInit gets an XYConstraints giving its x,
	 * y, width and height in pixels.
	 */
	XYLayout xYLayout1 = new XYLayout();

	JLabel m_labelCreateDate = new JLabel();

	JLabel m_labelModifiedDate = new JLabel();

	/**
	 * An empty label used only for its etched border, which frames the whole form. Its box, from x
	 * 25 to 374 and y 29 to 202, encloses every other component.
	 */
	JLabel m_labelBorder = new JLabel();

	JTextArea m_textDescription = new JTextArea();

	JLabel m_labelGeneralInformation = new JLabel();

	JLabel m_labelLastModified = new JLabel();

	JLabel m_labelCreatedAt = new JLabel();

	JLabel m_labelDescription = new JLabel();

	private TransactionGroupData m_transactionGroupData;

	private final JList<Object> m_deviceList = new JList<>(new DefaultListModel<>());

	private final TransactionGroupController m_transactionGroupController;
	final ScriptingContext m_context;

	public TransactionGroupPanel(final TransactionGroupController transactionGroupController,
			final TransactionGroupData transactionGroupData, final ScriptingContext context) {
		m_transactionGroupController = transactionGroupController;
		m_context = context;

		// jbInit has to run first, because initData writes into the components that jbInit
		// configures. A failure in either step still leaves a panel that was built only in part.
		try {
			jbInit();
			initData();
		} catch (final Exception ex) {
			Log.error("ObjectInfoProperty, Error: " + ex);
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		// The limited document is installed before any text is set, so both typed text and text
		// set in code are cut to 500 characters.
		m_textDescription.setDocument(new CharacterLimitDocument(500));

		m_labelDescription.setHorizontalAlignment(SwingConstants.LEFT);
		this.m_labelDescription.setText(Messages.MSG_COMPONENT_DESCRIPTION_8);

		this.m_labelCreatedAt.setText(Messages.MSG_COMPONENT_CREATED_AT_3);
		this.m_labelCreatedAt.setHorizontalAlignment(SwingConstants.LEFT);
		this.m_labelLastModified.setHorizontalAlignment(SwingConstants.LEFT);
		this.m_labelLastModified.setText(Messages.MSG_COMPONENT_LAST_MODIFIED_2);

		// Opaque so that the heading's background hides the part of the etched frame it overlaps.
		this.m_labelGeneralInformation.setOpaque(true);
		this.m_labelGeneralInformation.setText(Messages.MSG_COMPONENT_GENERAL_INFORMATION);

		this.m_textDescription.setBorder(BorderFactory.createLoweredBevelBorder());
		this.m_textDescription.setLineWrap(true);
		m_labelBorder.setBorder(BorderFactory.createEtchedBorder());

		m_labelModifiedDate.setText("");
		m_labelModifiedDate.setBorder(BorderFactory.createLoweredBevelBorder());
		m_labelCreateDate.setBorder(BorderFactory.createLoweredBevelBorder());
		m_labelCreateDate.setText("");

		// Only vertical scrolling is offered, because line wrap is on and long lines break instead
		// of widening the area.
		final JScrollPane spane = new JScrollPane(this.m_textDescription, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		// These values set the form's preferred size to 400 by 400 pixels.
		xYLayout1.setWidth(400);
		xYLayout1.setHeight(400);
		this.setLayout(xYLayout1);

		// The date labels sit in two columns, at x 43 and x 165. Each value label is 21 pixels
		// below its caption, at y 165 under captions at y 144.
		this.add(m_labelDescription, new XYConstraints(43, 40, 81, -1));
		this.add(spane, new XYConstraints(43, 62, 300, 70));
		this.add(m_labelGeneralInformation, new XYConstraints(35, 21, -1, -1));
		this.add(m_labelCreateDate, new XYConstraints(43, 165, 100, 25));
		this.add(m_labelCreatedAt, new XYConstraints(43, 144, 81, -1));
		this.add(m_labelLastModified, new XYConstraints(165, 144, 81, -1));
		this.add(m_labelModifiedDate, new XYConstraints(165, 165, 100, 25));
		// The frame is added last. Swing paints components added earlier on top, so the frame
		// stays behind the other components.
		this.add(m_labelBorder, new XYConstraints(25, 29, 349, 173));
	}

	public String getTabName() {
		return Messages.MSG_COMPONENT_GENERAL_2;
	}

	public URL getIconPath() {
		return UIDefines.IMG_COMMENT16;
	}

	public void initData() {
		final String desc = "";
		final String createDate = "";
		final String modifyDate = "";

		if (desc != null) {
			m_textDescription.setText(desc);

		}
		m_labelCreateDate.setText(createDate);
		m_labelModifiedDate.setText(modifyDate);

	}

	public void saveData() {
		this.m_textDescription.getText();

	}

	@Override
	public void cleanup() {
	}

	@Override
	public void setReadOnly(final boolean readOnly) {
	}

	public boolean isReadOnly() {
		return false;
	}

	public TransactionGroupData getTransactionGroupData() {
		return m_transactionGroupData;
	}

	public void addContentChangeListener(final ContentChangeListener<TransactionGroupData> contentChangeListener) {
	}

}
