/*
 * Builds the loader's storage settings. A hex key is decoded into two ints, and a base directory
 * and a cache path are chosen from the writable system locations. writable reports whether the
 * cache directory could be created and is both readable and writable. DataLoadTask reads writable
 * and timeouts to decide between cached and network loads.
 */
package com.cyrevan.adsdk;

import android.os.Environment;

import com.cyrevan.sdk.AdLoader;

import java.io.File;

public class StorageConfig {
    public boolean writable;
    public int primaryValue;
    public int secondaryValue;
    public String baseDir;
    public String cachePath;
    public long[] timeouts;

    /**
     * The no-argument form leaves every field at its Java default, including null paths and
     * timeouts.
     */
    public StorageConfig() {
    }

    public StorageConfig(AdLoader loader, String key) {
        this.primaryValue = 0;
        this.secondaryValue = 0;
        this.writable = true;
        this.cachePath = "/.adsite";
        // This is the shared Constants array, not a copy, so a change to an element is seen by
        // every config.
        this.timeouts = Constants.cacheDurations;

        // Decode the packed long value from key
        CharKeyDecoder decoder = new CharKeyDecoder(
            loader,
            Constants.encodedKeyChars
        );
        char[] bytes = CharKeyDecoder.hexToBytes(key);
        char[] decoded = decoder.decode(bytes);
        long packed = CharKeyDecoder.packLong(decoded);
        
        // Convert the packed long to two int values
        this.primaryValue = (int) (packed >> 32 & ~0L);
        this.secondaryValue = (int) (packed & ~0L);
        
        // Set up paths based on system environment
        String tempDir = System.getProperty("java.io.tmpdir") + "/";
        File dataDir = Environment.getDownloadCacheDirectory();
        // The download cache directory is used if it is writable; otherwise the fallback is the
        // JVM temp directory.
        this.baseDir = dataDir.canWrite() ? dataDir.getAbsolutePath() + "/" : tempDir;

        // Set up cache path based on storage availability
        String storagePath = null;
        // "mounted" is the state Environment reports when external storage is available.
        if (Environment.getExternalStorageState().equals("mounted")) {
            File ext = Environment.getExternalStorageDirectory();
            if (ext.canWrite() && ext.canRead()) {
                storagePath = ext.getPath();
            }
        } else {
            File internal = Environment.getDataDirectory();
            storagePath = internal.canWrite() ? internal.getPath() : tempDir;
        }

        // writable is cleared first and set again only if the cache directory exists or is created
        // and passes all three checks.
        if (storagePath != null) {
            this.writable = false;
            this.cachePath = storagePath + "/.adsite";
            // Ensure cache directory exists and is accessible
            File cacheDir = new File(this.cachePath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            if (cacheDir.isDirectory() && cacheDir.canWrite() && cacheDir.canRead()) {
                this.writable = true;
            }
        }
    }
}
