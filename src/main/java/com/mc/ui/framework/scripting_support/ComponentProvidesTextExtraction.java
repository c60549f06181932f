package com.mc.ui.framework.scripting_support;

/**
 * A component that can read the text shown in its current image region.
 */
public interface ComponentProvidesTextExtraction {

    /** The text read from the component's image; empty when none is found. */
    String extractText();
}
