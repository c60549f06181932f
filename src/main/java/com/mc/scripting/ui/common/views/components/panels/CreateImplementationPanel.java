/*
 * Shows a bold title saying the given attribute value is not implemented, with two buttons below
 * it: one creates a new implementation and one implements it from an existing one. Each button's
 * action is rebuilt rather than updated. The create action is rebuilt on every version-control
 * status change of the parent model, and the clone action whenever an implementation is added or
 * cleared in that model. Both listeners are registered on the parent model in the constructor, and
 * cleanup must be called to remove them.
 */
package com.mc.scripting.ui.common.views.components.panels;

import com.mc.api.util.NameUtils;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ImplementModel;
import com.mc.scripting.ui.common.actions.ImplementModelFromExisting;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.models.ImplementableFileCollectionModel;
import com.mc.scripting.ui.common.models.ImplementableFileModel;
import com.mc.scripting.ui.common.models.versioning.VersionControlStatusListener;
import com.mc.scripting.ui.common.utils.ImplementableFileCollectionListenerAdapter;
import com.mc.ui.framework.utils.ComponentUtils;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class CreateImplementationPanel extends JPanel
        implements ComponentSupportsCleanup {
    private static final long serialVersionUID = 1L;

    private final String m_attributeValue;
    private final ImplementableFileCollectionModel<?> m_parentModel;
    private final ScriptingContext m_context;
    private final JLabel m_titleLabel;
    private final JButton m_createNewButton;
    private final JButton m_cloneExistingButton;
    private final ImplementableFileCollectionListenerAdapter<ImplementableFileModel> m_modelListener;
    private final VersionControlStatusListener m_vcListener;

    public CreateImplementationPanel(String attributeValue,
            final ImplementableFileCollectionModel<?> parentModel,
            ScriptingContext context) {
        // All three arguments are checked before any listener is registered, so a failed
        // construction leaves nothing attached to the parent model.
        if (attributeValue == null) {
            throw new IllegalArgumentException("No attribute value specified");
        }
        if (parentModel == null) {
            throw new IllegalArgumentException("No parent model specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        m_attributeValue = attributeValue;
        m_parentModel = parentModel;
        m_context = context;

        // Title label.
        m_titleLabel = new JLabel(NLS.bind("{0} not implemented",
                NameUtils.toUserFriendlyName(attributeValue)));
        ComponentUtils.makeBold(m_titleLabel);

        // The buttons start without actions; the two refresh calls below install them before the
        // panel is laid out.
        m_createNewButton = new JButton();
        m_cloneExistingButton = new JButton();

        // Adding or clearing an implementation rebuilds the clone-from-existing action and reads
        // its enabled state again.
        m_modelListener = new ImplementableFileCollectionListenerAdapter<ImplementableFileModel>() {
            @Override
            public void modelImplemented(ImplementableFileModel model) {
                refreshCloneExisting(attributeValue, parentModel, context);
            }

            @Override
            public void implementationCleared(ImplementableFileModel model) {
                refreshCloneExisting(attributeValue, parentModel, context);
            }
        };
        parentModel.addImplementationListener(m_modelListener);

        m_vcListener = new VersionControlStatusListener() {
            @Override
            public void statusChanged() {
                refreshCreateImlementation();
            }
        };
        parentModel.getVersioning().addListener(m_vcListener);

        refreshCreateImlementation();
        refreshCloneExisting(attributeValue, parentModel, context);

        // A single column with 9-pixel insets on both sides; rows are 11 pixels apart, and the
        // trailing push keeps the three components at the top.
        setLayout(new MigLayout("fill", "9[left]9",
                "9[]11[]11[]push"));
        add(m_titleLabel, "wrap, align center");
        // wmin button gives each button at least the layout's standard button width.
        add(m_createNewButton, "gap 18, wmin button, align center, wrap");
        add(m_cloneExistingButton, "gap 18, wmin button, align center, wrap");
    }

    /**
     * Detaches both listeners added in the constructor; until this runs, the parent model keeps
     * references to this panel through them.
     */
    public void cleanup() {
        m_parentModel.removeImplementationListener(m_modelListener);
        m_parentModel.getVersioning().removeListener(m_vcListener);
    }

    /**
     * Replaces the action on each call instead of changing it, so the button always holds a newly
     * built ImplementModel for the stored attribute, model and context.
     */
    private void refreshCreateImlementation() {
        m_createNewButton.setAction(new ImplementModel(m_attributeValue,
                m_parentModel, m_context));
    }

    private void refreshCloneExisting(String attributeValue,
            ImplementableFileCollectionModel<?> model,
            ScriptingContext context) {
        ScriptingActionBase cloneExistingAction = new ImplementModelFromExisting(
                attributeValue, model, context);
        m_cloneExistingButton.setAction(cloneExistingAction);
        // The enabled state is copied from the newly built action, so the button is disabled
        // whenever that action reports itself disabled at this moment.
        m_cloneExistingButton.setEnabled(cloneExistingAction.isEnabled());
    }
}
