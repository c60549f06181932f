/*
 * Adapts a script container to the ScriptViewModel base. Before the superclass constructor runs, a
 * static helper assembles the options: the container, the advanced page switched on, and project,
 * error-code and variable providers built from the container's project and the context. The model
 * then holds a single-device provider given at construction and a multi-device provider that may
 * be set later. Selection listener registration is routed to one of these two providers. Image
 * storage is created fresh from the container's project on each request.
 */
package com.mc.scripting.ui.common.features.script.common.impl;

import com.mc.device.access.DeviceProvider;
import com.mc.device.access.MultiDeviceProvider;
import com.mc.device.access.utils.StudioImageStorage;
import com.mc.obmodel.Project;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModelOptions;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.ui.framework.components.images.ImageStorage;

/**
 * Studio script view model
 */
public class StudioScriptViewModel extends ScriptViewModel {
    private final ScriptingContext m_context;
    private final ScriptContainer m_scriptContainer;
    /**
     * May be null when no device provider is available; when present, it takes priority in
     * listener routing.
     */
    private DeviceProvider m_deviceProvider;
    /**
     * Stays null until setDeviceProvider is called, and is used for listeners only when the
     * single-device route does not apply.
     */
    private MultiDeviceProvider m_multiDeviceProvider;
    
    /**
     * Creator.
     * @param scriptContainer script container, not null
     * @param deviceProvider device provider, may be null if a device provider is not available.
     * @param context scripting context
     */
    public StudioScriptViewModel(ScriptContainer scriptContainer, DeviceProvider deviceProvider, ScriptingContext context) {
        // The options come from a static method because no instance code can run before the
        // superclass constructor.
        super(createScriptOptions(scriptContainer, context), context);
        if(scriptContainer == null){
            throw new IllegalArgumentException("No script container specified");
        }
        m_scriptContainer = scriptContainer;
        m_deviceProvider = deviceProvider;
        m_context = context;
    }
    
    /**
     * @see com.mc.scripting.ui.common.features.script.common.ScriptViewModel#getImageStorage()
     */
    public ImageStorage getImageStorage() {
        // Each call returns a new storage bound to the obmodel project behind the container's
        // project model.
        Project project = m_scriptContainer.getProject().getObProject();
        return new StudioImageStorage(project, m_context);
    }
    
    /**
     * @see com.mc.scripting.ui.common.features.script.common.ScriptViewModel#getDeviceProvider()
     */
    public DeviceProvider getDeviceProvider() {
        return m_deviceProvider;
    }
    
    /**
     * @see com.mc.scripting.ui.common.features.script.common.ScriptViewModel#addDeviceSelectionListener(com.mc.device.access.DeviceProvider.DeviceSelectionListener, com.mc.device.access.MultiDeviceProvider.MultiDeviceSelectionListener)
     */
    @Override
    public void addDeviceSelectionListener(DeviceProvider.DeviceSelectionListener listener, MultiDeviceProvider.MultiDeviceSelectionListener multiListener) {
        // At most one provider receives a listener: the single-device provider if it and listener
        // are both non-null, otherwise the multi-device provider if it and multiListener are both
        // non-null. If neither pair is complete, nothing happens. For example, with both providers
        // present and listener null, multiListener goes to the multi-device provider.
        if(m_deviceProvider != null && listener != null){
            m_deviceProvider.addSelectionListener(listener);
        } else if(m_multiDeviceProvider != null && multiListener != null){
            m_multiDeviceProvider.addSelectionListener(multiListener);
        }
    }
    
    /**
     * @see com.mc.scripting.ui.common.features.script.common.ScriptViewModel#removeDeviceSelectionListener(com.mc.device.access.DeviceProvider.DeviceSelectionListener, com.mc.device.access.MultiDeviceProvider.MultiDeviceSelectionListener)
     */
    @Override
    public void removeDeviceSelectionListener(DeviceProvider.DeviceSelectionListener listener, MultiDeviceProvider.MultiDeviceSelectionListener multiListener) {
        // This uses the same routing as addDeviceSelectionListener, so the same pair reaches the
        // same provider as long as neither provider has changed in between.
        if(m_deviceProvider != null && listener != null){
            m_deviceProvider.removeSelectionListener(listener);
        } else if(m_multiDeviceProvider != null && multiListener != null){
            m_multiDeviceProvider.removeSelectionListener(multiListener);
        }
    }
    
    /**
     * @see com.mc.scripting.ui.common.features.script.common.ScriptViewModel#setDeviceProvider(com.mc.device.access.MultiDeviceProvider)
     */
    @Override
    public void setDeviceProvider(MultiDeviceProvider deviceProvider) {
        // Replacing the provider does not move listeners already registered on the previous one.
        m_multiDeviceProvider = deviceProvider;
    }
    
    /**
     * @see com.mc.scripting.ui.common.features.script.common.ScriptViewModel#getMultiDeviceProvider()
     */
    @Override
    public MultiDeviceProvider getMultiDeviceProvider() {
        return m_multiDeviceProvider;
    }
    
    private static ScriptViewModelOptions createScriptOptions(ScriptContainer scriptContainer, ScriptingContext context){
        ScriptViewModelOptions result = new ScriptViewModelOptions();
        result.setScriptContainer(scriptContainer);
        // The advanced page is always shown for studio scripts.
        result.setShowAdvancedPage(true);
        // The project and error-code providers both take the container's project model and the
        // context, and resolve the controller through the context.
        result.setProjectProvider(new StudioProjectProvider(scriptContainer.getProject(), context));
        result.setErrorCodeProvider(new StudioErrorCodeProvider(scriptContainer.getProject(), context));
        // The variable provider takes the whole container because it needs to check whether the
        // container is parametrized.
        result.setVariableProvider(new StudioVariableProvider(scriptContainer));
        return result;
    }
        
}
