// Stand-in for the maker's data server connection: a local in-memory object store with transactions, saved in the data folder.
package com.mc.obmodel;

import com.mc.afsclient.AFSProject;
import com.mc.afsclient.AFSProjectManager;
import com.mc.api.common.codegen.Generator;
import com.mc.api.project.codegen.ProjectGenerator;
import com.mc.api.util.NameUtils;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.net.NetSession;
import com.mc.obmodel.callback.IDataAdded;
import com.mc.obmodel.callback.IDataTransaction;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class DataAccess {

    /** What is saved in the data folder: every stored object, the next ID, check-out locks. */
    static class Store implements Serializable {
        private static final long serialVersionUID = 1L;
        LinkedHashMap<Integer, DataObject> m_objects = new LinkedHashMap<Integer, DataObject>();
        int m_nextID = 1;
        HashMap<Integer, Integer> m_locks = new HashMap<Integer, Integer>();
        HashSet<Integer> m_untracked = new HashSet<Integer>();
        int m_customerID;
        int m_muserID;
    }

    private static final String SEED_PATH = "stubs/com/mc/obmodel/seed.txt";

    private final File m_storeFile;
    private Store m_store;
    private final ReentrantLock m_xactLock = new ReentrantLock();
    private DataTransaction m_current;
    private int m_depth;
    private final Deque<DataTransaction> m_undo = new ArrayDeque<DataTransaction>();
    private final Deque<DataTransaction> m_redo = new ArrayDeque<DataTransaction>();
    private final List<Object> m_listeners = new ArrayList<Object>();
    private final Map<DataObject, DataObject> m_loose = new HashMap<DataObject, DataObject>();
    private final GlobalData m_globalData = new GlobalData(this);
    private final NetSession m_dataNetwork = new NetSession(this);
    private boolean m_loading;

    /** Opens the store in the data folder (system property studio.data.dir, default ~/.mc-studio). */
    public DataAccess() {
        String dir = System.getProperty("studio.data.dir",
                new File(System.getProperty("user.home"), ".mc-studio").getPath());
        m_storeFile = new File(dir, "obmodel-store.ser");
        load();
        new ScheduleRunner(this).start();
    }

    // ---- the signed-in user and the global tables ----

    public Muser getMuser() {
        return (Muser) m_store.m_objects.get(m_store.m_muserID);
    }

    public Customer getCustomer() {
        return (Customer) m_store.m_objects.get(m_store.m_customerID);
    }

    /** The stand-in signs in a plain user: it is an admin only if the store says so. */
    public boolean getMuserIsAdmin() {
        Muser muser = getMuser();
        return muser != null && muser.getBool("IsAdmin");
    }

    public GlobalData getGlobalData() {
        return m_globalData;
    }

    public NetSession getDataNetwork() {
        return m_dataNetwork;
    }

    // ---- finding objects ----

    /** Finds a stored object of a kind by the ID it was given, or else by its store ID. */
    public <T> T findObject(Class<T> type, int id) {
        for (DataObject other : live()) {
            if (type.isInstance(other) && Integer.valueOf(id).equals(other.m_values.get("ID"))) {
                return type.cast(other);
            }
        }
        // A negative ID is the temporary ID of a new object (the negative store ID).
        DataObject o = id < 0 ? m_store.m_objects.get(-id) : m_store.m_objects.get(id);
        if (o != null && id < 0 && o.m_tempID != id) {
            o = null;
        }
        if (o != null && type.isInstance(o) && !o.m_deleted && !(o.m_values.get("ID") instanceof Integer)) {
            return type.cast(o);
        }
        return null;
    }

    /** Finds an object whose own ID is a text (script commands, image headers). */
    public <T> T findObject(Class<T> type, String id) {
        for (DataObject o : live()) {
            if (type.isInstance(o) && id != null && id.equals(o.m_values.get("ID"))) {
                return type.cast(o);
            }
        }
        return null;
    }

    Object findStored(Class<?> type, Object id) {
        if (id instanceof Number) {
            return findObject(type, ((Number) id).intValue());
        }
        return id == null ? null : findObject(type, id.toString());
    }

    /** Every stored object of a kind that is tracked (its collections not unregistered), as an array of that kind. */
    public <T extends DataObject> T[] getTrackingObjects(Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (DataObject o : live()) {
            if (type.isInstance(o) && isTracked(o)) {
                found.add(type.cast(o));
            }
        }
        @SuppressWarnings("unchecked")
        T[] array = (T[]) Array.newInstance(type, found.size());
        return found.toArray(array);
    }

    /** Every tracked stored object. */
    public DataObject[] getAllTrackingObjects() {
        return getTrackingObjects(DataObject.class);
    }

    /** Hands out a fresh ID from the store's counter (for IDs the data server gives out). */
    public synchronized int newID() {
        int id = m_store.m_nextID++;
        saveSoon();
        return id;
    }

    /** Loads the collection of the given kind and ID; everything is in memory, so it is there if stored. */
    public boolean loadCollection(Class<?> type, int id) {
        return findObject(type, id) != null;
    }

    /** Stops tracking a collection: it and the objects under it are no longer listed. */
    public void unregisterDataCollection(DataCollection collection) {
        m_store.m_untracked.add(collection.m_objectID);
        collection.m_listeners = null;
        save();
    }

    private boolean isTracked(DataObject o) {
        for (DataObject p = o; p != null; p = p.m_parent) {
            if (m_store.m_untracked.contains(p.m_objectID)) {
                return false;
            }
        }
        return true;
    }

    synchronized List<DataObject> live() {
        List<DataObject> result = new ArrayList<DataObject>();
        for (DataObject o : m_store.m_objects.values()) {
            if (!o.m_deleted) {
                result.add(o);
            }
        }
        return result;
    }

    <T extends DataObject> T[] all(Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (DataObject o : live()) {
            if (type.isInstance(o)) {
                found.add(type.cast(o));
            }
        }
        @SuppressWarnings("unchecked")
        T[] array = (T[]) Array.newInstance(type, found.size());
        return found.toArray(array);
    }

    <T extends DataObject> T[] children(DataObject owner, Class<T> type, String key,
            Class<? extends DataObject> ownerKind) {
        List<T> found = new ArrayList<T>();
        for (DataObject o : live()) {
            if (type.isInstance(o) && o != owner && o.getRef(key, ownerKind) == owner) {
                found.add(type.cast(o));
            }
        }
        @SuppressWarnings("unchecked")
        T[] array = (T[]) Array.newInstance(type, found.size());
        return found.toArray(array);
    }

    // ---- changes ----

    void store(DataObject o) {
        synchronized (this) {
            if (o.m_objectID == 0) {
                o.m_objectID = m_store.m_nextID++;
                o.m_tempID = -o.m_objectID;
            }
            o.m_deleted = false;
            o.m_dataAccess = this;
            m_store.m_objects.put(o.m_objectID, o);
            if (m_loading) {
                return;
            }
            if (m_current != null) {
                m_current.m_added.add(o);
                return;
            }
            saveSoon();
        }
        fireAdded(o);
    }

    void remove(DataObject o) {
        List<DataObject> children = new ArrayList<DataObject>();
        synchronized (this) {
            if (o.m_deleted || !m_store.m_objects.containsKey(o.m_objectID)) {
                o.m_deleted = true;
                return;
            }
            changing(o);
            o.m_deleted = true;
            for (DataObject child : live()) {
                if (child.m_parent == o) {
                    children.add(child);
                }
            }
            if (m_current != null) {
                m_current.m_removed.add(o);
                o = null;
            } else {
                m_loose.remove(o);
                saveSoon();
            }
        }
        if (o != null) {
            fireDeleted(o);
        }
        for (DataObject child : children) {
            remove(child);
        }
    }

    synchronized void changing(DataObject o) {
        if (m_loading || o.m_objectID == 0 || m_store.m_objects.get(o.m_objectID) != o) {
            return;
        }
        if (m_current != null) {
            if (!m_current.m_added.contains(o) && !m_current.m_before.containsKey(o)) {
                m_current.m_before.put(o, o.snapshot());
            }
        } else if (!m_loose.containsKey(o)) {
            m_loose.put(o, o.snapshot());
        }
    }

    void changed(DataObject o) {
        DataObject before;
        synchronized (this) {
            before = m_loose.remove(o);
            if (before == null || m_current != null) {
                return;
            }
            saveSoon();
        }
        fireChanged(before, o);
    }

    // ---- transactions ----

    public void beginTransaction(String name) {
        m_xactLock.lock();
        synchronized (this) {
            if (m_depth++ == 0) {
                m_current = new DataTransaction(name);
            }
        }
    }

    /** Runs a change the data server makes itself: between the user's transactions, told at once and not undone with them. */
    void serverChange(Runnable change) {
        m_xactLock.lock();
        try {
            change.run();
        } finally {
            m_xactLock.unlock();
        }
    }

    public void setCurrentTransactionName(String name) {
        synchronized (this) {
            if (m_current != null) {
                m_current.m_name = name;
            }
        }
    }

    public boolean hasTransactionLock() {
        return m_xactLock.isHeldByCurrentThread();
    }

    public DataTransaction[] commit(String name) {
        setCurrentTransactionName(name);
        return commit();
    }

    /** Ends the transaction, tells the listeners of every change and saves the store. */
    public DataTransaction[] commit() {
        DataTransaction done;
        synchronized (this) {
            if (!m_xactLock.isHeldByCurrentThread()) {
                // Changes made outside a transaction are already applied and told; nothing is pending.
                return new DataTransaction[0];
            }
            if (--m_depth > 0) {
                m_xactLock.unlock();
                return new DataTransaction[0];
            }
            done = m_current;
            m_current = null;
            for (DataObject o : done.m_before.keySet()) {
                done.m_after.put(o, o.snapshot());
            }
            for (DataObject o : done.m_added) {
                done.m_after.put(o, o.snapshot());
            }
            done.m_committed = true;
            if (!done.isEmpty()) {
                m_undo.push(done);
                m_redo.clear();
                save();
            }
        }
        m_xactLock.unlock();
        fireTransaction(done, false);
        return new DataTransaction[] {done};
    }

    /** Ends the transaction and puts back every object as it was before it. */
    public void rollback() {
        DataTransaction undone;
        synchronized (this) {
            if (!m_xactLock.isHeldByCurrentThread()) {
                return;
            }
            if (--m_depth > 0) {
                m_xactLock.unlock();
                return;
            }
            undone = m_current;
            m_current = null;
            for (Map.Entry<DataObject, DataObject> e : undone.m_before.entrySet()) {
                e.getKey().restore(e.getValue());
            }
            for (DataObject o : undone.m_added) {
                o.m_deleted = true;
                m_store.m_objects.remove(o.m_objectID);
            }
        }
        m_xactLock.unlock();
        notifyTransactionListeners();
    }

    /** The name of the transaction an undo would take back, or null when there is none. */
    public String canUndo() {
        synchronized (this) {
            return m_undo.isEmpty() ? null : nameOf(m_undo.peek());
        }
    }

    /** The name of the transaction a redo would apply again, or null when there is none. */
    public String canRedo() {
        synchronized (this) {
            return m_redo.isEmpty() ? null : nameOf(m_redo.peek());
        }
    }

    private static String nameOf(DataTransaction xact) {
        return xact.getName() == null ? "" : xact.getName();
    }

    /** Puts back the state from before the last committed transaction. */
    public void undoOperation() {
        DataTransaction xact;
        synchronized (this) {
            if (m_undo.isEmpty() || m_current != null) {
                return;
            }
            xact = m_undo.pop();
            for (Map.Entry<DataObject, DataObject> e : xact.m_before.entrySet()) {
                e.getKey().restore(e.getValue());
            }
            for (DataObject o : xact.m_added) {
                o.m_deleted = true;
            }
            m_redo.push(xact);
            save();
        }
        fireTransaction(xact, true);
    }

    /** Applies again the last undone transaction. */
    public void redoOperation() {
        DataTransaction xact;
        synchronized (this) {
            if (m_redo.isEmpty() || m_current != null) {
                return;
            }
            xact = m_redo.pop();
            for (Map.Entry<DataObject, DataObject> e : xact.m_after.entrySet()) {
                e.getKey().restore(e.getValue());
            }
            for (DataObject o : xact.m_removed) {
                o.m_deleted = true;
            }
            m_undo.push(xact);
            save();
        }
        fireTransaction(xact, false);
    }

    // ---- check-out of scripts: a lock per scriptset kept by the store ----

    /** Takes the check-out lock of a scriptset for the signed-in user; returns why not, or null. */
    public String checkoutScript(Scriptset scriptset) {
        synchronized (this) {
            Integer holder = m_store.m_locks.get(scriptset.m_objectID);
            int me = m_store.m_muserID;
            if (holder != null && holder.intValue() != me) {
                return "The script is checked out by " + describeUser(holder);
            }
            m_store.m_locks.put(scriptset.m_objectID, me);
            save();
            return null;
        }
    }

    /** Releases the lock of the signed-in user and keeps the checked-in version as the latest. */
    public String checkinScript(Scriptset scriptset) {
        synchronized (this) {
            Integer holder = m_store.m_locks.get(scriptset.m_objectID);
            if (holder != null && holder.intValue() != m_store.m_muserID) {
                return "The script is checked out by " + describeUser(holder);
            }
            Script checkedOut = scriptset.getCheckedOutScript();
            if (checkedOut != null && checkedOut.getVersion() > scriptset.getLatestVersion()) {
                scriptset.setLatestVersion(checkedOut.getVersion());
            }
            m_store.m_locks.remove(scriptset.m_objectID);
            save();
            return null;
        }
    }

    /** Releases the lock whoever holds it; returns why not, or null. */
    public String uncheckoutScript(Scriptset scriptset) {
        synchronized (this) {
            m_store.m_locks.remove(scriptset.m_objectID);
            save();
            return null;
        }
    }

    private String describeUser(int muserID) {
        DataObject user = m_store.m_objects.get(muserID);
        return user == null ? "another user" : user.toString();
    }

    // ---- listeners ----

    public void addListener(Object listener) {
        synchronized (m_listeners) {
            if (!m_listeners.contains(listener)) {
                m_listeners.add(listener);
            }
        }
    }

    /** Adds a listener in place of any listener of the same class. */
    public void addListenerExclusive(Object listener) {
        synchronized (m_listeners) {
            for (Object l : new ArrayList<Object>(m_listeners)) {
                if (l.getClass() == listener.getClass()) {
                    m_listeners.remove(l);
                }
            }
            m_listeners.add(listener);
        }
    }

    public void removeListener(Object listener) {
        synchronized (m_listeners) {
            m_listeners.remove(listener);
        }
    }

    /** Hands an object the data server sends to the client to the listeners, as one added. */
    public void push(DataObject o) {
        fireAdded(o);
    }

    private List<Object> globalListeners() {
        synchronized (m_listeners) {
            return new ArrayList<Object>(m_listeners);
        }
    }

    /**
     * Tells the listeners of a committed (or undone) transaction. The change is made by then: a
     * listener that fails is logged and doesn't undo it for the one who committed.
     */
    private void fireTransaction(DataTransaction xact, boolean undo) {
        Set<DataObject> added = undo ? xact.m_removed : xact.m_added;
        Set<DataObject> removed = undo ? xact.m_added : xact.m_removed;
        for (DataObject o : added) {
            if (!removed.contains(o)) {
                tell(() -> fireAdded(o));
            }
        }
        for (DataObject o : xact.changedOnly()) {
            DataObject other = undo ? xact.m_after.get(o) : xact.m_before.get(o);
            tell(() -> fireChanged(other, o));
        }
        for (DataObject o : removed) {
            if (!added.contains(o)) {
                tell(() -> fireDeleted(o));
            }
        }
        tell(this::notifyTransactionListeners);
    }

    private static void tell(Runnable event) {
        try {
            event.run();
        } catch (RuntimeException e) {
            Log.error("A data listener failed", e);
        }
    }

    private void notifyTransactionListeners() {
        for (Object l : globalListeners()) {
            if (l instanceof IDataTransaction) {
                ((IDataTransaction) l).xactCompleteEvent();
            }
        }
    }

    private void fireAdded(DataObject o) {
        if (o.m_parent != null) {
            o.m_parent.fireChildAdded(o);
        }
        for (Object l : globalListeners()) {
            if (l instanceof IDataAdded) {
                ((IDataAdded) l).eventObjectAdded(o);
            }
        }
    }

    private void fireChanged(DataObject before, DataObject o) {
        o.fireChanged(before);
    }

    private void fireDeleted(DataObject o) {
        o.fireDeleted();
    }

    // ---- the data folder ----

    private boolean m_dirty;
    private Thread m_saver;

    /** Saves a little later, once a burst of changes made outside a transaction is over. */
    private synchronized void saveSoon() {
        m_dirty = true;
        if (m_saver == null) {
            m_saver = new Thread("DataAccess store saver") {
                public void run() {
                    while (true) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            return;
                        }
                        synchronized (DataAccess.this) {
                            if (m_dirty) {
                                save();
                            }
                        }
                    }
                }
            };
            m_saver.setDaemon(true);
            m_saver.start();
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    synchronized (DataAccess.this) {
                        if (m_dirty) {
                            save();
                        }
                    }
                }
            });
        }
    }

    private synchronized void save() {
        if (m_loading) {
            return;
        }
        m_dirty = false;
        try {
            m_storeFile.getParentFile().mkdirs();
            File tmp = new File(m_storeFile.getPath() + ".tmp");
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp));
            try {
                out.writeObject(m_store);
            } finally {
                out.close();
            }
            if (!tmp.renameTo(m_storeFile)) {
                m_storeFile.delete();
                tmp.renameTo(m_storeFile);
            }
        } catch (Exception e) {
            m_dirty = true;
            System.err.println("DataAccess: can't save " + m_storeFile + ": " + e);
        }
    }

    private synchronized void load() {
        m_loading = true;
        try {
            if (m_storeFile.isFile()) {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(m_storeFile));
                try {
                    m_store = (Store) in.readObject();
                } finally {
                    in.close();
                }
                for (DataObject o : m_store.m_objects.values()) {
                    o.m_dataAccess = this;
                    o.m_received = true;
                }
            } else {
                m_store = new Store();
                seed();
                seedProjectFiles();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Can't read the data store " + m_storeFile, e);
        } finally {
            m_loading = false;
        }
        save();
    }

    /**
     * Fills a new store from the plain seed file shipped in stubs/ (one object a line:
     * {@code Kind key Field=value; Field=@otherKey}), then adds the time zones the JDK knows (the user's is this machine's).
     */
    private void seed() throws Exception {
        BufferedReader reader = openSeed();
        Map<String, DataObject> byKey = new HashMap<String, DataObject>();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] head = line.split("\\s+", 3);
                Class<?> kind = Class.forName("com.mc.obmodel." + head[0]);
                DataObject o = newSeeded(kind);
                byKey.put(head[1], o);
                if (head.length > 2) {
                    for (String field : head[2].split(";")) {
                        int eq = field.indexOf('=');
                        if (eq < 0) {
                            continue;
                        }
                        String name = field.substring(0, eq).trim();
                        String value = field.substring(eq + 1).trim();
                        o.m_values.put(name, seedValue(value, byKey));
                    }
                }
                if (o instanceof Customer && m_store.m_customerID == 0) {
                    m_store.m_customerID = o.m_objectID;
                }
                if (o instanceof Muser && m_store.m_muserID == 0) {
                    m_store.m_muserID = o.m_objectID;
                }
            }
        } finally {
            reader.close();
        }
        for (String zone : java.util.TimeZone.getAvailableIDs()) {
            java.util.TimeZone tz = java.util.TimeZone.getTimeZone(zone);
            TimeZone o = new TimeZone(this, true);
            o.m_values.put("Name", zone);
            o.m_values.put("ShortDesc", tz.getDisplayName(false, java.util.TimeZone.SHORT));
            o.m_values.put("Description", tz.getDisplayName());
            if (zone.equals(java.util.TimeZone.getDefault().getID()) && getMuser() != null) {
                getMuser().m_values.put("TimeZone", o);
            }
        }
    }

    /**
     * The files of the seeded projects as the file server keeps them: the project's own files (descriptor, build
     * file, package class and folders) and the manual test cases its seeded test cycles run, written into its folder
     * in the workspace.
     */
    private void seedProjectFiles() throws Exception {
        File workspace = NameUtils.getWorkspaceFolder(this);
        String customerPackage = NameUtils.toPackageName(getCustomer().getName()).toLowerCase();
        for (Project project : getTrackingObjects(Project.class)) {
            AFSProject files = new AFSProjectManager(null, null, workspace.getPath())
                    .createNewReadWriteProject(project.getID(), 0, project.getName());
            DataNode descriptor = new DataNode("root");
            DataNode projectNode = new DataNode("project");
            projectNode.put("id", String.valueOf(project.getID()));
            descriptor.addChild(projectNode);
            String contentPath = "com/" + customerPackage + "/" + NameUtils.toPackageName(project.getName()).toLowerCase();
            for (Generator generator : new ProjectGenerator(files, contentPath, descriptor).getGenerators()) {
                generator.create();
            }
            // The manual test cases the project's seeded test cycles run: plain active ones.
            for (TestcycleDeviceTestcase testcase : getTrackingObjects(TestcycleDeviceTestcase.class)) {
                String path = testcase.getTestcasePath();
                if (testcase.getTestcycle().getProjectID() == project.getID() && path.contains("/manual_test_cases/")) {
                    DataNode root = new DataNode("root");
                    DataNode testcaseNode = new DataNode("testcase");
                    testcaseNode.put("status", "ACTIVE");
                    root.addChild(testcaseNode);
                    files.findDirectory(path.substring(0, path.lastIndexOf('/')))
                            .createNewFile(path.substring(path.lastIndexOf('/') + 1), "Seeded", root.toXML().getBytes("UTF-8"));
                }
            }
        }
    }

    /** A new stored object of a kind, made without a parent when the kind has no plain constructor. */
    private DataObject newSeeded(Class<?> kind) throws Exception {
        try {
            return (DataObject) kind.getConstructor(DataAccess.class, boolean.class).newInstance(this, true);
        } catch (NoSuchMethodException e) {
            return (DataObject) kind.getConstructor(DataAccess.class, DataCollection.class, boolean.class)
                    .newInstance(this, null, true);
        }
    }

    private static Object seedValue(String value, Map<String, DataObject> byKey) {
        if (value.startsWith("@")) {
            return byKey.get(value.substring(1));
        }
        if (value.equals("true") || value.equals("false")) {
            return Boolean.valueOf(value);
        }
        if (value.matches("-?\\d{1,9}")) {
            return Integer.valueOf(value);
        }
        return value;
    }

    private static BufferedReader openSeed() throws Exception {
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, SEED_PATH);
            if (f.isFile()) {
                return new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
            }
        }
        InputStream in = DataAccess.class.getResourceAsStream("seed.txt");
        if (in == null) {
            throw new IllegalStateException("The seed file " + SEED_PATH + " is missing");
        }
        return new BufferedReader(new InputStreamReader(in, "UTF-8"));
    }
}
