package com.mc.scripting.ui.common.models.project;

/**
 * This class is intended to contain the general options functionality for projects.
 */
public class ProjectModelOptionsSupport {

    /**
     * The project model.
     */
    private final ProjectModel m_project;

    /**
     * The default of 200 applies until the parser supplies a value.
     */
    Integer m_timeout_aquiredevice = 200;

    /**
     * Creates a new instance of the class.
     *
     * @param project The project.
     */
    ProjectModelOptionsSupport(ProjectModel project) {
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }

        m_project = project;
    }
    
    /** Sets the timeout value to aquire the device
     * @param timeout Time value to aquire the device
     */
    void setTimeOutToAquireDevice (Integer  timeout){
    	m_project.ensureDescriptorLoaded();
    	 // Null is accepted and stored as the timeout.
    	 m_timeout_aquiredevice = timeout;
    	m_project.generateToDisk();
    }

    /** Returns the timeout value to aquire the device
     * @return time out
     */
    Integer getTimeOutToAquireDevice (){
    	    	
    	return m_timeout_aquiredevice;
    }
    

    /**
     * Synchronizes data with the project parser.
     */
    void syncWithParser() {
    	// The parser's value replaces the field directly, including the default.
    	m_timeout_aquiredevice = m_project.getDescriptor().getProjectParser().getTimeoutToAquireDevice();
    }
}
