/*
 * Unchecked exception carrying a validation message plus, optionally, the offending element, macro
 * bundle and scriptset, which getFullReason turns into a localized explanation.
 */
package com.mc.classic.script.panel.scriptmodel.validate;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.resource.Messages;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.Scriptset;

import org.eclipse.osgi.util.NLS;

public class ValidateException extends RuntimeException
{
    private String      m_message;
    private ElementVisual       m_offendingElement      = null;
    private ResourceBundle      m_offendingMacro        = null;
    private Scriptset			m_offendingScript		= null;

    /**
     * All offending fields stay null, so getFullReason returns just the message.
     */
    public ValidateException(String message)
    {
        super(message);
        m_message = message;
    }

    public ValidateException(String message, ElementVisual offendingElement,
            ResourceBundle offendingMacro, Scriptset offendingScript)
    {
        super(message);
        m_message = message;
        m_offendingElement = offendingElement;
        m_offendingMacro = offendingMacro;
        m_offendingScript = offendingScript;
    }

    /**
     * Builds an element-name prefix (only when an element is set), then the message, then at most
     * one suffix: macro and script names when both are set, the script name alone when only it is
     * set, nothing when only the macro is. Example: element plus script, no macro, gives prefix,
     * message and the current-script suffix.
     */
    public String getFullReason()
    {
        String fullMessage = "";

        if (m_offendingElement != null)
        {
            fullMessage += NLS.bind(Messages.MSG_COMPONENT_THE_FOLLOWING_PROBLEM_WAS_ENCOUNTERED_WITH_THE_SCRIPT_COMMAND_0_N, m_offendingElement.getScriptElement().getName());
        }

        fullMessage += m_message;

        if (m_offendingMacro != null && m_offendingScript != null)
        {
            fullMessage += NLS.bind(Messages.MSG_COMPONENT_NTHIS_PROBLEM_OCCURS_IN_THE_SCRIPT_0_THAT_IS_CALLED_FROM_THE_INCLUDED_MACRO_1, m_offendingScript.getName(), m_offendingMacro.getName());
        }
        else if (m_offendingScript != null)
        {
            fullMessage += NLS.bind(Messages.MSG_COMPONENT_NTHIS_PROBLEM_OCCURS_IN_THE_SCRIPT_0_THAT_IS_CALLED_FROM_THE_CURRENT_SCRIPT, m_offendingScript.getName());
        }

        return (fullMessage);
    }
    public ElementVisual getElement()
    {
        return m_offendingElement;
    }
	public Scriptset getScriptset()
	{
		return m_offendingScript;
	}
}
