package com.mc.scripting.ui.common.DapErrorCodesActions;

import java.util.EventObject;

/**
 * Event passed to DapErrorChangeListener; the type string is null until setEventType is called,
 * and it is meant to hold one of the constants below.
 */
public class DapErrorChangeEvent extends EventObject
{
	private String m_EventType;
	public static String ERROR_ADDED = "Error Added";
	public static String ERROR_UPDATED= "Error Updated";
	public static String ERROR_DELETED= "Error Deleted";
	
	public DapErrorChangeEvent(Object source)
	{
		super(source);
	}
	
	/**
	 * This field is used to determine what type of event is fired
	 * @return the String of the event type
	 */
	public String getEventType()
    {
    	return m_EventType;
    }

	/**
	 * this is used to set the type of event.
	 * @param eventType
	 */
    public void setEventType(String eventType)
    {
    	m_EventType = eventType;
    }

}
