package com.mc.scripting.ui.common.features.script.canvas.views;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.util.ListenerSupport;
import com.mc.script.IElementLink;
import com.mc.scripting.ui.common.features.script.canvas.controllers.ElementNodeController;
import com.mc.scripting.ui.common.features.script.canvas.views.listeners.ScriptCanvasDropListener;
import com.mc.scripting.ui.common.features.script.canvas.views.listeners.ScriptCanvasNodeRemoveListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Manages events for the scriptCanvas and translates them into their
 * more easily usable equivalents.
 */
class ScriptCanvasEventSupport {
    private final ScriptViewModel m_scriptViewModel;
    private final ListenerSupport<ScriptCanvasDropListener> m_dropListeners = new ListenerSupport<ScriptCanvasDropListener>("drop listeners");
    /**
     * Remove listeners are kept in a separate list from drop listeners.
     */
    private final ListenerSupport<ScriptCanvasNodeRemoveListener> m_removeListeners = new ListenerSupport<ScriptCanvasNodeRemoveListener>("drop listeners");

    ScriptCanvasEventSupport(ScriptViewModel scriptViewModel) {
        if (scriptViewModel == null) {
            throw new IllegalArgumentException("No script view model specified");
        }
        m_scriptViewModel = scriptViewModel;
    } // Constructor

    void addDropListener(ScriptCanvasDropListener listener) {
        m_dropListeners.addListener(listener);
    } // addDropListener

    void addRemoveListener(ScriptCanvasNodeRemoveListener listener) {
        m_removeListeners.addListener(listener);
    } // addRemoveListener

    /**
     * Here x and y are grid indexes that match createLocation's parameters.
     */
    void fireDropCompleted(final Collection<ElementNodeController> nodes, final int x, final double y) {
        m_dropListeners.fire(new ListenerSupport.FireOp<ScriptCanvasDropListener>() {
            public void fire(ScriptCanvasDropListener listener) {
                listener.commandNodesDropped(nodes, x, y);
            }
        });
    } // fireDropCompleted

    void fireControllersSelected(Collection<ElementNodeController> controllers, Object source) {
        // The source is cast to IElementLink, so it must be of that type.
        m_scriptViewModel.fireElementsSelected(toModels(controllers), (IElementLink) source);
    } // fireControllersSelected

    void fireControllerSelected(ElementNodeController controller, Object source) {
        m_scriptViewModel.fireElementSelected((ElementVisual) controller.getModel(), source);
    } // fireControllerSelected

    /**
     * Informs our global event dispatcher that the selection of this view has been
     * cleared.
     *
     * @param source Object that originated the event.
     */
    void fireSelectionCleared(Object source) {
        m_scriptViewModel.fireElementSelectionCleared(source);
    } // fireSelectionCleared

    /**
     * Informs listeners to us that command nodes have been removed.
     * @param controllers The nodes removed, as specified by their controllers.
     */
    void fireNodesRemoved(final Collection<ElementNodeController> controllers) {
        m_removeListeners.fire(new ListenerSupport.FireOp<ScriptCanvasNodeRemoveListener>() {
            public void fire(ScriptCanvasNodeRemoveListener listener) {
                listener.commandNodesRemoved(controllers);
            }
        });
    } // fireNodesRemoved

    private static Collection<ElementVisual> toModels(Collection<ElementNodeController> nodes) {
        // The result keeps the order of the controllers, and each model must be an ElementVisual.
        Collection<ElementVisual> result = new ArrayList<ElementVisual>(nodes.size());
        for (ElementNodeController node : nodes) {
            result.add((ElementVisual) node.getModel());
        } // for
        return result;
    } // toModels


} // class ScriptCanvasEventSupport
