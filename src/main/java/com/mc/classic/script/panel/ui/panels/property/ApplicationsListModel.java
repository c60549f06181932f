package com.mc.classic.script.panel.ui.panels.property;

import com.mc.netobjects.ApplicationDescriptor;

import java.util.List;

import javax.swing.AbstractListModel;

/**
 * List model over a replaceable list; before setModel is called it reports zero elements.
 */
public class ApplicationsListModel extends AbstractListModel 
{
	private List<ApplicationDescriptor> application;
	
	/**
	 * Fires a change event, so a JList showing this model refreshes its rows.
	 */
	public void setModel(List<ApplicationDescriptor> list)
	{
		application = list;
		fireContentsChanged(this, 0, Integer.MAX_VALUE);
	}
	
	public Object getElementAt(int idx)
	{
		return application.get(idx);
	}
	
	public int getSize()
	{
		if(application==null)
			return 0;
		return application.size();
	}

}
