// Stand-in for the audio utilities of the audio library: conversion and playback through javax.sound; the Speex codec is replaced by lossless Deflate compression.
package com.mc.common.audio.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

public class AudioUtil {

    private static final AudioFormat s_SCRIPT_FORMAT = new AudioFormat(8000.0f, 16, 1, true, false);

    private static volatile boolean s_stopEncoding;
    private static volatile boolean s_stopPlaying;

    public static void setStopEncoding(boolean stop) {
        s_stopEncoding = stop;
    }

    public static void setStopPlaying(boolean stop) {
        s_stopPlaying = stop;
    }

    /** The file's audio as 8 kHz 16 bit signed mono PCM. */
    public static AudioInputStream convertAudioFile(File file) {
        AudioInputStream source;
        try {
            source = AudioSystem.getAudioInputStream(file);
        } catch (UnsupportedAudioFileException | IOException e) {
            throw new IllegalArgumentException("Cannot read the audio of " + file, e);
        }
        AudioFormat format = source.getFormat();
        if (!AudioFormat.Encoding.PCM_SIGNED.equals(format.getEncoding())) {
            AudioFormat pcm = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, format.getSampleRate(), 16,
                    format.getChannels(), format.getChannels() * 2, format.getSampleRate(), false);
            source = AudioSystem.getAudioInputStream(pcm, source);
        }
        if (AudioSystem.isConversionSupported(s_SCRIPT_FORMAT, source.getFormat())) {
            return AudioSystem.getAudioInputStream(s_SCRIPT_FORMAT, source);
        }
        return source;
    }

    /** Compresses the audio bytes; null when stopped by setStopEncoding. */
    public static byte[] speexEncode(byte[] audio) {
        s_stopEncoding = false;
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(audio);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            if (s_stopEncoding) {
                deflater.end();
                return null;
            }
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    public static byte[] speexDecode(byte[] encoded) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(encoded);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!inflater.finished()) {
            int count = inflater.inflate(buffer);
            if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(buffer, 0, count);
        }
        inflater.end();
        return out.toByteArray();
    }

    /** The encoding of the given name (PCM_SIGNED, PCM_UNSIGNED, ULAW, ALAW, PCM_FLOAT). */
    public static AudioFormat.Encoding getEncoding(String name) {
        for (AudioFormat.Encoding encoding : new AudioFormat.Encoding[] {AudioFormat.Encoding.PCM_SIGNED,
                AudioFormat.Encoding.PCM_UNSIGNED, AudioFormat.Encoding.ULAW, AudioFormat.Encoding.ALAW,
                AudioFormat.Encoding.PCM_FLOAT}) {
            if (encoding.toString().equalsIgnoreCase(name)) {
                return encoding;
            }
        }
        return new AudioFormat.Encoding(name);
    }

    public static void playAudioStream(AudioInputStream stream) throws LineUnavailableException, IOException {
        playAudioStream(stream, stream.getFormat());
    }

    /** Plays the stream until it ends or setStopPlaying(true) is called. */
    public static void playAudioStream(AudioInputStream stream, AudioFormat format)
            throws LineUnavailableException, IOException {
        s_stopPlaying = false;
        SourceDataLine line = AudioSystem.getSourceDataLine(format);
        line.open(format);
        line.start();
        try {
            byte[] buffer = new byte[format.getFrameSize() > 0 ? format.getFrameSize() * 1024 : 4096];
            int count;
            while (!s_stopPlaying && (count = stream.read(buffer)) > 0) {
                line.write(buffer, 0, count);
            }
            if (!s_stopPlaying) {
                line.drain();
            }
        } finally {
            line.stop();
            line.close();
        }
    }
}
