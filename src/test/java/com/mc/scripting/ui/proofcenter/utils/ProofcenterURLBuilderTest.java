/*
 * Builds proof center links for newly created certification application binaries with
 * ProofcenterURLBuilder and checks their form. The data access is made once per class after the
 * data directory points at a temporary folder. newBinary() wraps each binary's creation in its own
 * committed transaction, and the builder gets the account from that same data access.
 */
package com.mc.scripting.ui.proofcenter.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.common.util.CommonUtils;
import com.mc.obmodel.CertificationApplicationBinary;
import com.mc.obmodel.DataAccess;

public class ProofcenterURLBuilderTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static DataAccess s_dataAccess;

    @BeforeClass
    public static void setUpDataDir() {
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        s_dataAccess = new DataAccess();
    }

    /**
     * Each call makes a distinct binary, so two calls let the test compare links for different
     * binaries.
     */
    private static CertificationApplicationBinary newBinary() {
        s_dataAccess.beginTransaction("Upload binary");
        CertificationApplicationBinary binary = new CertificationApplicationBinary(s_dataAccess, true);
        s_dataAccess.commit();
        return binary;
    }

    /** The proof center links a submitted binary to its stages page, with the parameters hidden. */
    @Test
    public void binaryLinksToItsStagesPage() {
        ProofcenterURLBuilder builder = new ProofcenterURLBuilder(s_dataAccess.getMuser());

        String first = builder.buildCertificationApplicationUrl(newBinary());
        String second = builder.buildCertificationApplicationUrl(newBinary());

        // Expected prefix: the server base URL, the stages page and a single param query argument.
        String page = CommonUtils.getDAHttpUrl() + "/ProofCenter/Stages.aspx?param=";
        assertTrue(first, first.startsWith(page));
        // A link that is only the prefix fails here, so the param value must not be empty.
        assertTrue(first.length() > page.length());
        // These checks only look for the raw text "binaryId" and the account's email; the param
        // value itself is not decoded.
        assertFalse(first.contains("binaryId"));
        assertFalse(first.contains(s_dataAccess.getMuser().getEmail()));
        // Different binaries must give different links.
        assertNotEquals(first, second);
    }
}
