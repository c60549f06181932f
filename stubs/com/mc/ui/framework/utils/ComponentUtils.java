// Stand-in for the framework's component helpers: fonts, colours, enabling, read-only, cleanup and lookups.
package com.mc.ui.framework.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import com.mc.ui.framework.components.tabs.TabManager;

public class ComponentUtils {

    /** Components whose own setReadOnly or cleanup is running, so that a call back on them stops. */
    private static final ThreadLocal<Set<Component>> s_inProgress = new ThreadLocal<Set<Component>>() {
        @Override
        protected Set<Component> initialValue() {
            return Collections.newSetFromMap(new IdentityHashMap<Component, Boolean>());
        }
    };

    /** Components whose setEnabled is running through setEnabled here. */
    private static final ThreadLocal<Set<Component>> s_enabling = new ThreadLocal<Set<Component>>() {
        @Override
        protected Set<Component> initialValue() {
            return Collections.newSetFromMap(new IdentityHashMap<Component, Boolean>());
        }
    };

    public static <T extends JComponent> T makeBold(T component) {
        component.setFont(component.getFont().deriveFont(Font.BOLD));
        return component;
    }

    public static <T extends JComponent> T makeItalics(T component) {
        component.setFont(component.getFont().deriveFont(Font.ITALIC));
        return component;
    }

    public static <T extends JComponent> T makePlain(T component) {
        component.setFont(component.getFont().deriveFont(Font.PLAIN));
        return component;
    }

    /** A bold font four points larger. */
    public static <T extends JComponent> T makeBig(T component) {
        Font font = component.getFont();
        component.setFont(font.deriveFont(Font.BOLD, font.getSize2D() + 4f));
        return component;
    }

    public static void makeWhite(Component component) {
        makeColored(component, Color.WHITE);
    }

    public static void makeColored(Component component, Color color) {
        component.setBackground(color);
    }

    /** Makes the component and everything inside it white. */
    public static void makeWhiteRecurse(Component component) {
        makeWhite(component);
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                makeWhiteRecurse(child);
            }
        }
    }

    public static void removeBorder(JComponent component) {
        component.setBorder(BorderFactory.createEmptyBorder());
    }

    public static void removeAllActionListeners(AbstractButton button) {
        for (ActionListener listener : button.getActionListeners()) {
            button.removeActionListener(listener);
        }
    }

    /**
     * Enables or disables the component and everything inside it. A component whose own setEnabled
     * calls back here is not asked again: only its children are.
     */
    public static void setEnabled(Component component, boolean enabled) {
        Set<Component> enabling = s_enabling.get();
        if (enabling.add(component)) {
            try {
                component.setEnabled(enabled);
            } finally {
                enabling.remove(component);
            }
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                setEnabled(child, enabled);
            }
        }
    }

    /**
     * Makes the component read-only: a component with its own setReadOnly(boolean) is asked to do
     * it, text is made uneditable, other input components are disabled, containers pass it on.
     */
    public static void setReadOnly(Component component, boolean readOnly) {
        Set<Component> inProgress = s_inProgress.get();
        if (!inProgress.contains(component)) {
            Method method = findMethod(component, "setReadOnly", boolean.class);
            if (method != null) {
                inProgress.add(component);
                try {
                    method.invoke(component, Boolean.valueOf(readOnly));
                    return;
                } catch (ReflectiveOperationException e) {
                    // Fall through to the generic handling.
                } finally {
                    inProgress.remove(component);
                }
            }
        }
        if (component instanceof JTextComponent) {
            ((JTextComponent) component).setEditable(!readOnly);
        } else if (component instanceof AbstractButton || component instanceof JComboBox
                || component instanceof JList || component instanceof JTable || component instanceof JTree) {
            component.setEnabled(!readOnly);
        } else if (component instanceof Container) {
            setChildrenReadOnly((Container) component, readOnly);
        }
    }

    public static void setChildrenReadOnly(Container container, boolean readOnly) {
        for (Component child : container.getComponents()) {
            setReadOnly(child, readOnly);
        }
    }

    /**
     * Releases the component: one with its own cleanup() is asked to do it, containers pass it on
     * to their children.
     */
    public static void cleanup(Component component) {
        if (component == null) {
            return;
        }
        Set<Component> inProgress = s_inProgress.get();
        if (!inProgress.contains(component)) {
            Method method = findMethod(component, "cleanup");
            if (method != null) {
                inProgress.add(component);
                try {
                    method.invoke(component);
                    return;
                } catch (ReflectiveOperationException e) {
                    // Fall through to the children.
                } finally {
                    inProgress.remove(component);
                }
            }
        }
        if (component instanceof Container) {
            cleanupChildren((Container) component);
        }
    }

    public static void cleanupChildren(Container container) {
        for (Component child : container.getComponents()) {
            cleanup(child);
        }
    }

    /** Drops the combo box's items and listeners. */
    public static void cleanComboBox(JComboBox comboBox) {
        for (ActionListener listener : comboBox.getActionListeners()) {
            comboBox.removeActionListener(listener);
        }
        for (ItemListener listener : comboBox.getItemListeners()) {
            comboBox.removeItemListener(listener);
        }
        comboBox.removeAllItems();
    }

    /** The component itself or its nearest enclosing component of the type, or null. */
    @SuppressWarnings("unchecked")
    public static <T> T findComponent(Component component, Class<T> type) {
        for (Component current = component; current != null; current = current.getParent()) {
            if (type.isInstance(current)) {
                return (T) current;
            }
        }
        return null;
    }

    /** The tab manager whose tabs hold the component, or null. */
    public static TabManager findTabManager(Component component) {
        for (Component current = component; current != null; current = current.getParent()) {
            if (current instanceof JComponent) {
                Object manager = ((JComponent) current).getClientProperty(TabManager.class);
                if (manager instanceof TabManager) {
                    return (TabManager) manager;
                }
            }
        }
        return null;
    }

    private static Method findMethod(Component component, String name, Class<?>... parameterTypes) {
        try {
            Method method = component.getClass().getMethod(name, parameterTypes);
            if (method.getDeclaringClass().getName().startsWith("java")) {
                return null;
            }
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException | RuntimeException e) {
            return null;
        }
    }
}
