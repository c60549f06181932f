// Stand-in for the DTMF tone generator of the audio library: renders a tone sequence as 16 bit signed big endian mono PCM.
package com.mc.common.audio.dtmf;

import java.io.ByteArrayOutputStream;

public class DTMFGenerator {

    static final String s_KEYS = "123A456B789C*0#D";
    static final double[] s_ROW_FREQUENCIES = {697, 770, 852, 941};
    static final double[] s_COLUMN_FREQUENCIES = {1209, 1336, 1477, 1633};

    private final int m_sampleRate;
    private final int m_toneMillis;
    private final int m_amplitude;
    private final int m_pauseMillis;

    public DTMFGenerator(int sampleRate, int toneMillis, int amplitude, int pauseMillis) {
        m_sampleRate = sampleRate;
        m_toneMillis = toneMillis;
        m_amplitude = amplitude;
        m_pauseMillis = pauseMillis;
    }

    /** Each known key gives its tone followed by silence; other characters are skipped. */
    public byte[] generateTone(String sequence) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int toneSamples = m_sampleRate * m_toneMillis / 1000;
        int pauseSamples = m_sampleRate * m_pauseMillis / 1000;
        for (char key : sequence.toUpperCase().toCharArray()) {
            int index = s_KEYS.indexOf(key);
            if (index < 0) {
                continue;
            }
            double low = s_ROW_FREQUENCIES[index / 4];
            double high = s_COLUMN_FREQUENCIES[index % 4];
            for (int i = 0; i < toneSamples; i++) {
                double t = (double) i / m_sampleRate;
                int sample = (int) (m_amplitude / 2.0 * (Math.sin(2 * Math.PI * low * t) + Math.sin(2 * Math.PI * high * t)));
                out.write(sample >> 8);
                out.write(sample);
            }
            for (int i = 0; i < pauseSamples; i++) {
                out.write(0);
                out.write(0);
            }
        }
        return out.toByteArray();
    }
}
