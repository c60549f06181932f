package com.mc.scripting.ui.common.utils;

import com.mc.afsclient.AFSFile;
import com.mc.scripting.ui.automation.models.scanners.InterpretedActionFolderScanner;
import com.mc.scripting.ui.automation.models.scanners.InterpretedMultiDeviceTestcaseFolderScanner;
import com.mc.scripting.ui.automation.models.scanners.InterpretedStateFolderScanner;
import com.mc.scripting.ui.automation.models.scanners.InterpretedTestcaseFolderScanner;
import com.mc.scripting.ui.automation.models.scanners.JavaActionScanner;
import com.mc.scripting.ui.automation.models.scanners.JavaMultiDeviceTestcaseScanner;
import com.mc.scripting.ui.automation.models.scanners.JavaStateScanner;
import com.mc.scripting.ui.automation.models.scanners.JavaTestcaseScanner;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.models.ActionContainer;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileBasedModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.StateContainer;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.common.models.TestcycleContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scanners.Scanner;
import com.mc.scripting.ui.manual.models.scanners.ManualStepGroupScanner;
import com.mc.scripting.ui.manual.models.scanners.ManualTestcaseScanner;
import com.mc.scripting.ui.monitoring.models.MonitorScanner;
import com.mc.scripting.ui.monitoring.qosActions.models.QOSActionScanner;
import com.mc.scripting.ui.monitoring.qosPolicies.MonitorPolicies.models.QOSPolicyScanner;
import com.mc.scripting.ui.monitoring.qosPolicies.TransactionPolicies.models.QOSTransactionPolicyScanner;
import com.mc.scripting.ui.monitoring.transactionGroups.models.TransactionGroupScanner;
import com.mc.scripting.ui.monitoring.transactions.models.TransactionScanner;
import com.mc.scripting.ui.scheduling.models.scanners.ScheduleScanner;
import com.mc.scripting.ui.testcycles.models.scanners.TestcycleDescriptorFolderScanner;
import com.mc.scripting.ui.testcycles.models.scanners.TestcycleScanner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Utilities to retrieve model instances.
 * 
 */
public class ModelRetrievalUtils {

    /**
     * Searches for a state with a given class name.
     * 
     * @param classname The searched class name.
     * @param project The project.
     * @return The state or null.
     */
    public static StateContainer retrieveState(final String classname, ProjectModel project) {
        // Matches only a StateContainer whose state class equals the given name; classname must
        // not be null, or the filter throws on its first state.
        ModelFilter filter = new ModelFilter() {
            public boolean include(ContainerModel model) {
                if (model instanceof StateContainer) {
                    return classname.equals(((StateContainer)model).getStateClass());
                } else {
                    return false;
                }
            }
        };
        // Only the shown filter defines the match; the result is cast to StateContainer, which
        // holds because the filter accepts no other type.
        return (StateContainer)project.retrieveModel(filter);
    }

    /**
     * Searches for an action with a given class name.
     * 
     * @param classname The searched class name.
     * @param project The project.
     * @return The action or null.
     */
    public static ActionContainer retrieveAction(final String classname, ProjectModel project) {
        // Compares the action's script class, not its state class; classname must not be null.
        ModelFilter filter = new ModelFilter() {
            public boolean include(ContainerModel model) {
                if (model instanceof ActionContainer) {
                    return classname.equals(((ActionContainer)model).getScriptClass());
                } else {
                    return false;
                }
            }
        };
        return (ActionContainer)project.retrieveModel(filter);
    }

    /**
     * Searches for an testcycle with a given class name.
     * 
     * @param classname The searched class name.
     * @param project The project.
     * @return The testcycle or null.
     */
    public static TestcycleContainer retrieveTestcycle(final String classname, ProjectModel project) {
        // Same shape as the action lookup but restricted to TestcycleContainer models.
        ModelFilter filter = new ModelFilter() {
            public boolean include(ContainerModel model) {
                if (model instanceof TestcycleContainer) {
                    return classname.equals(((TestcycleContainer)model).getScriptClass());
                } else {
                    return false;
                }
            }
        };
        return (TestcycleContainer)project.retrieveModel(filter);
    }

