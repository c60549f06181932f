/*
 * Stores the settings for a text-extraction helper: the target variable, an extraction type, start
 * and end words with regex flags and skip counts, an include-after word and character count, an
 * extraction pattern, and an optional nested HelperWaitText. Each setting has a plain getter and
 * setter. containsVariable and renameVariable scan a fixed subset of the string settings for
 * variable references, then pass the same request on to the wait helper. fromDataNode and the
 * toDataNode overloads map every field to a named key on a "helper" node, with the wait helper
 * stored as a child node, so the key names must match in both directions.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.script.IBranchLink;

public class HelperExtractText extends ElementHelper
{
    /**
     * Shared by every instance and empty, so getVisisbleFields reports no fields for this helper.
     */
    public static String s_visibleFields[] = {};
    
    String m_variableName = "";
    /**
     * Defaults to "NONE" until a setter or fromDataNode replaces it; this class never interprets
     * the value itself.
     */
    String m_textExtractionType = "NONE";
    String m_startWord = "";
    boolean m_startWordRegEx = false;
    int m_startSkipWordOccurances = 0;
    String m_endWord = "";
    boolean m_endWordRegEx = false;
    int m_endSkipWordOccurances = 0;
    /**
     * Kept as a string rather than an int, and scanned by containsVariable and renameVariable, so
     * it can hold a variable reference as well as a plain count such as the default "10".
     */
    String m_includeAfterCharactersCount = "10";
    String m_includeAfterWord = "";
    boolean m_includeAfterWordRegEx = false;
    int m_includeAfterSkipWordOccurances = 0;
    String m_extractionRegExp = "";
    /**
     * Null until setHelperWaitText, getAlwaysHelperWaitText or fromDataNode supplies one; every
     * method that reads it either checks for null first or creates it.
     */
    HelperWaitText m_helperWaitText = null;
    
    // Does this element support children?
    public boolean supportsChildren() {
        return false;
    }
    
    // Does this element support a return value?
    public boolean supportsReturn() {
        return false;
    }
    
    public String getVariable() {
        return m_variableName;
    }
    
    public void setVariable(String newValue) {
        m_variableName = newValue;
    }
    
    public String getTextExtractionType() {
        return m_textExtractionType;
    }
    
    public void setTextExtractionType(String newValue) {
        m_textExtractionType = newValue;
    }
    
    public String getStartWord() {
        return m_startWord;
    }
    
    public void setStartWord(String newValue) {
        m_startWord = newValue;
    }
    
    public boolean getStartWordRegularExp() {
        return m_startWordRegEx;
    }
    
    public void setStartWordRegularExp(boolean newValue) {
        m_startWordRegEx = newValue;
    }
    
    public int getStartSkipWordOccurances() {
        return m_startSkipWordOccurances;
    }
    
    public void setStartSkipWordOccurances(int newValue) {
        m_startSkipWordOccurances = newValue;
    }
    
    public String getEndWord() {
        return m_endWord;
    }
    
    public void setEndWord(String newValue) {
        m_endWord = newValue;
    }
    
    public boolean getEndWordRegularExp() {
        return m_endWordRegEx;
    }
    
    public void setEndWordRegularExp(boolean newValue) {
        m_endWordRegEx = newValue;
    }
    
    public int getEndSkipWordOccurances() {
        return m_endSkipWordOccurances;
    }
    
    public void setEndSkipWordOccurances(int newValue) {
        m_endSkipWordOccurances = newValue;
    }
    
    public String getIncludeAfterCharactersCount() {
        return m_includeAfterCharactersCount;
    }
    
    public void setIncludeAfterCharactersCount(String newValue) {
        m_includeAfterCharactersCount = newValue;
    }
    
    public String getIncludeAfterWord() {
        return m_includeAfterWord;
    }
    
    public void setIncludeAfterWord(String newValue) {
        m_includeAfterWord = newValue;
    }
    
    public boolean getIncludeAfterWordRegularExp() {
        return m_includeAfterWordRegEx;
    }
    
    public void setIncludeAfterWordRegularExp(boolean newValue) {
        m_includeAfterWordRegEx = newValue;
    }
    
    public int getIncludeAfterSkipWordOccurances() {
        return m_includeAfterSkipWordOccurances;
    }
    
    public void setIncludeAfterSkipWordOccurances(int newValue) {
        m_includeAfterSkipWordOccurances = newValue;
    }
    
    public String getExtractionRegExp() {
        return m_extractionRegExp;
    }
    
    public void setExtractionRegExp(String newValue) {
        m_extractionRegExp = newValue;
    }
    
    /**
     * May return null; callers that need an instance should use getAlwaysHelperWaitText.
     */
    public HelperWaitText getHelperWaitText() {
        return m_helperWaitText;
    }
    
    /**
     * Creates the wait helper on the first call and stores it, so later calls and serialization
     * see the same instance.
     */
    public HelperWaitText getAlwaysHelperWaitText() {
        if (m_helperWaitText == null)
            m_helperWaitText = new HelperWaitText();
        return m_helperWaitText;
    }
    
    public void setHelperWaitText(HelperWaitText helper) {
        m_helperWaitText = helper;
    }
    
    /**
     * Only the variable name, the include-after character count and the extraction pattern are
     * scanned; the start, end and include-after words are not, so a reference in those is neither
     * found here nor renamed. Returns true at the first match and checks the wait helper last,
     * only when one exists.
     */
    public boolean containsVariable(String variable) {
        VariableUtil varUtil;

        // Check variable
        varUtil = new VariableUtil(m_variableName);
        if (varUtil.contains(variable))
            return true;

        // Check includeAfterCharactersCount
        varUtil = new VariableUtil(m_includeAfterCharactersCount);
        if (varUtil.contains(variable))
            return true;
        
        // Check extractionRegExp
        varUtil = new VariableUtil(m_extractionRegExp);
        if (varUtil.contains(variable))
            return true;
        
        // Defer to HelperWaitText
        if (m_helperWaitText != null && m_helperWaitText.containsVariable(variable))
            return true;

        return false;
    }

    /**
     * Each VariableUtil wraps a field's current string and its result is written back to that
     * field; the wait helper is handled by its own renameVariable.
     */
    public void renameVariable(String variable, String replace) {
        VariableUtil varUtil;

        // Handle variable
        varUtil = new VariableUtil(m_variableName);
        m_variableName = varUtil.rename(variable, replace);

        // Handle includeAfterCharactersCount
        varUtil = new VariableUtil(m_includeAfterCharactersCount);
        m_includeAfterCharactersCount = varUtil.rename(variable, replace);
        
        // Handle extractionRegExp
        varUtil = new VariableUtil(m_extractionRegExp);
        m_extractionRegExp = varUtil.rename(variable, replace);
        
        // HelperWaitText
        if (m_helperWaitText != null)
            m_helperWaitText.renameVariable(variable, replace);
    }
    
    /**
     * Returns a new empty array rather than null, so callers can iterate without a check.
     */
    public IBranchLink[] getElementBranches() {
        // No branches to add
        return new IBranchLink[0];
    }
    
    /************************************************************************************************************
     * De/Serialization.
     ************************************************************************************************************/
    // Deserialize from a custom data container
    @Override
    public void fromDataNode(DataNode dataNode) {
        // Every field is overwritten from its key, so values set before this call, including the
        // field defaults, do not survive; these key names must match those written by both
        // toDataNode overloads.
        m_variableName = dataNode.getString("Variable");
        m_textExtractionType = dataNode.getString("TextExtractionType");
        m_startWord = dataNode.getString("StartWord");
        m_startWordRegEx = dataNode.getBool("StartWordRegularExp");
        m_startSkipWordOccurances = dataNode.getInt("StartSkipWordOccurances");
        m_endWord = dataNode.getString("EndWord");
        m_endWordRegEx = dataNode.getBool("EndWordRegularExp");
        m_endSkipWordOccurances = dataNode.getInt("EndSkipWordOccurances");
        m_includeAfterCharactersCount = dataNode.getString("IncludeAfterCharactersCount");
        m_includeAfterWord = dataNode.getString("IncludeAfterWord");
        m_includeAfterWordRegEx = dataNode.getBool("IncludeAfterWordRegularExp");
        m_includeAfterSkipWordOccurances = dataNode.getInt("IncludeAfterSkipWordOccurances");
        m_extractionRegExp = dataNode.getString("ExtractionRegExp");
        
        // HelperWaitText
        DataNode helpHelperWaitText = dataNode.findChild("helper", "HelperWaitText");
        // When a matching child exists, any current wait helper is reused (or one is created) and
        // loaded from it. With no child, the helper is set to null, so a helper from earlier state
        // is neither kept nor written out again.
        if (helpHelperWaitText != null) {
            getAlwaysHelperWaitText();
            m_helperWaitText.fromDataNode(helpHelperWaitText);
        }
        else
            m_helperWaitText = null;

    }
    
    /**
     * The recurse flag is ignored; loading is the same either way, and the nested wait helper is
     * always read.
     */
    @Override
    public void fromDataNode(DataNode dataNode, boolean recurse) {
        // Deserialize from a custom data container
        fromDataNode(dataNode);
    }
    
    // Serialize to a custom structure
    @Override
    public DataNode toDataNode() {
        // Builds a fresh node tagged "helper" and named after this class, the same tag-and-name
        // pattern fromDataNode uses to find the wait-helper child, then fills it through the
        // one-argument overload.
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperExtractText");
        return toDataNode(dataNode);
    }
    
    // Serialize to an open custom structure
    @Override
    public DataNode toDataNode(DataNode dataNode) {
        // Writes the same keys fromDataNode reads; the recursive overload below repeats this list,
        // so any field added or renamed must be changed in both places.
        dataNode.putString("Variable", m_variableName);
        dataNode.putString("TextExtractionType", m_textExtractionType);
        dataNode.putString("StartWord", m_startWord);
        dataNode.putBool("StartWordRegularExp", m_startWordRegEx);
        dataNode.putInt("StartSkipWordOccurances", m_startSkipWordOccurances);
        dataNode.putString("EndWord", m_endWord);
        dataNode.putBool("EndWordRegularExp", m_endWordRegEx);
        dataNode.putInt("EndSkipWordOccurances", m_endSkipWordOccurances);
        dataNode.putString("IncludeAfterCharactersCount", m_includeAfterCharactersCount);
        dataNode.putString("IncludeAfterWord", m_includeAfterWord);
        dataNode.putBool("IncludeAfterWordRegularExp", m_includeAfterWordRegEx);
        dataNode.putInt("IncludeAfterSkipWordOccurances", m_includeAfterSkipWordOccurances);
        dataNode.putString("ExtractionRegExp", m_extractionRegExp);
        
        // HelperWaitText
        if (m_helperWaitText != null)
            dataNode.addChild(m_helperWaitText.toDataNode());
        
        return dataNode;
    }

    @Override
    public DataNode toDataNode(boolean recursive) {
        // Same as toDataNode() except that the recursive flag is passed on to the wait helper's
        // serialization.
        DataNode dataNode = new DataNode("helper");
        dataNode.setName("HelperExtractText");
        return toDataNode(dataNode, recursive);
    }
    
    @Override
    public DataNode toDataNode(DataNode dataNode, boolean recursive) {
        // Same key list as the one-argument overload; only the nested helper call differs, because
        // it passes recursive on.
        dataNode.putString("Variable", m_variableName);
        dataNode.putString("TextExtractionType", m_textExtractionType);
        dataNode.putString("StartWord", m_startWord);
        dataNode.putBool("StartWordRegularExp", m_startWordRegEx);
        dataNode.putInt("StartSkipWordOccurances", m_startSkipWordOccurances);
        dataNode.putString("EndWord", m_endWord);
        dataNode.putBool("EndWordRegularExp", m_endWordRegEx);
        dataNode.putInt("EndSkipWordOccurances", m_endSkipWordOccurances);
        dataNode.putString("IncludeAfterCharactersCount", m_includeAfterCharactersCount);
        dataNode.putString("IncludeAfterWord", m_includeAfterWord);
        dataNode.putBool("IncludeAfterWordRegularExp", m_includeAfterWordRegEx);
        dataNode.putInt("IncludeAfterSkipWordOccurances", m_includeAfterSkipWordOccurances);
        dataNode.putString("ExtractionRegExp", m_extractionRegExp);
        
        // HelperWaitText
        if (m_helperWaitText != null)
            dataNode.addChild(m_helperWaitText.toDataNode(recursive));
        
        return dataNode;
    }

    @Override
    public String[] getVisisbleFields() {
        return s_visibleFields;
    }

}
