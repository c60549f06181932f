// Stand-in for the maker's common library: a cache of audio data on disk under the data folder, by audio header id and version.
package com.mc.common.cache;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.mc.common.Config;
import com.mc.common.Log;
import com.mc.obmodel.AudioHeader;
import com.mc.obmodel.PlayAudioData;

public class AudioCache {

    private static File cacheFile(AudioHeader header) {
        return new File(new File(Config.getDataDir(), "cache" + File.separator + "audio"),
                header.getID() + "_" + header.getVersion() + ".bin");
    }

    /**
     * The audio bytes of the header: from the cache, else from the header's audio data (then kept
     * in the cache when cacheResult is true). With refresh true the cache is not read. Null when
     * there is no data.
     */
    public static byte[] loadAudio(AudioHeader header, boolean refresh, boolean cacheResult) {
        File file = cacheFile(header);
        if (!refresh && file.isFile()) {
            try {
                return Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                Log.error("Could not read " + file, e);
            }
        }
        PlayAudioData data = header.getPlayAudioData();
        byte[] bytes = data != null ? data.getAudioBytes() : null;
        if (bytes != null && cacheResult) {
            write(file, bytes);
        }
        return bytes;
    }

    /** Keeps the bytes in the cache, and on the header's audio data when keepOnHeader is true. */
    public static void saveAudio(AudioHeader header, byte[] bytes, boolean keepOnHeader) {
        write(cacheFile(header), bytes);
        if (keepOnHeader && header.getPlayAudioData() != null) {
            header.getPlayAudioData().setAudioBytes(bytes);
        }
    }

    private static void write(File file, byte[] bytes) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            Log.error("Could not write " + file, e);
        }
    }
}
