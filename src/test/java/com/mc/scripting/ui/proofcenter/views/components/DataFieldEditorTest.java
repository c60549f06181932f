/*
 * Exercises DataFieldEditor, the input for one certification program parameter, for text, list and
 * file types, and also CertificationStatus.parseString(). Each editor is built from a parameter
 * made by parameter(). The tests read its value, its validity and m_indicatorLabel, which marks a
 * missing required value, both after construction and after setValue().
 */
package com.mc.scripting.ui.proofcenter.views.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.api.project.CertificationProgramParameter;
import com.mc.api.project.CertificationProgramParameter.ParameterType;
import com.mc.scripting.ui.proofcenter.CertificationStatus;

public class DataFieldEditorTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    @BeforeClass
    public static void setUpDataDir() {
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
    }

    /**
     * Every parameter is named "Build"; with no values given, the choice list is empty, as for the
     * text and file fields.
     */
    private static CertificationProgramParameter parameter(ParameterType type, boolean required, String... values) {
        return new CertificationProgramParameter("Build", type, required, Arrays.asList(values));
    }

    /** A required field of a certification submission shows it is missing until it is filled in. */
    @Test
    public void requiredTextFieldIsMarkedUntilFilledIn() {
        DataFieldEditor editor = new DataFieldEditor(parameter(ParameterType.TEXT, true));
        final AtomicInteger changes = new AtomicInteger();
        // Counts change events; the test asserts only that at least one arrives, not how many.
        editor.setChangeListener(e -> changes.incrementAndGet());
        assertFalse(editor.isParameterValid());
        assertTrue(editor.m_indicatorLabel.isVisible());

        editor.setValue("1.2.0");

        assertTrue(editor.isParameterValid());
        assertFalse(editor.m_indicatorLabel.isVisible());
        assertEquals("1.2.0", editor.getValue());
        assertTrue(changes.get() > 0);

        // Clearing the value brings the missing-value marker back, so the marker follows the
        // current value rather than only the first change.
        editor.setValue("");
        assertTrue(editor.m_indicatorLabel.isVisible());
    }

    @Test
    public void listFieldOffersSortedChoicesAndStartsWithTheFirst() {
        // The values are given unsorted as Tablet, Phone, Watch; sorted they run Phone, Tablet,
        // Watch, so the editor starts on "Phone".
        DataFieldEditor editor = new DataFieldEditor(parameter(ParameterType.LIST, true, "Tablet", "Phone", "Watch"));

        assertEquals("Phone", editor.getValue());
        assertTrue(editor.isParameterValid());
        editor.setValue("Watch");
        assertEquals("Watch", editor.getValue());
    }

    @Test
    public void optionalFileFieldIsValidWhenEmpty() {
        DataFieldEditor editor = new DataFieldEditor(parameter(ParameterType.FILE, false));

        // An empty file field reads as the empty string, not null, and is valid because the
        // parameter is not required.
        assertEquals("", editor.getValue());
        assertTrue(editor.isParameterValid());
        assertFalse(editor.m_indicatorLabel.isVisible());
        editor.setValue("/tmp/app.apk");
        assertEquals("/tmp/app.apk", editor.getValue());
    }

    @Test
    public void certificationStatusIsReadIgnoringCaseAndUnknownOtherwise() {
        // Lower-case "in_progress" maps to IN_PROGRESS.
        assertEquals(CertificationStatus.IN_PROGRESS, CertificationStatus.parseString("in_progress"));
        assertEquals(CertificationStatus.UNKNOWN, CertificationStatus.parseString("archived"));
        // Null input gives UNKNOWN rather than throwing.
        assertEquals(CertificationStatus.UNKNOWN, CertificationStatus.parseString(null));
    }
}
