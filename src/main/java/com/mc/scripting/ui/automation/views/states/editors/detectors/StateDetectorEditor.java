/*
 * Top-level editor for one state detector that switches between image, text, audio and object wait
 * editors using a combo box and a CardLayout. All sub-editors share one change listener, so any
 * edit is read back from the visible sub-editor through getCurrentProperties and fired again as
 * this editor's content. setElementInstance chooses the card from the runtime type of the element,
 * loads the element into that sub-editor and then selects it. Combo-box selections go through the
 * same handleEditorSelected path. m_activeEditor decides which sub-editor is read on each change.
 */
package com.mc.scripting.ui.automation.views.states.editors.detectors;

import com.mc.common.resource.Messages;
import com.mc.device.access.DeviceProvider;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.WaitAudio;
import com.mc.script.commands.element.WaitImage;
import com.mc.script.commands.element.WaitObject;
import com.mc.script.commands.element.WaitText;
import com.mc.script.commands.element.WaitTextObject;
import com.mc.scripting.ui.automation.controllers.StateDetectorController;
import com.mc.scripting.ui.automation.views.states.editors.detectors.audio.StateWaitAudioEditor;
import com.mc.scripting.ui.automation.views.states.editors.detectors.image.StateWaitImageEditor;
import com.mc.scripting.ui.automation.views.states.editors.detectors.text.AdvancedWaitObjectPanelBase;
import com.mc.scripting.ui.automation.views.states.editors.detectors.text.StateWaitTextEditor;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.RedoLastFileModelAction;
import com.mc.scripting.ui.common.actions.UndoLastFileModelAction;
import com.mc.scripting.ui.common.views.components.panels.DockableDeviceWithSelector;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.components.menus.EditMenuModel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Implements top level editor panel for state detectors
 */
public class StateDetectorEditor extends EditorBase<ElementInstance>
{
    private static final long serialVersionUID = 1L;
    /**
     * These strings serve as combo box items, as CardLayout card names and as keys for
     * getEditorByType. They must stay distinct from each other, or two cards and two editor
     * lookups would collide.
     */
    private static final String s_waitImage = Messages.MSG_COMPONENT_WAIT_IMAGE_11;
    private static final String s_waitText = Messages.MSG_COMPONENT_WAIT_TEXT_9;
    private static final String s_waitAudio = Messages.MSG_COMPONENT_WAIT_AUDIO_1;
    private static final String s_waitObject = Messages.MSG_COMPONENT_WAIT_OBJECT;
    private final StateDetectorController m_controller;
    private final DeviceProvider m_deviceProvider;
    private final ScriptingContext m_context;

    private final JPanel m_mainPanel;
    private final JComboBox m_detectorType;
    private final StateWaitImageEditor m_waitImageEditor;
    private final StateWaitTextEditor m_waitTextEditor;
    private final StateWaitAudioEditor m_waitAudioEditor;
    /**
     * Unlike the other sub-editors this one is not final. The constructor, setEnabled and
     * showWaitObject check it for null before using it.
     */
    private AdvancedWaitObjectPanelBase m_waitObjectEditor = null;

    /**
     * The sub-editor currently shown. It is null until the first selection, and until then
     * handleContentChanged does nothing.
     */
    private StateDetectorPanel m_activeEditor;
    /**
     * Decides whether the object option appears in the combo box and whether its card is added.
     * The constructor sets it to true once the object editor has been created.
     */
    private Boolean m_isObjectSupported = false;