    /**
     * Searches for an testcase with a given class name.
     * 
     * @param classname The searched class name.
     * @param project The project.
     * @return The testcase or null.
     */
    public static TestcaseContainer retrieveTestcase(final String classname, ProjectModel project) {
        // Same shape as the action lookup but restricted to TestcaseContainer models.
        ModelFilter filter = new ModelFilter() {
            public boolean include(ContainerModel model) {
                if (model instanceof TestcaseContainer) {
                    return classname.equals(((TestcaseContainer)model).getScriptClass());
                } else {
                    return false;
                }
            }
        };
        return (TestcaseContainer)project.retrieveModel(filter);
    }

    /**
     * Collect all actions. Do not check load state!
     * 
     * @param project The project.
     * @return The list of actions.
     */
    public static Collection<ActionContainer> retrieveAllActions(ProjectModel project) {
        // Unlike retrieveAllStates, removed actions are not filtered out here.
        ModelFilter filter = new ModelFilter() {
            public boolean include(ContainerModel model) {
                return model instanceof ActionContainer;
            }
        };
        // The unchecked cast holds only because the filter accepts nothing but ActionContainer
        // instances.
        return (Collection<ActionContainer>)project.retrieveModels(true, filter);
    }

    /**
     * Collects all states that are not removed. Does not check if they are loaded.
     * 
     * @param project The project.
     * @return The list of states.
     */
    public static Collection<StateContainer> retrieveAllStates(ProjectModel project) {
        ModelFilter filter = new ModelFilter() {
            public boolean include(ContainerModel model) {
                // Removed states are skipped, so a state marked removed never appears in the
                // result.
                return (model instanceof StateContainer) && !model.isRemoved();
            }
        };
        return (Collection<StateContainer>)project.retrieveModels(true, filter);
    }

    /**
     * Returns an array of all underlying files in a model.
     * 
     * @param model The model -- either file or folder model.
     * @return The array of files. Contains no duplicates.
     */
    public static AFSFile[] getAllFiles(FileBasedModel model) {
        // A HashSet drops a file that is both descriptor and tracked, giving the no-duplicates
        // guarantee.
        Collection<AFSFile> result = new HashSet<AFSFile>();
        // ProjectModel is tested first, so a project is handled by this branch even if it also
        // matches a later type.
        if (model instanceof ProjectModel) {
            ProjectModel pModel = (ProjectModel) model;
            result.add(pModel.getDescriptorFile().getFile());
        } else if (model instanceof FileModel) {
            FileModel fModel = (FileModel) model;
            result.add(fModel.getFile());
        } else if (model instanceof FileCollectionModel) {
            FileCollectionModel fcModel = (FileCollectionModel) model;
            result.add(fcModel.getDescriptorFile().getFile());
            // A collection yields its descriptor plus every tracked file, e.g. a descriptor with
            // two tracked files gives three entries.
            for (FileModel file : fcModel.getTrackedFiles()) {
                result.add(file.getFile());
            }
            
        } else {
            // Any FileBasedModel subtype not listed here is rejected rather than returning an
            // empty array.
            throw new RuntimeException("Programming error: unknown model type: " + model);
        }
        // With an empty set the result is a one-element array holding null, not an empty array.
        return result.toArray(new AFSFile[1]);
    }

    /**
     * Returns the main file in a model.
     * 
     * @param model The model -- either file or folder model.
     * @return The descriptor file or normal file. Can be <code>null</code>.
     */
    public static AFSFile getMainFile(FileBasedModel model) {
        // Unlike the other helpers, this relies on every model type having a descriptor file, with
        // no type checks.
        return model.getDescriptorFile().getFile();
    }

