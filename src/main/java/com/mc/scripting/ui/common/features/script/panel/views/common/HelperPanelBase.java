/*
 * Provides the base editor panel for a helper object that belongs to a parent script element. The
 * constructor builds two device-selection listeners that forward changes to handleDeviceChanged:
 * the single-device listener on every selection, and the multi-device listener only for the
 * parent's own slot. initialize registers both listeners with the script model and cleanup removes
 * them. updateViewFromObject wraps the subclass refresh in initialization start and done
 * notifications and sets a value-adjusting flag while it runs. All fire methods lead into one
 * fireContentChanged, which stores loop helpers on an AdvancedLoop parent and, when allowed, posts
 * an element-changed event and restores focus on the Swing event thread.
 */
package com.mc.scripting.ui.common.features.script.panel.views.common;

import com.mc.classic.script.panel.commands.element.AdvancedLoop;
import com.mc.classic.script.panel.commands.element.ElementHelper;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperLoopConditional;
import com.mc.classic.script.panel.commands.element.HelperLoopDataset;
import com.mc.classic.script.panel.commands.element.HelperLoopFixed;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.MultiDeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/*
 * Base class for panels that edit an element helper of a script element.
 * It follows the device selected for the parent element and reports
 * changes of the helper to the script model.
 */
public abstract class HelperPanelBase<T extends ElementHelper> extends EditorBase<T> implements ComponentSupportsCleanup {
    private static final long serialVersionUID = 1L;
    /**
     * Receives the initialization notifications, answers device queries and gets element-changed
     * events for the parent element.
     */
    protected final ScriptViewModel m_scriptModel;
    protected final  ElementVisual m_parentElement;    
    private final DeviceProvider.DeviceSelectionListener m_deviceSelectionListener;
    protected final MultiDeviceProvider.MultiDeviceSelectionListener m_multiDeviceSelectionListener;
    /**
     * True only while doUpdateViewFromObject runs, so widget changes made by a view refresh are
     * not reported back as user edits.
     */
    protected boolean m_isValueAdjusting;
    /**
     * Zero-based slot of the parent element, captured once in the constructor and compared against
     * the one-based slot numbers from the multi-device listener.
     */
    protected int slotIndex;
    /**
     * Holds the focus listener that fireContentChanged created most recently; its focusGained
     * removes whatever listener this field holds at that moment.
     */
    private FocusAdapter adapter;
    /**
     * Set by initialize after the listeners are attached.
     */
    private boolean isInitialized = false;
    
