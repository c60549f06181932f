package com.mc.scripting.ui.common.features.script.common;

import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.utils.ProjectFilter;

import java.util.Collection;

/**
 * Mutable settings bag for a script view; every provider defaults to null and may stay that way.
 */
public class ScriptViewModelOptions
{
	private ContainerModel       m_scriptContainer            = null;
	private ProjectProvider      m_projectProvider            = null;
	private ErrorCodeProvider    m_errorCodeProvider          = null;
	private ScriptVariableProvider m_variableProvider         = null;
	/**
	 * Defaults: advanced page shown, properties page hidden, name editing allowed.
	 */
	private boolean              m_showAdvancedPage           = true;
	private boolean              m_showPropertiesPage         = false;
	private boolean              m_allowEditName              = true;

	public boolean isShowAdvancedPage() { return m_showAdvancedPage; }
	public boolean isShowPropertiesPage() { return m_showPropertiesPage; }
	public boolean isProjectAvailable() {
		// Needs both a container and a project; a missing container gives false instead of an
		// exception.
		return m_scriptContainer != null && m_scriptContainer.getProject() != null;	}
	public ContainerModel getContainer() { return m_scriptContainer; }
	public ProjectProvider getProjectProvider() { return m_projectProvider; }
	public boolean isAllowEditName() { return m_allowEditName; }
	public ErrorCodeProvider getErrorCodeProvider() { return m_errorCodeProvider; }
	/**
	 * Variable support depends only on whether a provider has been set.
	 */
	public boolean hasVariableSupport() { return m_variableProvider != null; }
	public ScriptVariableProvider getVariableProvider() { return m_variableProvider; }

	public void setVariableProvider( ScriptVariableProvider p_variableProvider ) { m_variableProvider = p_variableProvider; }
	public void setErrorCodeProvider( ErrorCodeProvider p_errorCodeProvider ) { m_errorCodeProvider = p_errorCodeProvider; }
	public void setAllowEditName( boolean allow ) { m_allowEditName = allow; }
	public void setProjectProvider( ProjectProvider p_projectProvider ) { m_projectProvider = p_projectProvider; }
	public void setScriptContainer( ContainerModel p_scriptModel ) { m_scriptContainer = p_scriptModel; }
	public void setShowAdvancedPage( boolean show ) { m_showAdvancedPage = show; }
	public void setShowPropertiesPage( boolean show ) { m_showPropertiesPage = show; }

	/**
	 * Finds a script container with the given scriptClasspath. The search is performed in all
	 * projects of the project provider. If no scriptContainer can be found, null is returned.
	 * 
	 * @param scriptClasspath The path of the script that is searched.
	 * @return The script container if found, null otherwise.
	 */
	public ScriptContainer findScriptContainer( String scriptClasspath )
	{
		if ( scriptClasspath == null )
		{
			throw new IllegalArgumentException( "No scriptClasspath specified" );
		}

		// The current container is required even though the search never reads it; without a
		// container or a provider the result is always null.
		if ( m_scriptContainer != null && m_projectProvider != null )
		{
			// A single filter built from the provider's current project is applied to the
			// controllers of every project.
			ProjectFilter projectFilter = new ProjectFilter(
					m_projectProvider.getProjectController() );

			for ( ProjectController c_controller : m_projectProvider.getProjects() )
			{
				Collection<? extends ScriptingController<?>> scriptingControllers = 
						c_controller.retrieveControllers( projectFilter );

				for ( ScriptingController<?> c_scriptingController : scriptingControllers )
				{
					ContainerModel c_model = c_scriptingController.getModel();

					if ( c_model instanceof ScriptContainer )
					{
						ScriptContainer c_scriptContainer = (ScriptContainer) c_model;

						// Exact, case-sensitive match on the script class; a container whose class
						// is null never matches. The first match in project order wins when
						// several share a class.
						if ( scriptClasspath.equals( c_scriptContainer.getScriptClass() ) )
						{
							// ok found the script container 
							return c_scriptContainer;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Finds the controller of the script container with the given scriptClasspath. The search is
	 * performed in all projects of the project provider. If no controller can be found, null is returned.
	 * 
	 * @param scriptClasspath The path of the script that is searched.
	 * @return The script controller if found, null otherwise.
	 */
	public ScriptingController<?> findScriptController( String scriptClasspath )
	{
		if ( scriptClasspath == null )
		{
			throw new IllegalArgumentException( "No scriptClasspath specified" );
		}

		// Same preconditions and search order as findScriptContainer; this returns the owning
		// controller instead of its model.
		if ( m_scriptContainer != null && m_projectProvider != null )
		{
			ProjectFilter projectFilter = new ProjectFilter(
					m_projectProvider.getProjectController() );

			for ( ProjectController c_controller : m_projectProvider.getProjects() )
			{
				Collection<? extends ScriptingController<?>> scriptingControllers = 
						c_controller.retrieveControllers( projectFilter );

				for ( ScriptingController<?> c_scriptingController : scriptingControllers )
				{
					ContainerModel c_model = c_scriptingController.getModel();

					if ( c_model instanceof ScriptContainer )
					{
						ScriptContainer c_scriptContainer = (ScriptContainer) c_model;

						if ( scriptClasspath.equals( c_scriptContainer.getScriptClass() ) )
						{
							// ok found the script container 
							return c_scriptingController;
						}
					}
				}
			}
		}

		return null;
	}

}
