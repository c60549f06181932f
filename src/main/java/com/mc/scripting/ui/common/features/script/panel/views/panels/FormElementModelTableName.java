package com.mc.scripting.ui.common.features.script.panel.views.panels;

/**
 * Column definitions for FormElementModel; declaration order is the column order, so reordering
 * constants moves table columns.
 */
enum FormElementModelTableName
{
	Name ("name", "Name/ID"),
	Type ("Type", "Type"),
	Options ("options", "Element Value"),
	Action ("Action", "Action"),
	Value ("Value", "Set Value");
	
	final String name;
	final String friendlyName;
	
	/**
	 * name is the stored identifier and friendlyName the header text; they differ for Name and
	 * Options.
	 */
	FormElementModelTableName(String name, String friendlyName)
	{
		this.name = name;
		this.friendlyName = friendlyName;
	}

	//Returns the friendly name, suitable for displaying in the UI. If you want to get the enum from a string based on its
	//actual name value (above), call getElementByName(String name) below.
	@Override
	public String toString()
	{
		return friendlyName;
	}
	
	/**
	 * Returns the name of the enum type as a string. This will be the right value to store in data nodes, etc..
	 */
	public String getName()
	{
		return name;
	}
	
	public String getFriendlyName()
	{
		return friendlyName;
	}
	
	/**
	 * Gets an FormElementModelTableName given the string that identifies it. If none is found, null is returned.
	 * @param name
	 */
	public static FormElementModelTableName getElementByName(String name)
	{
		if (name != null)
		{
			for (FormElementModelTableName element : FormElementModelTableName.values())
			{
				if (element.getName().equals(name))
				{
					return element;
				}
			}
		}
		
		// Didn't find a match.
		return null;
	}
}