    protected HelperPanelBase(T model, ElementVisual parentElement, ScriptViewModel scriptModel) {
        super(model);
        if(scriptModel == null)
            throw new IllegalArgumentException("No script model specified");
        if(parentElement == null)
            throw new IllegalArgumentException("No parent element specified");

        m_scriptModel = scriptModel;
        m_parentElement = parentElement;
        // Read once here, so a later slot change on the parent element is not reflected in which
        // multi-device events this panel accepts.
        slotIndex = parentElement.getSlotIndex();

        m_deviceSelectionListener = new DeviceProvider.DeviceSelectionListener() {
            public void deviceSelected(DeviceModel device) {
                HelperPanelBase.this.handleDeviceChanged(device);
            }
            public void deviceActionRequested(DeviceModel device) {}

        };
        m_multiDeviceSelectionListener = new MultiDeviceProvider.MultiDeviceSelectionListener() {
            @Override
            public void deviceSelected(Integer slotNumber, DeviceModel device) {
                // slot numbers are one-based, the slot index is zero-based
                if(slotNumber == HelperPanelBase.this.slotIndex +1) {
                    HelperPanelBase.this.handleDeviceChanged(device);

                }
            }
            @Override
            public void deviceActionRequested(Integer slotNumber, DeviceModel device) {}
            @Override
            public void slotsChanged(Map<Integer, String> newSlots) {}
            @Override
            public void slotFocussed(Integer slotNumber, DeviceModel arg1) {}
        };
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Must run before device selections reach handleDeviceChanged through these listeners; cleanup
     * undoes the registration.
     */
    public void initialize() {
        attachDeviceChangeListener();

        isInitialized = true;
    }

    public void updateViewFromObject(Object source) {
        // The start and done calls bracket every call, including calls where the source is this
        // panel and no refresh happens.
        m_scriptModel.initializationStarted(this);

        // Skips the refresh when this panel itself caused the change, so its own edit is not
        // reloaded into it.
        if(source != this) {
            m_isValueAdjusting = true;
            try {
                doUpdateViewFromObject(source);
            } finally {
                m_isValueAdjusting = false;
            }
        }

        m_scriptModel.initializationDone(this);
    }

    protected abstract void doUpdateViewFromObject(Object source);

    /**
     * Does nothing by default; subclasses override it to react to a device selected for this
     * element's slot.
     */
    protected void handleDeviceChanged(DeviceModel device) {}

    protected DeviceModel getSelectedDevice() {
        return m_scriptModel.getSelectedDevice(m_parentElement);
    }

    protected void attachDeviceChangeListener() {
        m_scriptModel.addDeviceSelectionListener(m_deviceSelectionListener, m_multiDeviceSelectionListener);
    }

    protected void dettachDeviceChangeListener() {
        m_scriptModel.removeDeviceSelectionListener(m_deviceSelectionListener, m_multiDeviceSelectionListener);
    }

    public void fireElementNameChanged() {

        // Reports the current model, not a new helper, and uses the panel itself as the change
        // source.
        fireContentChanged(m_model, ElementInstanceChangeListener.ChangeType.NAME, null);
    }

    public void fireElementMetadataChanged() {

        fireContentChanged(m_model, ElementInstanceChangeListener.ChangeType.METADATA, null);
    }

    public void fireElementMetadataChanged(JComponent cmp) {

        fireContentChanged(m_model, ElementInstanceChangeListener.ChangeType.METADATA, cmp);
    }

    @Override
    public void fireContentChanged(T newContent) {
        fireContentChanged(newContent, ElementInstanceChangeListener.ChangeType.METADATA, null);
    }

    public void fireContentChanged(T newContent, JComponent cmp) {

        fireContentChanged(newContent, ElementInstanceChangeListener.ChangeType.METADATA, cmp);
    }

    /**
     * Loop helpers are stored on the parent before the notification check, so an AdvancedLoop
     * parent holds the new helper even during a refresh or in read-only mode; other content types
     * are not stored here.
     */
    public void fireContentChanged(T newContent, ElementInstanceChangeListener.ChangeType changeType, JComponent cmp) {
        if (m_parentElement instanceof AdvancedLoop) {
            AdvancedLoop parEl = (AdvancedLoop) m_parentElement;
            if(newContent instanceof HelperLoopFixed)
                parEl.setHelperLoopFixed((HelperLoopFixed) newContent);
            else if(newContent instanceof HelperLoopConditional)
                parEl.setHelperLoopConditional((HelperLoopConditional) newContent);
            else if(newContent instanceof HelperLoopDataset)
                parEl.setHelperLoopDataset((HelperLoopDataset) newContent);
        }
        // The event is sent only for user edits: not during a view refresh, not in read-only mode,
        // and only after the script model reports that all initialization is done.
        if(!m_isValueAdjusting && !m_isReadOnly && m_scriptModel.isAllInitializationDone()) {
            // Deferred to the event thread, so listeners see the change after the current event
            // finishes.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // A passed component is named as the change source, which lets the receiver
                    // tell which field changed; otherwise the whole panel is the source.
                    if (cmp != null) {
                        m_scriptModel.fireElementChanged(m_parentElement, changeType, cmp);
                    } else {
                        m_scriptModel.fireElementChanged(m_parentElement, changeType, HelperPanelBase.this);
                    }

                    adapter = new FocusAdapter() {
                        @Override
                        public void focusGained(FocusEvent focusEvent) {
                            // Placing the selection start at the text length puts the caret at the
                            // end: for the text "abc" it becomes 3 and no characters stay
                            // selected.
                            if (focusEvent.getSource() instanceof JTextField) {
                                JTextField field = (JTextField) focusEvent.getSource();

                                if (field.getText() != null && !field.getText().isEmpty()) {
                                    field.setSelectionStart(field.getText().length());
                                }
                            }
                            if (cmp!= null) {
                                cmp.removeFocusListener(adapter);
                            }
                        }

                        @Override
                        public void focusLost(FocusEvent focusEvent) {
                        }
                    };

                    // Focus handling runs only when a component was named as the source.
                    if (cmp != null) {
                        // refocus starts as true only when cmp does not own focus itself.
                        boolean refocus = cmp.hasFocus() ? false : true;
                        if (refocus) {
                            // Breadth-first walk over cmp and all its descendants; if any of them
                            // has focus, focus stays where it is.
                            Queue<Component> queue = new LinkedList<>(Arrays.asList(cmp));
                            while (!queue.isEmpty()) {
                                Component component = queue.poll();
                                if (component.hasFocus()) {
                                    // should not refocus
                                    refocus = false;
                                    break;
                                }
                                if (component instanceof Container) {
                                    queue.addAll(Arrays.asList(((Container) component).getComponents()));
                                }
                            }
                            // should we refocus?
                            if(refocus) {
                                // The adapter moves the caret once the requested focus actually
                                // arrives, then removes itself.
                                cmp.addFocusListener(adapter);
                                cmp.requestFocus();
                            }
                        } else {
                                // cmp already owns focus, so no focus-gained event may follow;
                                // calling focusGained directly places the caret and removes the
                                // listener right away.
                                cmp.addFocusListener(adapter);
                                cmp.requestFocus();
                                adapter.focusGained(new FocusEvent(cmp, FocusEvent.FOCUS_GAINED));

                        }
                    }
                }
            });
        }
    }

    protected DeviceIF getSelectedDeviceIF() {
        // Returns null when no device is selected for the parent element.
        DeviceIF result = null;
        DeviceModel device = getSelectedDevice();
        if(device != null) {
            result = device.getDeviceIF();
        }
        return result;
    }

    @Override
    public void cleanup() {
        // Listeners are removed first, so a device change cannot reach a panel whose children are
        // already cleaned up.
        dettachDeviceChangeListener();
        ComponentUtils.cleanupChildren(this);
        super.cleanup();
    }

    // plain label
    protected static Component l(String text) {
        return new JLabel(text);
    }

    // bold label
    protected static Component b(String text) {
        JLabel result = new JLabel(text);
        ComponentUtils.makeBold(result);
        return result;
    }

    /*
        Hook for subclasses; does nothing by default.
     */
    public void showPanel() {}
}
