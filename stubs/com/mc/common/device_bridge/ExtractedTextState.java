// Stand-in for the device bridge's extracted text: the words of a raw extraction (one "x,y,word" line each, as TextExtractor writes them).
package com.mc.common.device_bridge;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class ExtractedTextState {

    public static class WordState {

        public final String word;
        public final Point location;

        public WordState(String word, Point location) {
            this.word = word;
            this.location = location;
        }
    }

    public final List<WordState> wordStates = new ArrayList<>();

    /** Null when the text holds no word with a location. */
    public static ExtractedTextState fromRawExtraction(String rawExtraction) {
        if (rawExtraction == null) {
            return null;
        }
        ExtractedTextState result = new ExtractedTextState();
        for (String line : rawExtraction.split("\n")) {
            String[] parts = line.split(",", 3);
            if (parts.length < 3) {
                continue;
            }
            try {
                result.wordStates.add(new WordState(parts[2],
                        new Point(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()))));
            } catch (NumberFormatException e) {
                // not a word line
            }
        }
        return result.wordStates.isEmpty() ? null : result;
    }
}
