// Plain stand-in for the maker's studio host program: told when an editor becomes active or inactive, with its menus,
// toolbar items and utility section.
package com.mc.studio.listeners;

import java.awt.Component;
import java.util.EventObject;
import java.util.List;

import com.mc.studio.views.menubar.TopMenuSection;

public interface DAStudioEditorChangeListener {

    void editorActivated(EditorActivatedEvent event);

    void editorDeactivated(EditorDeactivatedEvent event);

    /** What an editor brings to the host while it is active. */
    abstract class EditorEvent extends EventObject {
        private static final long serialVersionUID = 1L;

        private final List<TopMenuSection> m_menuSections;
        private final List<?>              m_toolbarItems;
        private final Component            m_utilitySection;

        /** The editor's ID, name and description name the editor to the host; this host does not show them. */
        protected EditorEvent(Object source, String editorID, String editorName, String description,
                List<TopMenuSection> menuSections, List<?> toolbarItems, Component utilitySection) {
            super(source);
            m_menuSections = menuSections;
            m_toolbarItems = toolbarItems;
            m_utilitySection = utilitySection;
        }

        public List<TopMenuSection> getMenuSections() {
            return m_menuSections;
        }

        public List<?> getToolbarItems() {
            return m_toolbarItems;
        }

        public Component getUtilitySection() {
            return m_utilitySection;
        }
    }

    class EditorActivatedEvent extends EditorEvent {
        private static final long serialVersionUID = 1L;

        public EditorActivatedEvent(Object source, String editorID, String editorName, String description,
                List<TopMenuSection> menuSections, List<?> toolbarItems, Component utilitySection) {
            super(source, editorID, editorName, description, menuSections, toolbarItems, utilitySection);
        }
    }

    class EditorDeactivatedEvent extends EditorEvent {
        private static final long serialVersionUID = 1L;

        public EditorDeactivatedEvent(Object source, String editorID, String editorName, String description,
                List<TopMenuSection> menuSections, List<?> toolbarItems, Component utilitySection) {
            super(source, editorID, editorName, description, menuSections, toolbarItems, utilitySection);
        }
    }
}
