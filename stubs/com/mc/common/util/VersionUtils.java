// Stand-in for the maker's common library: check-out and commit of versioned file entries of the data server's object model.
package com.mc.common.util;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import com.mc.common.Log;
import com.mc.obmodel.FileData;
import com.mc.obmodel.FileEntry;
import com.mc.obmodel.FileVersion;
import com.mc.obmodel.Muser;

public class VersionUtils {

    public enum CheckoutReturnCode {
        CHECKOUT_SUCCESS,
        CHECKED_OUT_BY_OTHER_USER
    }

    public enum CommitReturnCode {
        COMMIT_SUCCESS,
        NOT_CHECKED_OUT
    }

    /** The outcome of a check-out. */
    public static class CheckoutResult<E, V, F, U> {

        private final CheckoutReturnCode m_returnCode;

        CheckoutResult(CheckoutReturnCode returnCode) {
            m_returnCode = returnCode;
        }

        public CheckoutReturnCode getReturnCode() {
            return m_returnCode;
        }
    }

    /** The outcome of a commit. */
    public static class CommitResult<E, V, F, U> {

        private final CommitReturnCode m_returnCode;

        CommitResult(CommitReturnCode returnCode) {
            m_returnCode = returnCode;
        }

        public CommitReturnCode getReturnCode() {
            return m_returnCode;
        }
    }

    /**
     * File entries checked out by a user get a new working version with one empty data slot; a
     * commit ends the user's check-outs and keeps the versions.
     */
    public static class FileEntryUtils {

        private static final class Checkout {
            final Muser m_user;
            final FileVersion m_version;

            Checkout(Muser user, FileVersion version) {
                m_user = user;
                m_version = version;
            }
        }

        private static final Map<FileEntry, Checkout> s_checkouts = new IdentityHashMap<FileEntry, Checkout>();

        public static synchronized CheckoutResult<FileEntry, FileVersion, FileEntry, Muser> checkoutEntry(FileEntry entry,
                Muser user) {
            Checkout checkout = s_checkouts.get(entry);
            if (checkout != null && checkout.m_user != user) {
                return new CheckoutResult<FileEntry, FileVersion, FileEntry, Muser>(CheckoutReturnCode.CHECKED_OUT_BY_OTHER_USER);
            }
            if (checkout == null) {
                FileVersion version = new FileVersion(entry.getDataAccess(), entry, true);
                new FileData(entry.getDataAccess(), version, true);
                checkout = new Checkout(user, version);
                s_checkouts.put(entry, checkout);
            }
            return new CheckoutResult<FileEntry, FileVersion, FileEntry, Muser>(CheckoutReturnCode.CHECKOUT_SUCCESS);
        }

        /** The working version the user has checked out, or null. */
        public static synchronized FileVersion getVersion(FileEntry entry, Muser user) {
            Checkout checkout = s_checkouts.get(entry);
            return checkout != null && checkout.m_user == user ? checkout.m_version : null;
        }

        /** Commits the entry together with every other entry the user has checked out. */
        public static synchronized CommitResult<FileEntry, FileVersion, FileEntry, Muser> commitEntry(FileEntry entry,
                Muser user, String comment) {
            Checkout checkout = s_checkouts.get(entry);
            if (checkout == null || checkout.m_user != user) {
                return new CommitResult<FileEntry, FileVersion, FileEntry, Muser>(CommitReturnCode.NOT_CHECKED_OUT);
            }
            for (Iterator<Checkout> it = s_checkouts.values().iterator(); it.hasNext();) {
                if (it.next().m_user == user) {
                    it.remove();
                }
            }
            Log.info(VersionUtils.class, "Committed " + entry.getPath() + ": " + comment);
            return new CommitResult<FileEntry, FileVersion, FileEntry, Muser>(CommitReturnCode.COMMIT_SUCCESS);
        }
    }
}
