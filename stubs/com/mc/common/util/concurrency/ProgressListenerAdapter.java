// Stand-in for the maker's common library: a progress listener that ignores every call; subclasses pick the calls they need.
package com.mc.common.util.concurrency;

public class ProgressListenerAdapter implements ProgressListener {

    @Override
    public void notifyProgress(int percent) {
    }

    @Override
    public void notifyCompleted() {
    }

    @Override
    public void notifyError(String message) {
    }

    @Override
    public void notifyCanceled() {
    }
}
