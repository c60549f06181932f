// Stand-in for the maker's test runtime: where a command's captured image or video goes (here: into the result proof).
package com.mc.test.common;

public enum CaptureTarget {
    PROOF
}
