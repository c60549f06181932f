/*
 * Decides whether a folder holds one kind of component and finds or creates the project's model
 * for it. Recognition picks one descriptor file in the folder, Java or XML depending on the
 * constructor, and hands it to the matching recognizer. Model creation reuses a tracked model
 * based on the folder when it has the expected class, and builds a new one only when
 * isDefinitionComplete allows it.
 */
package com.mc.scripting.ui.common.models.scanners;

import com.mc.common.Log;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;

public abstract class AbstractFolderScanner<T extends FileCollectionModel> implements FolderScanner {
    static final String JAVA_EXT = "java";
    static final String XML_EXT = "xml";

    final Class<T> clazz;

    final Recognizer recognizer;

    /**
     * The descriptor file extension, JAVA_EXT or XML_EXT, fixed by whichever constructor ran.
     */
    final String ext;

    protected AbstractFolderScanner(Class<T> clazz, Class<?> base) {
        this.clazz = clazz;
        recognizer = new JavaFileRecognizer(base);
        ext = JAVA_EXT;
    }

    protected AbstractFolderScanner(Class<T> clazz, String tag) {
        this.clazz = clazz;
        recognizer = new XmlFileRecognizer(tag);
        ext = XML_EXT;
    }

    @Override
    public boolean isRecognizedFolder(FolderObject folder) {
        if (folder == null) {
            return false;
        }
        // A descriptor named after its folder is taken before the folder's other files of its kind.
        FileObject descriptorFile = folder.getFirstChildByName(folder.getName() + "." + ext);
        // For a folder named Login built with the Java constructor, the fallback is the first
        // child with extension java; if there is none, null goes to the recognizer, and both
        // recognizers return false for it.
        if (descriptorFile == null) {
            descriptorFile = folder.getFirstChildByExtention(ext);
        }
        return recognizer.isRecognizedFile(descriptorFile);
    }

    protected abstract T newModel(FolderObject folder, ProjectModel project) throws IOException;

    @Override
    public T createModel(final FolderObject folder, final ProjectModel project) throws IOException {
        if (folder == null) {
            throw new IllegalArgumentException("No file specified");
        }
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        FileCollectionModel found = (FileCollectionModel) project.retrieveModel(new ModelFilter() {
            @Override
            public boolean include(ContainerModel model) {
                if (model instanceof FileCollectionModel) {
                    return ((FileCollectionModel) model).isBasedOn(folder);
                }
                return false;
            }
        });
        T model = null;
        // Unlike the file scanner, a model of the wrong type only leaves model null, so a
        // replacement is built only if the definition is complete.
        if ((found != null) && !clazz.isInstance(found)) {
            project.untrackModel(found);
        } else {
            model = clazz.cast(found);
        }
        if (model == null && isDefinitionComplete(folder)) {
            model = newModel(folder, project);
            // newModel may return null; then nothing is tracked and createModel returns null.
            if (model != null) {
                project.trackModel(model);
            }
        } else  if (model != null) {
            Log.info(getClass(), "Using existing model: " + model + " folder:" + folder);
        } else {
            Log.info(getClass(), "Folder: " + folder + " doesn't have complete model, waiting for a component");
        }
        return model;
    }

    /**
     * Hook for subclasses: returning false makes createModel return null for a folder with no
     * tracked model, and it logs that it is waiting for a component.
     */
    protected boolean isDefinitionComplete(FolderObject folder) {
        return true;
    }

    }
