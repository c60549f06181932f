// Stand-in for the maker's common library: numbers for naming threads.
package com.mc.common.util;

import java.util.concurrent.atomic.AtomicInteger;

public class Counter {

    private static final AtomicInteger s_threadNum = new AtomicInteger();

    public static int nextThreadNum() {
        return s_threadNum.incrementAndGet();
    }
}
