// Stand-in for the screen text extractor: no OCR; reads back the text the device stand-in drew on the screen the image shows.
package com.mc.common.component.phone;

import com.mc.common.ensemble.DeviceIF;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Map;

public class TextExtractor {

    public enum TransformationType {
        NONE, ABBY_CONVERT_TO_BW, ABBY_ADJUST_CONTRAST, ABBY_USE_FOREGROUND, ABBY_USE_BACKGROUND;

        /** The type a transformation parameter encodes: 1000s black and white, 2000s contrast, ... */
        public static TransformationType fromParam(int transformationParam) {
            int kind = transformationParam / 1000;
            return kind >= 1 && kind <= 4 ? values()[kind] : NONE;
        }
    }

    public static class TextExtractionOptions {

        public final int backgroundColor;
        public final int foregroundColor;
        public final int transformationParam;
        public final TransformationType transformationType;
        public final String language;
        public final int m_textThreshold;
        public final boolean withCoordinates;
        private Rectangle m_region;

        public TextExtractionOptions(int backgroundColor, int foregroundColor, int transformationParam, String language,
                int threshold) {
            this(backgroundColor, foregroundColor, transformationParam, language, threshold, false);
        }

        public TextExtractionOptions(int backgroundColor, int foregroundColor, int transformationParam, String language,
                int threshold, boolean withCoordinates) {
            this.backgroundColor = backgroundColor;
            this.foregroundColor = foregroundColor;
            this.transformationParam = transformationParam;
            this.transformationType = TransformationType.fromParam(transformationParam);
            this.language = language;
            this.m_textThreshold = threshold;
            this.withCoordinates = withCoordinates;
        }

        public Rectangle getRegion() {
            return m_region;
        }

        public void setRegion(Rectangle region) {
            m_region = region;
        }

        public int getThreshold() {
            return m_textThreshold;
        }
    }

    private final DeviceIF m_device;

    public TextExtractor(DeviceIF device) {
        m_device = device;
    }

    /**
     * The text the device drew on the screen shown by the image, within the options' region; one
     * line per drawn text, or one "x,y,word" line per word when the options ask for coordinates.
     * An image that is not one of the device's screens holds no known text.
     */
    public String extractText(BufferedImage image, TextExtractionOptions options) {
        Map<Rectangle, String> drawn = m_device != null ? m_device.findDrawnText(image) : null;
        if (drawn == null) {
            return "";
        }
        Rectangle region = options != null ? options.getRegion() : null;
        boolean withCoordinates = options != null && options.withCoordinates;
        StringBuilder result = new StringBuilder();
        for (Map.Entry<Rectangle, String> entry : drawn.entrySet()) {
            Rectangle bounds = entry.getKey();
            if (region != null && !region.intersects(bounds)) {
                continue;
            }
            if (withCoordinates) {
                int x = bounds.x;
                int charWidth = entry.getValue().isEmpty() ? 0 : bounds.width / entry.getValue().length();
                for (String word : entry.getValue().split(" ")) {
                    if (!word.isEmpty()) {
                        result.append(x).append(',').append(bounds.y).append(',').append(word).append('\n');
                    }
                    x += (word.length() + 1) * charWidth;
                }
            } else {
                result.append(entry.getValue()).append('\n');
            }
        }
        return result.toString().trim();
    }
}
