package com.mc.scripting.ui.common.features.script.common;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.Log;
import com.mc.common.util.ListenerSupport;
import com.mc.common.util.ListenerSupport.FireOp;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.MultiDeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener.ChangeType;
import com.mc.scripting.ui.common.features.script.panel.views.panels.DefaultElementInstancePanel;
import com.mc.studio.DAStudioContext;
import com.mc.ui.framework.components.images.ImageStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model for the representation of the script element tree and related global information.
 */
public abstract class ScriptViewModel
{
    ///////////////////////////////////////////////////////////////////////////
    
    /** The root script element. */
    protected ElementVisual m_scriptElement;
    
    /** The root out of script elements . */
    protected List<ElementVisual> m_outOfScriptElements;

    /** The collection of listeners that are interested in changes to script element instances. */
    protected final ListenerSupport<ElementInstanceChangeListener> m_elementInstanceChangeListeners =
        new ListenerSupport<ElementInstanceChangeListener>( "script panel view model listeners" );
        
    /** The collection of listeners that are interested in selection changes. */
    protected final ListenerSupport<ElementInstanceSelectionListener> m_elementInstanceSelectionListeners =
        new ListenerSupport<ElementInstanceSelectionListener>( "script panel view model listeners" );
        
    /** Context for the STUDIO. */
    protected final DAStudioContext m_context;
    
    /** Options for configuration. */
    protected final ScriptViewModelOptions m_options;
    
  /**
   * Holds every panel between initializationStarted and initializationDone; all access is
   * synchronized on this list itself.
   */
  protected ArrayList<Object>  initializingObject = new ArrayList<Object>() ; 
  
    /**
     * Read and written without synchronization, so the value seen off the thread that changes it
     * is not guaranteed.
     */
    private boolean recordingStarted = false;
	/**
	 * A panel added twice stays listed until initializationDone has been called twice, because
	 * remove drops one entry per call.
	 */
	public void initializationStarted(Object panel) {
		synchronized (initializingObject) {
			initializingObject.add(panel);
		}
		
	}    

	public  abstract ImageStorage   getImageStorage();
    /**
     * Property 'isRecordingOn'
     * 
     * @return if recording started or not
     */
	public boolean isRecordingOn() {
		return recordingStarted;
	}

	/**
     * Property 'isRecording set to true'
     */
	public void setRecordingStarted(){
		Log.debug2(ScriptViewModel.class, "setRecordingStarted", "Recording Started");
		// The flag is set before listeners fire, so a listener that calls isRecordingOn already
		// sees true.
		recordingStarted = true;
		m_elementInstanceChangeListeners.fire(new FireOp<ElementInstanceChangeListener>() {

			public void fire(ElementInstanceChangeListener listener) {
				listener.recordingStarted();
			}
		});
		
	}
	/**
     * Property 'isRecording set to false'
     */
	public void setRecordingStopped(){
		Log.debug2(ScriptViewModel.class, "setRecordingStopped", "Recording Stopped");
		// Cleared before notifying, so listeners already see isRecordingOn return false.
		recordingStarted = false;
		m_elementInstanceChangeListeners.fire(new FireOp<ElementInstanceChangeListener>() {

			public void fire(ElementInstanceChangeListener listener) {
				listener.recordingStopped();
			}
		});
		
	}
    /**
     * Property 'isInitializing'
     * 
     * @return if panel is still initializing or not
     */
	public boolean isInitializing(Object panel) {
		synchronized (initializingObject) {
			// Compares by equals, so the same panel object that was passed to
			// initializationStarted must be used.
			return (initializingObject.contains(panel));
		}
	}    

	public void initializationDone(Object panel) {
		synchronized (initializingObject) {
			// Removes only the first matching entry; a panel that was never added is ignored.
			initializingObject.remove(panel);
			
		}
	}

    /**
     * Property 'isAllInitializationDone'
     * 
     * @return if no panel is initializing anymore
     */
	public boolean isAllInitializationDone() {
		synchronized (initializingObject) {
			// True also when no panel ever began initializing.
			return (initializingObject.isEmpty());
		}
	}  
    /**
     * returns the provider.
     * @return The provider. Can be null.
     */
    public abstract DeviceProvider getDeviceProvider();
    
    public abstract void addDeviceSelectionListener(
            DeviceProvider.DeviceSelectionListener dsl,
			MultiDeviceProvider.MultiDeviceSelectionListener mdsl );
    
    public abstract void removeDeviceSelectionListener(
            DeviceProvider.DeviceSelectionListener dsl,
			MultiDeviceProvider.MultiDeviceSelectionListener mdsl );
    