    /**
     * Constructor
     *
     * @param controller is the state detector controller being edited
     * @param provider is the current active device provider
     * @param context is the context under which the command is being edited
     */
    public StateDetectorEditor(StateDetectorController controller, DockableDeviceWithSelector provider, ScriptingContext context)
    {
        // Only the controller is checked here. The provider and the context go straight to the
        // sub-editors.
        if (controller == null)
            throw new IllegalArgumentException("No controller specified");

        m_deviceProvider = provider;
        m_controller = controller;
        m_context = context;

        // Create the editors
        m_waitImageEditor = new StateWaitImageEditor(m_deviceProvider, m_context);
        m_waitTextEditor = new StateWaitTextEditor(m_controller, m_deviceProvider, m_context);
        m_waitAudioEditor = new StateWaitAudioEditor(m_deviceProvider, m_context);

        m_waitObjectEditor = new AdvancedWaitObjectPanelBase(m_controller, m_deviceProvider, m_context);
        m_isObjectSupported = true;

        // Handle content changes
        ChangeListener changeListener = new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                handleContentChanged();
            }
        };
        m_waitImageEditor.setListener(changeListener);
        m_waitTextEditor.setListener(changeListener);
        m_waitAudioEditor.setListener(changeListener);

        if (m_isObjectSupported && m_waitObjectEditor != null)
        {
            m_waitObjectEditor.setListener(changeListener);
        }

        JLabel detectorTypeLabel = new JLabel("State type:");
        ComponentUtils.makeBold(detectorTypeLabel);

        // The combo box selects its first item, image, when it is built. That happens before the
        // action listener is attached, so m_activeEditor stays null until the first selection.
        if (m_isObjectSupported)
        {
            m_detectorType = new JComboBox<String>(new String[] { s_waitImage, s_waitText, s_waitAudio, s_waitObject });
        }
        else
        {
            m_detectorType = new JComboBox<String>(new String[] { s_waitImage, s_waitText, s_waitAudio });
        }
        // Both user choices and the setSelectedItem call inside handleEditorSelected arrive here.
        // The nested call ends at that method's early return.
        m_detectorType.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                handleEditorSelected((String)m_detectorType.getSelectedItem());
            }
        });

        // Create the main panel
        m_mainPanel = new JPanel(new CardLayout());
        // CardLayout shows the first card added, so the image editor is visible at the start,
        // matching the combo box's default item.
        m_mainPanel.add(m_waitImageEditor, s_waitImage);
        m_mainPanel.add(m_waitTextEditor, s_waitText);
        m_mainPanel.add(m_waitAudioEditor, s_waitAudio);

        if (m_isObjectSupported && m_waitObjectEditor != null)
        {
            m_mainPanel.add(m_waitObjectEditor, s_waitObject);
        }

        // Combobox header
        JPanel topPanel = new JPanel(new MigLayout("fillx", "5[]8[]5", "5[]5"));
        ComponentUtils.makeWhite(topPanel);
        topPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, Color.lightGray));
        topPanel.add(detectorTypeLabel, "shrinkx");
        topPanel.add(m_detectorType, "growx");

        // Finalize layout
        setLayout(new MigLayout("fill", "0[]0", "0[]5[]5"));
        add(topPanel, "growx, wrap");
        add(m_mainPanel, "grow");
        // Applied last so that it reaches the header and every card added above.
        ComponentUtils.makeWhiteRecurse(this);
    }

    /**
     * Sets the active element instance
     *
     * @param elementInstance is the currently selected instance or null
     */
    public void setElementInstance(ElementInstance elementInstance)
    {
        // The checks run in this order. An element of any other non-null type leaves the editor
        // and its selection unchanged.
        if (elementInstance instanceof WaitImage)
        {
            showWaitImagePanel((WaitImage)elementInstance);
        }
        else if (elementInstance instanceof WaitText)
        {
            showWaitTextPanel((WaitText)elementInstance);
        }
        else if (elementInstance instanceof WaitAudio)
        {
            showWaitAudioPanel((WaitAudio)elementInstance);
        }
        else if (elementInstance instanceof WaitObject
                || elementInstance instanceof WaitTextObject)
        {
            showWaitObject(elementInstance);
        }
        else if (elementInstance == null)
        {
            // Reset to image wait panel
            showWaitImagePanel(null);
        }
    }

    @Override
    public String getName()
    {
        return m_controller.getRelativePath();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // In Swing, super.setEnabled does not pass the flag down to child components. The
        // sub-editors, the card panel and the combo box are therefore set one by one.
        super.setEnabled(enabled);
        m_waitImageEditor.setEnabled(enabled);
        m_waitTextEditor.setEnabled(enabled);
        m_waitAudioEditor.setEnabled(enabled);
        m_mainPanel.setEnabled(enabled);
        m_detectorType.setEnabled(enabled);

        if (m_waitObjectEditor != null)
        {
            m_waitObjectEditor.setEnabled(enabled);
        }
    }

    public void buildEditMenu(EditMenuModel editMenuModel)
    {
        // Only file-level undo and redo are set, bound to the detector model's descriptor file. No
        // sub-editor adds menu items.
        editMenuModel.setUndoItem(new UndoLastFileModelAction(m_controller.getModel().getDescriptorFile(), m_context));
        editMenuModel.setRedoItem(new RedoLastFileModelAction(m_controller.getModel().getDescriptorFile(), m_context));
    }

    /**
     * Handles an active editor selection
     *
     * @param editorType is the selected editor
     */
    protected void handleEditorSelected(String editorType)
    {
        // getEditorByType throws IllegalArgumentException for any string other than the four type
        // names. For the object type it returns whatever m_waitObjectEditor holds.
        StateDetectorPanel editor = getEditorByType(editorType);
        // Returning here also skips handleContentChanged. For example, loading a second WaitImage
        // while the image card is shown updates that sub-editor but fires no content change.
        if (editor == m_activeEditor)
            return;

        // This is assigned before setSelectedItem because the combo box's action listener calls
        // back into this method. With m_activeEditor already set, that nested call returns early
        // instead of repeating the switch.
        m_activeEditor = editor;
        m_detectorType.setSelectedItem(editorType);

        // Show new panel
        CardLayout cardLayout = (CardLayout)m_mainPanel.getLayout();
        // The card name equals editorType, so this brings the chosen sub-editor to the front.
        cardLayout.show(m_mainPanel, editorType);

        // Fire content change for the newly selected editor
        handleContentChanged();
    }

    /**
     * Returns the editor given a type
     *
     * @param editorType is the editor type
     * @return the editor
     */
    private StateDetectorPanel getEditorByType(String editorType)
    {
        // equals is called on the constant, so a null editorType matches nothing and reaches the
        // exception below.
        if (s_waitImage.equals(editorType))
        {
            return m_waitImageEditor;
        }
        if (s_waitText.equals(editorType))
        {
            return m_waitTextEditor;
        }
        if (s_waitAudio.equals(editorType))
        {
            return m_waitAudioEditor;
        }
        if (s_waitObject.equals(editorType))
        {
            return m_waitObjectEditor;
        }
        throw new IllegalArgumentException("Programming error: unknown editor type \"" + editorType + "\"");
    }

    /**
     * Handles a change in content
     */
    protected void handleContentChanged()
    {
        // Does nothing until a sub-editor has been selected.
        if (m_activeEditor != null)
        {
            // Switching from image to text, for example, fires the text editor's current
            // properties, so the newly chosen type becomes this editor's content.
            ElementInstance newProperties = m_activeEditor.getCurrentProperties();
            // When the sub-editor has no properties to give, no change is fired. The panel is
            // re-initialised through setupPanel instead.
            if (newProperties != null)
            {
                fireContentChanged(newProperties);
            }
            else
            {
                // No properties available, re-set the panel
                m_activeEditor.setupPanel();
            }
        }
    }

    /**
     * Makes the Wait Image the visible editor
     *
     * @param waitImage is the element, possibly null
     */
    private void showWaitImagePanel(WaitImage waitImage)
    {
        // The element is loaded before the card is selected, so the content fired on selection
        // already reflects it. A null element is passed straight to the image editor.
        m_waitImageEditor.setElementInstance(waitImage);
        handleEditorSelected(s_waitImage);
    }

    /**
     * Makes the Wait Text the visible editor
     *
     * @param waitState is the element, possibly null
     */
    private void showWaitTextPanel(WaitText waitState)
    {
        // The element is loaded first so that the properties fired when the text card is selected
        // include it.
        m_waitTextEditor.setElementInstance(waitState);
        handleEditorSelected(s_waitText);
    }

    /**
     * Makes the Wait Audio the visible editor
     *
     * @param waitAudio is the element, possibly null
     */
    private void showWaitAudioPanel(WaitAudio waitAudio)
    {
        // As with the other types, the element is loaded into the audio editor before its card is
        // selected.
        m_waitAudioEditor.setElementInstance(waitAudio);
        handleEditorSelected(s_waitAudio);
    }

    /**
     * Makes the Wait Object the visible editor
     *
     * @param object is the element, possibly null
     */
    private void showWaitObject(ElementInstance object)
    {
        // Without an object editor, an object or text-object element is ignored and the visible
        // card stays as it was.
        if (m_waitObjectEditor != null)
        {
            m_waitObjectEditor.setElementInstance(object);
            handleEditorSelected(s_waitObject);
        }
    }
}
