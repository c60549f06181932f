/*
 * A popup menu with one item that creates a project through the projects wrapper. The work runs
 * inside a "Create Project" transaction, which is committed when it succeeds. On any exception the
 * transaction is rolled back and the error is logged.
 */
package com.mc.classic.script.panel.model;

import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ProjectsMenu extends JPopupMenu
	implements ActionListener
{
	private ScriptManager m_scriptManager;
	private ProjectsWrapper m_projectsWrapper;
	private JMenuItem m_newProject = null;
	
	
	public ProjectsMenu(
		ScriptManager scriptManager, ProjectsWrapper projectsWrapper)
	{
		super();
		m_scriptManager = scriptManager;
		m_projectsWrapper = projectsWrapper;
		m_newProject = new JMenuItem(
			Messages.MSG_COMPONENT_NEW_PROJECT_2,
			new ImageIcon(UIDefines.IMG_PROJECT_NEW));
		m_newProject.addActionListener(this);	
		add(m_newProject);
	}

    public void actionPerformed(ActionEvent event)
    {
        Object source = event.getSource();
        DataAccess dataAccess = m_scriptManager.getDataAccess();
        try
        {
			// The transaction begins before the source is checked, so every event ends in either a
			// commit or a rollback. All the work done by newProject, including naming and the
			// default environments, falls inside this one transaction.
			dataAccess.beginTransaction("Create Project");
            if (source.equals(m_newProject))
            {
				m_projectsWrapper.newProject();
            }
            dataAccess.commit();
        }
        catch (Exception ex)
        {
            dataAccess.rollback();
            Log.error("ProjectsMenu, Error: " + ex);
            ex.printStackTrace();
        }
    }
}
