// Stand-in for the maker's common library: the callback of a long job's progress.
package com.mc.common.util.concurrency;

public interface ProgressListener {

    /** The job is this many percent done. */
    void notifyProgress(int percent);

    void notifyCompleted();

    void notifyError(String message);

    void notifyCanceled();
}
