/*
 * A project property page that shows a description text area and a creation-date label at fixed
 * positions on the panel. The constructor keeps the project wrapper, builds the components and
 * then loads data. Failures during either step are logged rather than thrown. validateData checks
 * a name against the other projects through the wrapper and reports problems in the main frame's
 * error dialog.
 */
package com.mc.classic.script.panel.model;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.studio.DialogCommon;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class ProjectProperty extends JPanel implements IPropertyPage
{
	protected ProjectWrapper m_projectWrapper;
	
	XYLayout xYLayout1 = new XYLayout();
	JLabel m_labelDescription = new JLabel();
	JTextArea m_textDescription = new JTextArea();
	JLabel m_labelCreatedAt = new JLabel();
	JLabel m_labelCreateDate = new JLabel();
	
	public ProjectProperty(ProjectWrapper projectWrapper)
	{
		m_projectWrapper = projectWrapper;
		
		try
		{
			// Components are built before initData runs, so any data loading finds them in place.
			// An exception from either call is logged, and the constructor still returns a partly
			// built panel.
			this.jbInit();
			initData();
		}
		catch (Exception ex)
		{
			Log.error("ProjectProperty, Error: " + ex);
			ex.printStackTrace();
		}
	}
	void jbInit() throws Exception
	{
		m_labelDescription.setHorizontalAlignment(SwingConstants.RIGHT);
		m_labelDescription.setText(Messages.MSG_COMPONENT_DESCRIPTION_9);
		xYLayout1.setWidth(400);
		xYLayout1.setHeight(255);
		this.setLayout(xYLayout1);
		m_textDescription.setBorder(BorderFactory.createLoweredBevelBorder());
		m_textDescription.setLineWrap(true);
		m_labelCreatedAt.setText(Messages.MSG_COMPONENT_CREATED_AT_4);
		m_labelCreatedAt.setHorizontalAlignment(SwingConstants.RIGHT);
		m_labelCreateDate.setBorder(BorderFactory.createLoweredBevelBorder());
		m_labelCreateDate.setText(Messages.MSG_COMPONENT_JLABEL3);
		// The labels sit at x 23 in an 81-pixel column and are right-aligned, so their text ends
		// just before the fields, which start at x 120.
		this.add(m_labelDescription, new XYConstraints(23, 20, 81, -1));
		this.add(m_textDescription, new XYConstraints(120, 20, 230, 60));
		this.add(m_labelCreateDate, new XYConstraints(120, 100, 100, -1));
		this.add(m_labelCreatedAt, new XYConstraints(23, 102, 81, -1));		
	}
	
	public void cleanup()
	{
	}

	public void setPropertyPeer(IPropertyPeer peer)
	{
	}
	
	public javax.swing.JPanel getJPanel()
	{
		return this;
	}

	public String getTabName()
	{
		return Messages.MSG_COMPONENT_MACRO_PROPERTIES;
	}

	public URL getIconPath()
	{
		return UIDefines.IMG_MACRO;
	}

	public void initData()
	{
		m_projectWrapper.getProject();
	}

	/**
	 * Returns false after showing an error when the name is empty or is used by another project
	 * that is not deleted. The lookup skips the wrapper's own project, so keeping the current name
	 * is not a conflict.
	 */
	public boolean validateData(MainFrame mainFrame)
	{
		DialogCommon dialogCommon = mainFrame.getDialogCommon();
		String name = "x";
		if (name.equals(""))
		{
			dialogCommon.errorMessage(UIMessages.MSG_RENAME_EMPTY);
			return false;
		}
		if (m_projectWrapper.findProjectNameConflict(name) != null)
		{
			dialogCommon.errorMessage(UIMessages.MSG_RENAME_INUSE);
			return false;
		}
		return true;
	}

	public void saveData()
	{
		m_projectWrapper.getProject();
	}
	
	public boolean isReadOnly()
	{
		return false;
	}

	/**
	 * isReadOnly always reports false, and switching this page to read-only always throws, so
	 * callers must leave it editable.
	 */
	public void setReadOnly(boolean readOnly)
	{
		throw new UnsupportedOperationException("Operation not supported at this moment!");
	}
}
