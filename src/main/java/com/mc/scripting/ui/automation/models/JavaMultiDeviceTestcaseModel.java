/*
 * Models a generated Java test case that drives several devices. It reuses the single-device
 * testcase model's imports, user code and GUID, and adds a map from secondary slot numbers to
 * names. Each change to the slots regenerates the whole Java source through the test case
 * generator and writes it via setContent. Re-reading the file runs the parent's parse and then
 * takes the slot names from the same parser. Instances come only from load, since the constructor
 * is private.
 */
package com.mc.scripting.ui.automation.models;

import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.testcase.codegen.JavaTestCaseGenerator;
import com.mc.api.util.NameUtils;
import com.mc.common.util.CollectionUtils;
import com.mc.scripting.ui.common.models.MultiDeviceContainer;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public class JavaMultiDeviceTestcaseModel extends JavaTestcaseModel implements MultiDeviceContainer {

    private JavaMultiDeviceTestcaseModel( FileObject testCaseFile, ProjectModel parentProject ) {
        super( testCaseFile, parentProject );
    }
    
    /**
     * Maps slot number to name. It starts empty and is replaced, never edited in place, by
     * setSecondarySlotNames or updateContent.
     */
    private Map<Integer, String> m_secondarySlots = Collections
            .emptyMap();

    @Override
    public Map<Integer, String> getSecondarySlotNames() {
        return CollectionUtils.copySyncronous(m_secondarySlots);
    }

    @Override
    public void setSecondarySlotNames(Map<Integer, String> slotNames) {
        if (slotNames == null) {
            throw new IllegalArgumentException("No slot names specified");
        }
        // The caller's map is kept by reference, so later changes to it reach the next generation.
        m_secondarySlots = slotNames;
        generateToDisk();
        fireFileContentUpdate();
    }
    
    @Override
    public boolean generateToDisk() {
        try {
            String className = NameUtils.stripExtension( getName() );
            
            // Unlike the base class, this passes an empty parameter set, true where the base
            // passes false, and the slot map, so parameters held by the parent are not written
            // here.
            JavaTestCaseGenerator generator = new JavaTestCaseGenerator(
                   m_file.getParentDirectory(), 
                   className, 
                   Collections.emptySet(),
                   true,
                   m_secondarySlots,
                   m_importsCode, 
                   m_mainCode,
                   m_guid ); 
            return setContent( generator.generate() );
        } catch( GeneratorException e ) {
            throw new RuntimeException( "Unable to gerate model", e );
        }
    } 
    
    @Override
    public void updateContent() throws IOException {
        super.updateContent();
        // Must follow super.updateContent(), which feeds the file to m_parser; the slot names come
        // from that parse.
        m_secondarySlots = m_parser.getSlotNames();
    }
    
    /**
     * Loads a Java multi-device testcase model and initializes it.
     * @param testcaseFile File to load
     * @param projectModel Parent project
     * @return The loaded model
     * @throws IOException On any I/O error
     */
    public static JavaMultiDeviceTestcaseModel load( FileObject testcaseFile, ProjectModel projectModel ) throws IOException {
        if (testcaseFile == null) {
            throw new IllegalArgumentException("No testcase file specified");
        }
        if (projectModel == null) {
            throw new IllegalArgumentException("No project model specified");
        }

        // Track file
        JavaMultiDeviceTestcaseModel testcaseModel = new JavaMultiDeviceTestcaseModel(testcaseFile, projectModel);

        // Add tracked model to project
        initializeModel(testcaseModel);
        return testcaseModel;
    }

    
}
