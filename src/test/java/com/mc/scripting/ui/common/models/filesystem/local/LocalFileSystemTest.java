/*
 * Tests how the local project file system reports file events to path listeners and finds folders
 * again, using real projects built by an AFSProjectManager under a temporary data directory. Each
 * test creates a project, opens its LocalFileSystem with the same two tracked paths through
 * openFileSystem, and then changes files through the AFS directory objects rather than through the
 * file system. The listener is expected to hear of those changes without being told directly.
 * Events are compared as ordered text recorded by EventLog, so both which events fire and their
 * order are checked. The last test drives a LocalFileOperation through commit and waits for it to
 * finish before checking.
 */
package com.mc.scripting.ui.common.models.filesystem.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.afsclient.AFSDirectory;
import com.mc.afsclient.AFSFile;
import com.mc.afsclient.AFSProject;
import com.mc.afsclient.AFSProjectManager;
import com.mc.scripting.ui.common.models.filesystem.FileSystemEventListenerAdapter;

public class LocalFileSystemTest {

    /**
     * A fresh folder for each test, so project ids can repeat across tests without clashing.
     */
    @Rule
    public TemporaryFolder m_dataDir = new TemporaryFolder();

    private AFSProjectManager m_projectManager;

    /** Records the file events it is told, as "created /src/A.java". */
    private static class EventLog extends FileSystemEventListenerAdapter {
        /**
         * Kept in arrival order; the tests compare its toString, so order matters as much as
         * content.
         */
        final List<String> m_events = new ArrayList<String>();

        @Override
        public void eventFileCreated(AFSFile file) {
            m_events.add("created " + file.getFullPath());
        }

        @Override
        public void eventFileRemoved(AFSFile file) {
            m_events.add("removed " + file.getFullPath());
        }

        @Override
        public void eventDirectoryCreated(AFSDirectory directory) {
            m_events.add("folder " + directory.getFullPath());
        }
    }

    @Before
    public void setUp() {
        // Set before the project manager is built, so anything that reads this property during
        // construction sees the temporary folder.
        System.setProperty("studio.data.dir", m_dataDir.getRoot().getPath());
        m_projectManager = new AFSProjectManager(null, "user", m_dataDir.getRoot().getPath() + "/workspace");
    }

    /** Opens the file system of a project the way the project model does. */
    private static LocalFileSystem openFileSystem(AFSProject project) {
        LocalFileSystem fileSystem = new LocalFileSystem(project);
        // Tracked paths are added before any listener is registered or any file is created.
        fileSystem.addTrackedPath("/src");
        fileSystem.addTrackedPath("/project.xml");
        return fileSystem;
    }

    /** A new project's files are reported to the project's listeners and found again when it is opened. */
    @Test
    public void projectFilesAreReportedAndFoundAfterReopening() throws Exception {
        AFSProject project = m_projectManager.createNewReadWriteProject(1, 1, "Shop Tests");
        LocalFileSystem fileSystem = openFileSystem(project);
        EventLog log = new EventLog();
        // The listener is registered under the root's full path, so it hears events anywhere in
        // the project.
        fileSystem.addFileSystemListener(project.getRootDirectory().getFullPath(), log);

        AFSDirectory src = project.getRootDirectory().createRootDirectories("src");
        AFSFile login = src.createNewFile("Login.java", "first", "class Login {}".getBytes("UTF-8"));
        // The dot-prefixed swap file in a tracked folder is expected to raise no event.
        src.createNewFile(".Login.java.swp", "editor", new byte[] { 1 });
        // The expected log keeps the folder event for /res but has no event for logo.png inside
        // it; /res is not a tracked path.
        project.getRootDirectory().createRootDirectories("res").createNewFile("logo.png", "logo", new byte[] { 2 });
        project.getRootDirectory().createNewFile("project.xml", "descriptor", "<project/>".getBytes("UTF-8"));
        login.deleteFile();

        // The creation of /src/Login.java is still reported even though the file is deleted before
        // this check; the removal is the last event.
        assertEquals("[folder /src, created /src/Login.java, folder /res, created /project.xml, removed /src/Login.java]",
                log.m_events.toString());

        // Same ids and name as the project created above, so this opens the files already on disk.
        AFSProject reopened = m_projectManager.initReadWriteProject(1, 1, "Shop Tests");
        LocalFileSystem reopenedFileSystem = openFileSystem(reopened);
        // Folder lookups accept a name with or without a leading slash, and an absent folder gives
        // null rather than an exception.
        assertNotNull(reopenedFileSystem.getFolder("src"));
        assertNotNull(reopenedFileSystem.getFolder("/res"));
        assertNull(reopenedFileSystem.getFolder("lib"));
        assertEquals(project.getRootDirectory().getFileHandle().getAbsolutePath(), reopenedFileSystem.getAbsolutePath());
    }

