// Stand-in for the DTMF tone decoder of the audio library: finds the tones of 8 kHz 16 bit signed big endian mono PCM (Goertzel).
package com.mc.common.audio.dtmf;

public class DTMFDecoder {

    private static final int s_SAMPLE_RATE = 8000;
    private static final int s_BLOCK = 205;

    public static class ToneDetectResults {

        private final String m_tones;

        public ToneDetectResults(String tones) {
            m_tones = tones;
        }

        public String getTones() {
            return m_tones;
        }
    }

    public static ToneDetectResults detectTones(byte[] sound) {
        int samples = sound.length / 2;
        double[] data = new double[samples];
        double peak = 0;
        for (int i = 0; i < samples; i++) {
            data[i] = (short) ((sound[2 * i] << 8) | (sound[2 * i + 1] & 0xff));
            peak = Math.max(peak, Math.abs(data[i]));
        }
        StringBuilder tones = new StringBuilder();
        char last = 0;
        for (int start = 0; start + s_BLOCK <= samples; start += s_BLOCK) {
            char key = detectBlock(data, start, peak);
            if (key != 0 && key != last) {
                tones.append(key);
            }
            last = key;
        }
        return new ToneDetectResults(tones.toString());
    }

    private static char detectBlock(double[] data, int start, double peak) {
        double energy = 0;
        for (int i = start; i < start + s_BLOCK; i++) {
            energy += data[i] * data[i];
        }
        if (peak == 0 || energy / s_BLOCK < (peak * peak) / 50) {
            return 0;
        }
        int row = strongest(data, start, DTMFGenerator.s_ROW_FREQUENCIES, energy);
        int column = strongest(data, start, DTMFGenerator.s_COLUMN_FREQUENCIES, energy);
        if (row < 0 || column < 0) {
            return 0;
        }
        return DTMFGenerator.s_KEYS.charAt(row * 4 + column);
    }

    private static int strongest(double[] data, int start, double[] frequencies, double energy) {
        int best = -1;
        double bestPower = 0;
        for (int f = 0; f < frequencies.length; f++) {
            double coefficient = 2 * Math.cos(2 * Math.PI * frequencies[f] / s_SAMPLE_RATE);
            double s1 = 0;
            double s2 = 0;
            for (int i = start; i < start + s_BLOCK; i++) {
                double s0 = data[i] + coefficient * s1 - s2;
                s2 = s1;
                s1 = s0;
            }
            double power = s1 * s1 + s2 * s2 - coefficient * s1 * s2;
            if (power > bestPower) {
                bestPower = power;
                best = f;
            }
        }
        // a tone holds a clear share of the block's energy
        return bestPower > energy * s_BLOCK / 10 ? best : -1;
    }
}
