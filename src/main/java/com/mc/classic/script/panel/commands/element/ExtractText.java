/*
 * Stores and serializes the settings of a text-extraction script element. These are a target
 * variable, an integer extraction type, start and end words with regex flags, parameters and skip
 * counts, a character count, an include-after word, an extraction pattern, a checkpoint flag and a
 * comment. Two optional helper objects, a wait-text helper and an extract-text helper, are saved
 * as nested child nodes. They stay null unless set, created through the getAlways methods, or
 * found while loading. fromDataNode and toDataNode share a fixed key set, and containsVariable and
 * renameVariable walk the same parameter strings before delegating to whichever helpers exist.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class ExtractText extends ElementVisual
{
    /**
     * fromScriptElement runs after the field initializers, so loaded values are not reset to the
     * defaults below. Display info is set up only when a display exists.
     */
    public ExtractText(MetaScriptModel script, ScriptComponent scriptComponent, boolean parseXMLData)
    {
        super(script, scriptComponent);

        if (parseXMLData)
            fromScriptElement();

        if ( m_scriptDisplay != null )
            initDisplayInfo(true);
    }

    public ExtractText(MetaScriptModel script, ScriptElement scriptElement, boolean parseXMLData)
    {
        super(script, scriptElement);

        if (parseXMLData)
            fromScriptElement();

        if (m_scriptDisplay != null)
            initDisplayInfo(true);
    }

    /**
     * toScriptElement runs with all defaults in place: CheckPoint true, extraction type and skip
     * counts 0, strings empty and both helpers null.
     */
    public ExtractText(MetaScriptModel script)
    {
        super( script, "ExtractText");
        toScriptElement();
    }

    /**
     * Only Comment and CheckPoint are returned by getVisisbleFields, although toDataNode writes
     * sixteen keys plus helper children.
     */
    public static String [] s_visibleFields = { "Comment", "CheckPoint" };

    /**
     * Persisted under the key Variable rather than a name matching the field. fromDataNode and
     * toDataNode must keep the same spelling or the value is lost on reload.
     */
    String m_extractVariable = "";
    /**
     * Stored with putInt and read with getInt. No range is checked anywhere in this class.
     */
    int m_textExtractionType = 0;
    String m_startWord = "";
    boolean m_startWordRegEx = false;
    String m_startWordParameter = "";
    String m_endWord = "";
    boolean m_endWordRegEx = false;
    String m_endWordParameter = "";
    /**
     * Kept as text, not a number. containsVariable and renameVariable scan it like the parameter
     * strings, so it can carry a variable reference.
     */
    String m_nChars = "";
    String m_includeAfterWord = "";
    boolean m_includeAfterWordRegEx = false;
    String m_extractionRegExp = "";
    String m_comment = "";
    boolean m_isCheckPoint = true;
    int m_skipStartWordOccurances = 0;
    int m_skipEndWordOccurances = 0;

    /**
     * A null helper means no child node is written for it. Each method below that touches a helper
     * either checks for null or creates the helper first.
     */
    HelperWaitText m_helperWaitText = null;
    HelperExtractText m_helperExtractText = null;

    public boolean supportsChildren()
    {
        return false;
    }

    public boolean supportsReturn()
    {
        return false;
    }

    public String getVariable()
    {
        return m_extractVariable;
    }

    public void setVariable(String newValue)
    {
        m_extractVariable = newValue;
    }

    public int getTextExtractionType()
    {
        return m_textExtractionType;
    }

    public void setTextExtractionType(int newValue)
    {
        m_textExtractionType = newValue;
    }

    public String getStartWord()
    {
        return m_startWord;
    }

    public void setStartWord(String newValue)
    {
        m_startWord = newValue;
    }

    public boolean getStartWordRegularExp()
    {
        return m_startWordRegEx;
    }

    public void setStartWordRegularExp(boolean newValue)
    {
        m_startWordRegEx = newValue;
    }

    public String getStartWordParameter()
    {
        return m_startWordParameter;
    }

    public void setStartWordParameter(String newValue)
    {
        m_startWordParameter = newValue;
    }

    public String getEndWord()
    {
        return m_endWord;
    }

    public void setEndWord(String newValue)
    {
        m_endWord = newValue;
    }

    public boolean getEndWordRegularExp()
    {
        return m_endWordRegEx;
    }

    public void setEndWordRegularExp(boolean newValue)
    {
        m_endWordRegEx = newValue;
    }

    public String getEndWordParameter()
    {
        return m_endWordParameter;
    }

    public void setEndWordParameter(String newValue)
    {
        m_endWordParameter = newValue;
    }

    public String getnChars()
    {
        return m_nChars;
    }

    public void setnChars(String newValue)
    {
        m_nChars = newValue;
    }

    public String getIncludeAfterWord()
    {
        return m_includeAfterWord;
    }

    public void setIncludeAfterWord(String newValue)
    {
        m_includeAfterWord = newValue;
    }

    public boolean getIncludeAfterWordRegularExp()
    {
        return m_includeAfterWordRegEx;
    }

    public void setIncludeAfterWordRegularExp(boolean newValue)
    {
        m_includeAfterWordRegEx = newValue;
    }

    public String getExtractionRegExp()
    {
        return m_extractionRegExp;
    }

    public void setExtractionRegExp(String newValue)
    {
        m_extractionRegExp = newValue;
    }

    public String getComment()
    {
        return m_comment;
    }

    public void setComment(String newValue)
    {
        m_comment = newValue;
    }

    public boolean getCheckPoint()
    {
        return m_isCheckPoint;
    }

    public void setCheckPoint(boolean newValue)
    {
        m_isCheckPoint = newValue;
    }

    public int getSkipStartWordOccurances()
    {
        return m_skipStartWordOccurances;
    }

    public void setSkipStartWordOccurances(int newValue)
    {
        m_skipStartWordOccurances = newValue;
    }

    public int getSkipEndWordOccurances()
    {
        return m_skipEndWordOccurances;
    }

    public void setSkipEndWordOccurances(int newValue)
    {
        m_skipEndWordOccurances = newValue;
    }

    public HelperWaitText getHelperWaitText()
    {
        return m_helperWaitText;
    }

    /**
     * Creates an empty helper on the first call and returns that same instance afterwards. Callers
     * that must edit the helper use this, because getHelperWaitText can return null.
     */
    public HelperWaitText getAlwaysHelperWaitText()
    {
        if ( m_helperWaitText == null )
            m_helperWaitText = new HelperWaitText();

        return m_helperWaitText;
    }

    public void setHelperWaitText(HelperWaitText helper)
    {
        m_helperWaitText = helper;
    }

    public HelperExtractText getHelperExtractText()
    {
        return m_helperExtractText;
    }

    /**
     * Same lazy creation as getAlwaysHelperWaitText, applied to the extract helper.
     */
    public HelperExtractText getAlwaysHelperExtractText()
    {
        if ( m_helperExtractText == null )
            m_helperExtractText = new HelperExtractText();

        return m_helperExtractText;
    }

    public void setHelperExtractText(HelperExtractText helper)
    {
        m_helperExtractText = helper;
    }

    /**
     * Searches five strings in order (variable, start parameter, end parameter, character count,
     * extraction pattern), then asks each non-null helper. StartWord, EndWord, IncludeAfterWord
     * and Comment are not searched. For example, a name used only inside the wait helper fails all
     * five string checks and returns true at the first helper check.
     */
    public boolean containsVariable(String variable)
    {
        VariableUtil varUtil = new VariableUtil(m_extractVariable);
        if (varUtil.contains(variable))
            return true;

        varUtil = new VariableUtil(m_startWordParameter);
        if (varUtil.contains(variable))
            return true;

        varUtil = new VariableUtil(m_endWordParameter);
        if (varUtil.contains(variable))
            return true;

        varUtil = new VariableUtil(m_nChars);
        if (varUtil.contains(variable))
            return true;

        varUtil = new VariableUtil(m_extractionRegExp);
        if (varUtil.contains(variable))
            return true;

        if (m_helperWaitText != null && m_helperWaitText.containsVariable(variable))
            return true;

        if (m_helperExtractText != null && m_helperExtractText.containsVariable(variable))
            return true;

        return false;
    }

    public void renameVariable(String variable, String replace)
    {
        VariableUtil varUtil;

        // Rewrites exactly the strings containsVariable searches, keeping each returned value. No
        // helper is created here, so a null helper stays null and only existing helpers receive
        // the rename.
        varUtil = new VariableUtil(m_extractVariable);
        m_extractVariable = varUtil.rename(variable, replace);

        varUtil = new VariableUtil(m_startWordParameter);
        m_startWordParameter = varUtil.rename(variable, replace);

        varUtil = new VariableUtil(m_endWordParameter);
        m_endWordParameter = varUtil.rename(variable, replace);

        varUtil = new VariableUtil(m_nChars);
        m_nChars = varUtil.rename(variable, replace);

        varUtil = new VariableUtil(m_extractionRegExp);
        m_extractionRegExp = varUtil.rename(variable, replace);

        if (m_helperWaitText != null)
            m_helperWaitText.renameVariable(variable, replace);

        if (m_helperExtractText != null)
            m_helperExtractText.renameVariable(variable, replace);
    }

    /**
     * Always an empty array, never null.
     */
    public IBranchLink[] getElementBranches()
    {
        return new IBranchLink[0];
    }

    public void fromDataNode(DataNode dataNode)
    {
        // Every scalar field is overwritten from its key before the helper children are looked up
        // by the tag helper and their names.
        m_extractVariable = dataNode.getString("Variable");
        m_textExtractionType = dataNode.getInt("TextExtractionType");
        m_startWord = dataNode.getString("StartWord");
        m_startWordRegEx = dataNode.getBool("StartWordRegularExp");
        m_startWordParameter= dataNode.getString("StartWordParameter");
        m_endWord = dataNode.getString("EndWord");
        m_endWordRegEx = dataNode.getBool("EndWordRegularExp");
        m_endWordParameter = dataNode.getString("EndWordParameter");
        m_nChars = dataNode.getString("nChars");
        m_includeAfterWord = dataNode.getString("IncludeAfterWord");
        m_includeAfterWordRegEx = dataNode.getBool("IncludeAfterWordRegularExp");
        m_extractionRegExp = dataNode.getString("ExtractionRegExp");
        m_comment = dataNode.getString("Comment");
        m_isCheckPoint = dataNode.getBool("CheckPoint");
        m_skipStartWordOccurances = dataNode.getInt("SkipStartWordOccurances");
        m_skipEndWordOccurances = dataNode.getInt("SkipEndWordOccurances");

        // HelperWaitText
        DataNode helpHelperWaitText = dataNode.findChild("helper", "HelperWaitText");
        // An existing helper instance is reused and reloaded; getAlwaysHelperWaitText creates one
        // only when none exists. When the node has no such child, the helper is cleared, so one
        // left over from an earlier load does not survive the reload.
        if (helpHelperWaitText != null)
        {
            getAlwaysHelperWaitText();
            m_helperWaitText.fromDataNode(helpHelperWaitText);
        }
        else
            m_helperWaitText = null;

        // HelperExtractText
        DataNode helpHelperExtractText = dataNode.findChild("helper", "HelperExtractText");
        // Same rule as the wait helper: reuse or create the extract helper when its child exists,
        // clear it otherwise.
        if (helpHelperExtractText != null)
        {
            getAlwaysHelperExtractText();
            m_helperExtractText.fromDataNode(helpHelperExtractText);
        }
        else
            m_helperExtractText = null;
    }

    /**
     * recurse is not read. Fields and helpers load first, then the same node goes to the script
     * element.
     */
    public void fromDataNode(DataNode dataNode, boolean recurse)
    {
        fromDataNode(dataNode);
        m_scriptElement.fromDataNode(dataNode);
    }

    public DataNode toDataNode()
    {
        DataNode dataNode = new DataNode("command");
        dataNode.setName("ExtractText");
        return toDataNode(dataNode);
    }

    public DataNode toDataNode(DataNode dataNode)
    {
        // The script element writes into the node only when it exists and has no script element of
        // its own. The sixteen keys follow, then one child per non-null helper, wait helper before
        // extract helper.
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
            getScriptElement().toDataNode(dataNode);

        dataNode.putString("Variable", m_extractVariable);
        dataNode.putInt("TextExtractionType", m_textExtractionType);
        dataNode.putString("StartWord", m_startWord);
        dataNode.putBool("StartWordRegularExp", m_startWordRegEx);
        dataNode.putString("StartWordParameter", m_startWordParameter);
        dataNode.putString("EndWord", m_endWord);
        dataNode.putBool("EndWordRegularExp", m_endWordRegEx);
        dataNode.putString("EndWordParameter", m_endWordParameter);
        dataNode.putString("nChars", m_nChars);
        dataNode.putString("IncludeAfterWord", m_includeAfterWord);
        dataNode.putBool("IncludeAfterWordRegularExp", m_includeAfterWordRegEx);
        dataNode.putString("ExtractionRegExp", m_extractionRegExp);
        dataNode.putString("Comment", m_comment);
        dataNode.putBool("CheckPoint", m_isCheckPoint);
        dataNode.putInt("SkipStartWordOccurances", m_skipStartWordOccurances);
        dataNode.putInt("SkipEndWordOccurances", m_skipEndWordOccurances);

        // HelperWaitText
        if (m_helperWaitText != null)
            dataNode.addChild(m_helperWaitText.toDataNode());

        // HelperExtractText
        if (m_helperExtractText != null)
            dataNode.addChild(m_helperExtractText.toDataNode());

        return dataNode;
    }

    public DataNode toDataNode(boolean recursive)
    {
        DataNode dataNode = new DataNode("command");
        dataNode.setName("ExtractText");
        return toDataNode(dataNode, recursive);
    }

    /**
     * Same output order as toDataNode(DataNode), except that the recursive flag is passed on to
     * each helper's toDataNode.
     */
    public DataNode toDataNode(DataNode dataNode, boolean recursive)
    {
        if (getScriptElement() != null && getScriptElement().getScriptElement() == null)
            getScriptElement().toDataNode(dataNode);

        dataNode.putString("Variable", m_extractVariable);
        dataNode.putInt("TextExtractionType", m_textExtractionType);
        dataNode.putString("StartWord", m_startWord);
        dataNode.putBool("StartWordRegularExp", m_startWordRegEx);
        dataNode.putString("StartWordParameter", m_startWordParameter);
        dataNode.putString("EndWord", m_endWord);
        dataNode.putBool("EndWordRegularExp", m_endWordRegEx);
        dataNode.putString("EndWordParameter", m_endWordParameter);
        dataNode.putString("nChars", m_nChars);
        dataNode.putString("IncludeAfterWord", m_includeAfterWord);
        dataNode.putBool("IncludeAfterWordRegularExp", m_includeAfterWordRegEx);
        dataNode.putString("ExtractionRegExp", m_extractionRegExp);
        dataNode.putString("Comment", m_comment);
        dataNode.putBool("CheckPoint", m_isCheckPoint);
        dataNode.putInt("SkipStartWordOccurances", m_skipStartWordOccurances);
        dataNode.putInt("SkipEndWordOccurances", m_skipEndWordOccurances);

        // HelperWaitText
        if (m_helperWaitText != null)
            dataNode.addChild(m_helperWaitText.toDataNode(recursive));

        // HelperExtractText
        if (m_helperExtractText != null)
            dataNode.addChild(m_helperExtractText.toDataNode(recursive));

        return dataNode;
    }

    public String[] getVisisbleFields()
    {
        return s_visibleFields;
    }
}
