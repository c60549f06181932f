// Stand-in for the maker's common library: a task that can be cancelled while it runs.
package com.mc.common.util.concurrency;

public interface CancellableTask extends Runnable {

    void cancel();

    boolean isCancelled();
}
