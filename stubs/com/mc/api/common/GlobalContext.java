// Stand-in for the maker's scripting API context: per thread, the data access, ensemble manager, current project and loaded script objects.
package com.mc.api.common;

import com.mc.api.project.Project;
import com.mc.api.util.NameUtils;
import com.mc.common.ensemble.EnsembleManager;
import com.mc.obmodel.DataAccess;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class GlobalContext {

    private static final ThreadLocal<GlobalContext> s_threadContext = new ThreadLocal<GlobalContext>();
    /** The context threads without their own fall back to (set by initContext(..., true)). */
    private static volatile GlobalContext s_sharedContext;

    private final DataAccess m_dataAccess;
    private final EnsembleManager m_ensembleManager;
    private final Map<String, Object> m_instances = new HashMap<String, Object>();
    private String m_projectName;

    private GlobalContext(DataAccess dataAccess, EnsembleManager ensembleManager) {
        if (dataAccess == null) {
            throw new IllegalArgumentException("No data access specified");
        }
        m_dataAccess = dataAccess;
        m_ensembleManager = ensembleManager;
    }

    /** Starts a fresh context for the calling thread. */
    public static GlobalContext initContext(DataAccess dataAccess, EnsembleManager ensembleManager) {
        return initContext(dataAccess, ensembleManager, false);
    }

    /**
     * Starts a fresh context for the calling thread; with shared it also becomes the context of
     * every thread that has not started its own.
     */
    public static GlobalContext initContext(DataAccess dataAccess, EnsembleManager ensembleManager, boolean shared) {
        GlobalContext context = new GlobalContext(dataAccess, ensembleManager);
        s_threadContext.set(context);
        if (shared) {
            s_sharedContext = context;
        }
        return context;
    }

    /** The calling thread's context, else the shared one; fails when there is neither. */
    public static GlobalContext getGlobalContext() {
        GlobalContext context = findGlobalContext();
        if (context == null) {
            throw new IllegalStateException("No API context on thread " + Thread.currentThread().getName());
        }
        return context;
    }

    /** The calling thread's context, else the shared one, else null. */
    public static GlobalContext findGlobalContext() {
        GlobalContext context = s_threadContext.get();
        return context != null ? context : s_sharedContext;
    }

    public DataAccess getDataAccess() {
        return m_dataAccess;
    }

    public EnsembleManager getEnsembleManager() {
        return m_ensembleManager;
    }

    /**
     * Names the project that scripts run in this context belong to; the calling thread then loads classes
     * through a loader over the project's built classes, its sources (for the descriptors beside them) and
     * the jars under its lib folder.
     */
    public synchronized void initProject(String projectName) {
        m_projectName = projectName;
        m_instances.clear();
        File folder = new File(NameUtils.getWorkspaceFolder(m_dataAccess), NameUtils.toPackageName(projectName).toLowerCase());
        List<URL> path = new ArrayList<URL>();
        try (Stream<Path> files = Files.walk(new File(folder, "lib").toPath())) {
            path.add(new File(folder, "classes").toURI().toURL());
            path.add(new File(folder, "src").toURI().toURL());
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".jar"))::iterator) {
                path.add(file.toUri().toURL());
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Unable to read the project folder " + folder, e);
        }
        Thread.currentThread().setContextClassLoader(
                new URLClassLoader(path.toArray(new URL[0]), GlobalContext.class.getClassLoader()));
    }

    public synchronized String getProjectName() {
        return m_projectName;
    }

    /**
     * The one instance of the named script class in this context, loaded with the thread's class
     * loader and created with its no-argument constructor.
     */
    public synchronized <T> T getInstance(String className, Class<T> type) {
        Object instance = m_instances.get(className);
        if (instance == null) {
            instance = newInstance(className, type);
            m_instances.put(className, instance);
        }
        return type.cast(instance);
    }

    /** The script objects of the given type loaded in this context so far. */
    public synchronized <T> java.util.List<T> getInstances(Class<T> type) {
        java.util.List<T> result = new java.util.ArrayList<T>();
        for (Object instance : m_instances.values()) {
            if (type.isInstance(instance)) {
                result.add(type.cast(instance));
            }
        }
        return result;
    }

    /** Ends the context: forgets its objects and, on the calling thread, the context itself. */
    public synchronized void flush() {
        m_instances.clear();
        m_projectName = null;
        if (s_threadContext.get() == this) {
            s_threadContext.remove();
        }
        if (s_sharedContext == this) {
            s_sharedContext = null;
        }
    }

    /**
     * The project a script class belongs to: the class named Project (a com.mc.api.project.Project)
     * in the nearest enclosing package of the script's class, or null.
     */
    public static Project findProject(Class<?> scriptClass) {
        return findProject(scriptClass.getName(), scriptClass.getClassLoader());
    }

    /**
     * The project of a dotted name (a class or package of a project): the class named Project in
     * the nearest enclosing package that has one, loaded with the given loader; null when none.
     */
    @SuppressWarnings("unchecked")
    public static Project findProject(String name, ClassLoader loader) {
        for (int dot = name.lastIndexOf('.'); dot > 0; dot = name.lastIndexOf('.', dot - 1)) {
            try {
                Class<?> candidate = Class.forName(name.substring(0, dot) + ".Project", true, loader);
                if (Project.class.isAssignableFrom(candidate)) {
                    return Project.get((Class<Project>) candidate);
                }
            } catch (ClassNotFoundException e) {
                // no project class at this level; try the enclosing package
            }
        }
        return null;
    }

    /** A new instance of the named class, which must be a type. */
    public static <T> T newInstance(String className, Class<T> type) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            Class<?> clazz = Class.forName(className, true, loader != null ? loader : GlobalContext.class.getClassLoader());
            if (!type.isAssignableFrom(clazz)) {
                throw new IllegalArgumentException(className + " is not a " + type.getSimpleName());
            }
            return type.cast(clazz.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + className, e);
        }
    }
}