    @Test
    public void listenerOfAFolderHearsNothingOfASiblingWithTheSamePrefix() throws Exception {
        AFSProject project = m_projectManager.createNewReadWriteProject(2, 1, "Prefix Project");
        LocalFileSystem fileSystem = openFileSystem(project);
        AFSDirectory src = project.getRootDirectory().createRootDirectories("src");
        AFSDirectory src2 = project.getRootDirectory().createRootDirectories("src2");
        EventLog log = new EventLog();
        // Registered as "src" without a slash; it must not match "src2", whose path shares the
        // prefix.
        fileSystem.addFileSystemListener("src", log);

        src2.createNewFile("Other.java", "other", new byte[] { 1 });
        src.createNewFile("Mine.java", "mine", new byte[] { 1 });
        // Late.java is created after removal and must not appear in the log, so removal has to
        // take effect at once.
        fileSystem.removeFileSystemListener("src", log);
        src.createNewFile("Late.java", "late", new byte[] { 1 });

        assertEquals("[created /src/Mine.java]", log.m_events.toString());
    }

    @Test
    public void listenersThatLeaveOnAnEventAllHearIt() throws Exception {
        AFSProject project = m_projectManager.createNewReadWriteProject(3, 1, "Leaving Project");
        final LocalFileSystem fileSystem = openFileSystem(project);
        AFSDirectory src = project.getRootDirectory().createRootDirectories("src");
        final List<String> heard = new ArrayList<String>();
        for (final String name : new String[] { "first", "second" }) {
            // Each listener removes itself while the event is being delivered; both must still be
            // called, so delivery cannot skip the next listener when the current one leaves.
            fileSystem.addFileSystemListener("src", new FileSystemEventListenerAdapter() {
                @Override
                public void eventFileCreated(AFSFile file) {
                    heard.add(name);
                    fileSystem.removeFileSystemListener("src", this);
                }
            });
        }

        src.createNewFile("Login.java", "first", new byte[] { 1 });

        assertEquals(2, heard.size());
    }

    @Test
    public void committedFileOperationRunsItsUpdatesOnce() throws Exception {
        LocalFileSystem fileSystem = openFileSystem(m_projectManager.createNewReadWriteProject(4, 1, "Operations"));
        final List<String> done = new ArrayList<String>();
        LocalFileOperation operation = (LocalFileOperation) fileSystem.createFileOperation("Save");
        // Updates are expected to run in the order added and to stop at the first one that throws:
        // "after failure" never runs.
        operation.addFileUpdate(() -> done.add("first"));
        operation.addFileUpdate(() -> {
            throw new IllegalStateException("disk full");
        });
        operation.addFileUpdate(() -> done.add("after failure"));

        operation.commit();
        // Needed because commit may finish later; the checks below read the list only once the
        // operation is done.
        operation.waitUntilCommitted();

        // The failing update does not propagate out of commit or the wait; the operation still
        // counts as committed.
        assertTrue(operation.isComitted());
        assertEquals("[first]", done.toString());
        try {
            operation.commit();
        } catch (IllegalStateException e) {
            return;
        }
        // Reached only if the second commit returns normally.
        throw new AssertionError("A second commit must be refused");
    }
}