    /**
     * Returns an array of all underlying file pathes in a model.
     * 
     * @param model The model -- either file or folder model.
     * @return The array of file pathes. Contains no duplicates.
     */
    public static String[] getAllFilePathes(FileBasedModel model) {
        Collection<String> result = new HashSet<String>();
        if (model instanceof ProjectModel) {
            // For a project the path comes from a static descriptor path, not from the instance.
            result.add(ProjectModel.getDescriptorPath());
        } else if (model instanceof FileModel) {
            result.add(model.getRelativePath());
        } else if (model instanceof FileCollectionModel) {
            result.add(((FileCollectionModel)model).getDescriptorFile().getRelativePath());
            for (FileModel file : ((FileCollectionModel)model).getTrackedFiles()) {
                result.add(file.getRelativePath());
            }
            
        } else {
            throw new RuntimeException("Programming error: unknown model type: " + model);
        }
        // An empty set yields a one-element array holding null, as in getAllFiles.
        return result.toArray(new String[1]);
    }

    /**
     * Returns the main file relative path in a model.
     * 
     * @param model The model -- either file or folder model.
     * @return The main file relative path. Can be <code>null</code> or empty.
     */
    public static String getMainFilePath(FileBasedModel model) {
        if (model instanceof ProjectModel) {
            return ProjectModel.getDescriptorPath();
        } else if (model instanceof FileModel) {
            return model.getRelativePath();
        } else if (model instanceof FileCollectionModel) {
            return ((FileCollectionModel)model).getDescriptorFile().getRelativePath();
        } else {
            throw new RuntimeException("Programming error: unknown model type: " + model);
        }
    }

    /**
     * Returns an array of all underlying files in a model without the main.
     * 
     * @param model The model -- either file or folder model.
     * @return The array of files. Contains no duplicates.
     */
    public static AFSFile[] getChildFiles(FileBasedModel model) {
        // The main descriptor is left out; a plain FileModel counts its own file as the child.
        Collection<AFSFile> result = new HashSet<AFSFile>();
        if (model instanceof FileModel) {
            result.add(((FileModel) model).getFile());
        } else if (model instanceof FileCollectionModel) {
            for (FileModel file : ((FileCollectionModel) model).getTrackedFiles()) {
                result.add(file.getFile());
            }
        } else {
            // ProjectModel is not accepted here and ends in this exception unless it is also a
            // FileModel or FileCollectionModel.
            throw new RuntimeException("Programming error: unknown model type: " + model);
        }
        // An empty tracked-file list gives an empty array.
        return result.toArray(new AFSFile[0]);
    }
    
    /**
     * Collects information of all available scanners.
     * 
     * @return List of scanner instances.
     */
    public static Collection<Scanner> retrieveScanners() {
        // A new instance of each scanner on every call; the order of the list is the order callers
        // see.
        List<Scanner> result = new ArrayList<Scanner>();

        result.add(new InterpretedActionFolderScanner());
        result.add(new InterpretedStateFolderScanner());
        result.add(new InterpretedTestcaseFolderScanner());
        result.add(new TestcycleDescriptorFolderScanner());

        result.add(new JavaActionScanner());
        result.add(new JavaStateScanner());
        result.add(new JavaTestcaseScanner());

        result.add(new InterpretedMultiDeviceTestcaseFolderScanner());
        result.add(new JavaMultiDeviceTestcaseScanner());

        result.add(new ManualTestcaseScanner());
        result.add(new ManualStepGroupScanner());
        
        result.add(new TestcycleScanner());

        result.add(new ScheduleScanner());

        result.add(new MonitorScanner());
        result.add(new TransactionGroupScanner());
        result.add(new TransactionScanner());
        result.add(new QOSActionScanner());
        result.add(new QOSPolicyScanner());
        result.add(new QOSTransactionPolicyScanner());

        return result;
    }
}
