package com.calnotro.managers;

import com.calnotro.utils.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * One cache entry: a file holding a response's JSON text.
 */
public class CacheManager {

    private final File file;

    public CacheManager(File file) {
        this.file = file;
    }

    public String readCache() {
        return new String(FileUtils.readFileToByteArray(file), StandardCharsets.UTF_8);
    }
}