    public abstract void setDeviceProvider( MultiDeviceProvider p_Provider );

    public abstract MultiDeviceProvider getMultiDeviceProvider();
    
    
    
    /**
     * With a single-device provider the element's slot is ignored and that provider's current
     * selection is returned.
     */
    public DeviceModel getSelectedDevice(ElementVisual p_Element){
    	if ( p_Element == null )
        {
            throw new IllegalArgumentException( "No element specified" );
        }
    	// A non-null single-device provider takes precedence over the multi-device provider.
    	DeviceProvider p_provider = getDeviceProvider();
    	if(p_provider == null){
    	// Assumes a multi-device provider exists whenever there is no single provider; if both are
    	// null this throws a NullPointerException.
    	MultiDeviceProvider mp_provider = getMultiDeviceProvider();
    	// the devices are keyed by slot index + 1
    	int index = p_Element.getSlotIndex() + 1;
    	Map<Integer, DeviceModel> devices = mp_provider.getDevices();
    	// Example: an element in slot 0 is looked up under key 1. Returns null when no device is
    	// registered for that key.
    	DeviceModel dm =  devices.get(index); 	
    	return dm;
    	}
    	else{
    		return p_provider.getSelectedDevice() ;
    	}
    }

    
    /**
     * Returns the root script element. 
     * @return The root script element. Can be null.
     */
    public ElementVisual getScriptElement()
    {
        return m_scriptElement;
    }
    
    /**
     * @return The root out of script elements. 
     */
    public List<ElementVisual> getOutOfScriptElements()
    {
        return m_outOfScriptElements;
    }

    
    /**
     * @return The context. Never null;
     */
    public DAStudioContext getContext()
    {
        return m_context;
    }
    
    /**
     * @return The options. Never null;
     */
    public ScriptViewModelOptions getOptions()
    {
        return m_options;
    }
    
    /**
     * Both arguments are required, which is what lets getContext and getOptions promise a non-null
     * result.
     */
    public ScriptViewModel( ScriptViewModelOptions p_options, DAStudioContext p_context )
    {
        if ( p_options == null )
        {
            throw new IllegalArgumentException( "No options specified" );
        }
        
        if ( p_context == null )
        {
            throw new IllegalArgumentException( "No context specified" );
        }
        
        m_options   = p_options;
        m_context   = p_context;
    }
    
    /**
     * Sets the root script element. 
     * 
     * @param p_scriptElement The root script element.
     * @param outOfScriptElements The root out of script elements.
     */
    public void setScriptElement( ElementVisual p_scriptElement, List<ElementVisual> outOfScriptElements )
    {
        // Replaces both roots without firing any change event; callers must notify listeners
        // themselves if panels need to refresh.
        m_scriptElement = p_scriptElement;
        m_outOfScriptElements = outOfScriptElements;
    }
    
    /**
     * Adds a listener that is interested in all changes to element instances.
     * @param p_listener The listener.
     * @see #fireElementChanged
     */
    public void addChangeListener( ElementInstanceChangeListener p_listener )
    {
        m_elementInstanceChangeListeners.addListener( p_listener );
    }
    
    /**
     * Removes a listener that is interested in all changes to element instances.
     * @param p_listener The listener.
     * @see #fireElementChanged
     */
    public void removeChangeListener( ElementInstanceChangeListener p_listener )
    {
        m_elementInstanceChangeListeners.removeListener( p_listener );
    }
    
	/**
	 * Removes at most one listener: the first DefaultElementInstancePanel whose model is this
	 * exact instance, compared by identity. Any other listener type is never matched.
	 */
	public void removeChangeListener(ElementVisual p_elementVisual) {
		for (ElementInstanceChangeListener c_Listener : m_elementInstanceChangeListeners
				.getListeners()) {
			if (c_Listener instanceof DefaultElementInstancePanel) {
				DefaultElementInstancePanel c_Panel = (DefaultElementInstancePanel) c_Listener;
				if (c_Panel.getModel() == p_elementVisual) {
					// The loop stops right after removing, so it never keeps iterating over a
					// listener set that was just changed.
					m_elementInstanceChangeListeners.removeListener(c_Listener);
					break;
				}
			}
		}
		
	}

   /**
     * Adds a listener that is interested in selection changes to element instances.
     * @param p_listener The listener.
     * @see #fireElementSelected
     */
    public void addSelectionListener( ElementInstanceSelectionListener p_listener )
    {
        m_elementInstanceSelectionListeners.addListener( p_listener );
    }
    
