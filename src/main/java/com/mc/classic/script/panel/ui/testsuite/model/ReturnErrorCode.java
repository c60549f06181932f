package com.mc.classic.script.panel.ui.testsuite.model;

/**
 * This class represents the rule for constructing a return error code.
 */
public class ReturnErrorCode {
    /**
     * Type of a global return error code.
     */
    public static final int GLOBAL_ERROR_CODE = 0;

    /**
     * Type of a script return error code.
     */
    public static final int SCRIPT_ERROR_CODE = 1;

    private int m_type;
    private String m_name;
    private String m_description;
    private String m_shortName;
    private int m_scriptReturnCodeID;

    /**
     * Creates a return error code of the GLOBAL_ERROR_CODE type.
     */
    public static ReturnErrorCode CreateGlobalReturnErrorCode(String name, String description, String shortName) {
        // Global codes have no script return code ID, so 0 is stored.
        return new ReturnErrorCode(GLOBAL_ERROR_CODE, name, description, shortName, 0);
    }
    
    /**
     * Creates a return error code of the SCRIPT_ERROR_CODE type.
     */
    public static ReturnErrorCode CreateScriptReturnErrorCode(String name, String description, String shortName, int scriptReturnCodeID) {
        return new ReturnErrorCode(SCRIPT_ERROR_CODE, name, description, shortName, scriptReturnCodeID);
    }

    /**
     * Creates a return error code.
     */
    protected ReturnErrorCode(int type, String name, String description, String shortName, int scriptReturnCodeID) {
        m_type = type;
        m_name = name;
        m_description = description;
        m_shortName = shortName;
        m_scriptReturnCodeID = scriptReturnCodeID;
    }

    /**
     * Gets the type for the return error code.
     * @return The type constant value.
     */
    public int getType() { return m_type; }
    
    /**
     * Sets the value for the type value.
     * @param type  The value for the type constant.
     */
    public void setType(int type) { m_type = type; }

    /**
     * Gets the name.
     * @return The name.
     */
    public String getName() { return m_name; }
    
    /**
     * Sets the name.
     * @param name  The new name.
     */
    public void setName(String name) { m_name = name; }

    /**
     * Gets the description.
     * @return The description.
     */
    public String getDescription() { return m_description; }
    
    /**
     * Sets the value for the description.
     * @param description The new description.
     */
    public void setDescription(String description) { m_description = description; }

    /**
     * Gets the short name.
     * @return The short name.
     */
    public String getShortName() { return m_shortName; }
    
    /**
     * Sets the short name.
     * @param shortName The new short name.
     */
    public void setShortName(String shortName) { m_shortName = shortName; }

    /**
     * Gets the script return code ID.
     * @return The script return code ID.
     */
    public int getScriptReturnCodeID() { return m_scriptReturnCodeID; }

    /**
     * Sets the script return code ID.
     * @param scriptReturnCodeID The new script return code ID.
     */
    public void setScriptReturnCodeID(int scriptReturnCodeID) { m_scriptReturnCodeID = scriptReturnCodeID; }
}
