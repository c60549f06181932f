// Plain stand-in for the maker's studio host program: the application context of the studio, on top of the
// framework context, with the main frame's services and a registry of shared objects by class.
package com.mc.studio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mc.obmodel.DataAccess;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.PropertyTracker;

public class DAStudioContext extends Context {

    private final Map<Class<?>, Object> m_objects = new HashMap<Class<?>, Object>();

    public DAStudioContext(MainFrame mainFrame, PropertyTracker propertyTracker) {
        super(mainFrame, propertyTracker);
    }

    @Override
    public MainFrame getMainFrame() {
        return (MainFrame) super.getMainFrame();
    }

    public DataAccess getDataAccess() {
        return getMainFrame().getDataAccess();
    }

    public CursorManager getCursorManager() {
        return getMainFrame().getCursorManager();
    }

    public synchronized <T> void putObject(Class<T> type, T object) {
        m_objects.put(type, object);
    }

    public synchronized Object getObject(Class<?> type) {
        return m_objects.get(type);
    }

    /** A copy of the collection, taken while holding its lock. */
    public <T> List<T> copySynchronized(Collection<T> collection) {
        synchronized (collection) {
            return new ArrayList<T>(collection);
        }
    }

    /** Lets go of the shared objects; the main frame stays open. */
    public void shutDown() {
        synchronized (this) {
            m_objects.clear();
        }
    }
}