    /**
     * Removes a listener that is interested in selection changes to element instances.
     * @param p_listener The listener.
     * @see #fireElementSelected
     */
    public void removeSelectionListener( ElementInstanceSelectionListener p_listener )
    {
        m_elementInstanceSelectionListeners.removeListener( p_listener );
    }
    
    /**
     * Clears all listeners.
     */
    public void clearListeners()
    {
        // Recording and initialization state are not reset here.
        m_elementInstanceChangeListeners.clear();
        m_elementInstanceSelectionListeners.clear();
    }
    
    /**
     * Fires an event for elementVisual. 
     * @param changeType The change type.
     * @param source The source, that fired the change.
     */
    public void fireElementChanged( final ElementVisual elementVisual, 
        final ChangeType changeType, final Object source )
    {
        if ( elementVisual == null )
        {
            throw new IllegalArgumentException( "No element instance specified" );
        }
        
        if ( changeType == null )
        {
            throw new IllegalArgumentException( "No change type specified" );
        }
        
        // Every registered listener receives the same element, type and source; the source may be
        // null.
        m_elementInstanceChangeListeners.fire( new FireOp<ElementInstanceChangeListener>()
        {
            public void fire( ElementInstanceChangeListener p_listener )
            {
                p_listener.elementChanged( elementVisual, changeType, source );
            }
        } );
    }
    
    /**
     * Fires a branch event for elementVisual. 
     * @param changeType The change type.
     * @param source The source, that fired the change.
     */
    public void fireElementBranchChanged( final ElementVisual elementVisual, 
        final ChangeType changeType, final Object source ,final BranchObject oldBranch,final BranchObject newBranch )
    {
        if ( elementVisual == null )
        {
            throw new IllegalArgumentException( "No element instance specified" );
        }
        
        if ( changeType == null )
        {
            throw new IllegalArgumentException( "No change type specified" );
        }
        
        // This map is built but never read.
        Map<BranchObject, List<BranchObject>> values = new HashMap<BranchObject, List<BranchObject>>();
        m_elementInstanceChangeListeners.fire( new FireOp<ElementInstanceChangeListener>()
        {
            public void fire( ElementInstanceChangeListener p_listener )
            {
                p_listener.branchChanged( elementVisual, changeType, source,oldBranch,newBranch );
            }
        } );
    }
    
    /**
     * Fires an event for p_element. 
     * @param p_element The element instance that has changed.
     */
    public void fireElementSlotChanged( final ElementVisual p_element )
    {
        if ( p_element == null )
        {
            throw new IllegalArgumentException( "No element instance specified" );
        }
        
        m_elementInstanceChangeListeners.fire( new FireOp<ElementInstanceChangeListener>()
        {
            public void fire( ElementInstanceChangeListener p_listener )
            {
                p_listener.slotChanged( p_element );
            }
        } );
    }
    
    /**
     * Fires a selection for p_element. 
     * @param p_element The element instance that is selected.
     * @param p_source The source, that fired the event.
     */
    public void fireElementSelected( final ElementVisual p_element, final Object p_source )
    {
        if ( p_element == null )
        {
            throw new IllegalArgumentException( "No element instance specified" );
        }
        
        m_elementInstanceSelectionListeners.fire( new FireOp<ElementInstanceSelectionListener>()
        {
            public void fire( ElementInstanceSelectionListener p_listener )
            {
                p_listener.elementSelected( p_element, p_source );
            }
        } );
    }

    /**
     * Fires a multiple selection for p_elements. 
     * @param p_elements The element instances that are selected.
     * @param p_source The source, that fired the event.
     */
    public void fireElementsSelected( final Collection<ElementVisual> p_elements, 
        final Object p_source )
    {
        if ( p_elements == null )
        {
            throw new IllegalArgumentException( "No elements specified" );
        }
        
        m_elementInstanceSelectionListeners.fire( new FireOp<ElementInstanceSelectionListener>()
        {
            public void fire( ElementInstanceSelectionListener p_listener )
            {
                p_listener.elementsSelected( p_elements, p_source );
            }
        } );
    }
    
    /**
     * Fires a selection clearing.
     * @param p_source The source, that fired the event.
     */
    public void fireElementSelectionCleared( final Object p_source )
    {
        // The source is not checked and may be null.
        m_elementInstanceSelectionListeners.fire(
            new FireOp<ElementInstanceSelectionListener>()
            {
                public void fire( ElementInstanceSelectionListener p_listener )
                {
                    p_listener.elementSelectionCleared( p_source );
                }
            } );
    }
}
