package com.mc.scripting.ui.common.views.components;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.ui.framework.components.images.BadgeIcon;
import com.mc.ui.framework.components.panels.TitledEditor;
import com.mc.ui.framework.components.tabs.SingleViewTab;
import com.mc.ui.framework.components.tabs.TabManager;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

/**
 * Base tab of an editor.
 */
public class EditorTab extends SingleViewTab {

    private static final long serialVersionUID = 1L;

    protected final ScriptingController<?> m_controller;
    protected final Component m_editorPanel;
    protected final ScriptingContext m_context;

    protected final ValidatedTitledEditor m_titledEditor;

    /**
     * Constructs a new instance with the specified controller. This is typically used after opening a controller in
     * the configuration area.
     *
     * @param controller Controller with which to use - must not be <code>null</code>.
     * @param editorPanel Editor panel to display - must not be <code>null</code>
     * @param context Context with which to use - required for using dialogs.
     */
    public EditorTab(ScriptingController<?> controller, Component editorPanel, ScriptingContext context) {
        // The controller is dereferenced in the super call before any check, so a null controller
        // fails with a NullPointerException and not IllegalArgumentException.
        super(controller.getIcon().getIcon16(), controller.getName(), controller.getTooltip(), true /*canClose*/);

        if (editorPanel == null) {
            throw new IllegalArgumentException("No editor panel specified");
        }

        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        m_controller = controller;
        m_editorPanel = editorPanel;
        m_context = context;

        m_titledEditor = new ValidatedTitledEditor(context);
        m_titledEditor.setTitle(m_controller.getName());
        // Goes through setTitleIcon so the icon is wrapped in a BadgeIcon that can later show the
        // validation error count.
        setTitleIcon(m_controller.getIcon().getIcon24());
        m_titledEditor.setSubTitle(m_controller.getShortPath());
    }

    /**
     * Updates the icon used for this editor tab.
     *
     * @param titleIcon Icon to use.
     */
    public void setTitleIcon(Icon titleIcon) {
        m_titledEditor.setTitleIcon(titleIcon);
    }

    /**
     * Returns the editor panel of this tab.
     *
     * @return Editor panel of the controller
     */
    public Component getEditorPanel() {
        return m_editorPanel;
    }

    /**
     * Returns the controller used by this panel.
     *
     * @return Controller used by panel - never <code>null</code>
     */
    public ScriptingController<?> getController() {
        return m_controller;
    }

    @Override
    public void refreshViews() {
        super.refreshViews();
        // Updates the badge each time the views refresh, so the count follows the controller's
        // validation state.
        m_titledEditor.setValidationErrors(m_controller.getValidationErrorCount());
    }

    /**
     * Content is attached here and not in the constructor; subclasses must call this before the
     * tab shows anything.
     */
    protected void initTabContent() {
        m_titledEditor.setContentPanel(m_editorPanel);
        setLayout(new BorderLayout());
        add(m_titledEditor, BorderLayout.CENTER);
        refreshViews();
    }

    @Override
    protected void handleTabClosed(TabManager tabManager) {
        super.handleTabClosed(tabManager);
        // Clears the focused view before telling the controller that its tab closed.
        m_context.fireViewFocused(null);
        m_controller.onOpenTabClosed(tabManager);
    }

    @Override
    protected void handleTabFocusChanged(boolean isFocused) {
        super.handleTabFocusChanged(isFocused);
        if (isFocused) {
            m_context.fireControllerSelected(m_editorPanel, m_controller);
            m_context.fireViewFocused(m_editorPanel);
        }
    }

    /**
     * Creates a validation error string if and only if the count is &gt; 0.
     *
     * @param validationErrorCount Number of validation errors
     * @return Message to display.
     */
    public static String createValidationErrorString(int validationErrorCount) {
        // Zero or negative counts give an empty string; for example 1 gives " (one validation
        // error)" and 3 gives " (3 validation errors)".
        if (validationErrorCount < 1) {
            return "";
        }
        if (validationErrorCount == 1) {
            return " (one validation error)";
        }
        return NLS.bind(" ({0} validation errors)", String.valueOf(validationErrorCount));
    }

    public static class ValidatedTitledEditor extends TitledEditor {

        private static final long serialVersionUID = 1L;

        // managed by base class but needed by us as well
        private BadgeIcon m_icon = null;

        @SuppressWarnings("nls")
        ValidatedTitledEditor(ScriptingContext context) {
            // Rebuilds the title bar so the title sits on the left and the subtitle is pushed
            // right, with hidemode 2 removing the subtitle space when it is hidden.
            m_titlePanel.removeAll();
            m_titlePanel.setLayout(new MigLayout("fillx", "11[left]push[]11", "5[]5"));
            m_titlePanel.add(m_titleLabel, "");
            m_titlePanel.add(m_subTitleLabel, "hidemode 2");
        }

        @Override
        public void setTitleIcon(Icon icon) {
            // The wrapper is kept so setValidationErrors can change the badge later.
            m_icon = new BadgeIcon(icon);
            super.setTitleIcon(m_icon);
        }

        public void setValidationErrors(int validationErrorCount) {
            // Nothing happens until a title icon has been set, since there is no badge to update
            // before then.
            if (m_icon != null) {
                m_icon.setBadge(validationErrorCount);
                m_icon.setBadgeVisible(validationErrorCount > 0);
            }
        }

    }
}
