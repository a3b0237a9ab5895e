package com.torritra.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

/**
 * Utility class implementing disk caching, to be extended by child
 * classes in order to implement serialization / de-serialization
 * of objects to / from disk.
 */
public abstract class DiskCache<KeyT, ValT> {
    private static final String LOG_TAG = "Torritra";

    protected String diskCacheDirectory;

    private boolean isDiskCacheEnabled;

    /**
     * Files whose age in whole minutes is >= this value are expired. A value of 0 expires every
     * file.
     */
    private long expirationInMinutes;

    /**
     * See enableDiskCache(). We allow to cache on the small internal storage or on the bigger SD Card
     */
    public static final int DISK_CACHE_INTERNAL = 0;
    public static final int DISK_CACHE_SDCARD = 1;

    /**
     * Deletion of the old files in the cache
     */
    private  void sanitizeDiskCache() {
        // Runs only from enableDiskCache. It deletes every expired entry in the folder.
        File diskCache = new File(diskCacheDirectory);
        File[] files = diskCache.listFiles();
        if(files != null ) {
            for(File file : files) {
                long lastModified = file.lastModified(); // last modification time in milliseconds
                Date now = new Date();
                long now_ms = now.getTime();
                long fileAge = now_ms - lastModified;
                // Integer division truncates, so a file 119 999 ms old counts as 1 minute old.
                fileAge = fileAge / (1000*60);
                if (fileAge >= expirationInMinutes) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Called by a cache implementation, this method enables disk caching.
     * Pass a String denoting the unique *application-specific* part of the directory name for this cache.
     *
     * We will use either internal or external storage based on the storageDevice constant.
     * If disk caching was enabled successfully, returns <code>true</code>,
     * otherwise returns <code>false</code>, and subsequent calls to put/remove/containsKey/clear
     * will do nothing.
     */
    public boolean enableDiskCache(Context context, int storageDevice, String sDirectoryName, long expirationInMinutes) {
        Context applicationContext = context.getApplicationContext();
        String rootDir = null;
        this.expirationInMinutes = expirationInMinutes;
        // Without mounted external storage, DISK_CACHE_SDCARD falls back to the internal cache
        // directory silently.
        if (storageDevice == DISK_CACHE_SDCARD &&
                        Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // External caches use this path: /Android/data/<package name>/cache
            rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + applicationContext.getPackageName() + "/cache";
        } else {
            File cacheDir = applicationContext.getCacheDir();
            if (cacheDir != null) {
                rootDir = cacheDir.getAbsolutePath(); // "absolute paths" are preferable for performance
            } else {
                // diskCacheDirectory is left as it was.
                isDiskCacheEnabled = false;
                return false;
            }
        }
        // The names are concatenated with no separator, so sDirectoryName should start with "/",
        // e.g. "/images".
        setRootDir(rootDir, sDirectoryName);
        File diskFolder = new File(diskCacheDirectory);
        // mkdirs() also returns false when the folder already exists. So .nomedia is created only
        // on first creation, and enablement is decided by exists().
        boolean wasFolderCreated = diskFolder.mkdirs();
        if (wasFolderCreated) {
            // We create a .nomedia file to be sure the directory isn't picked up by the Android Music and Gallery apps
            File nomediaFile = new File(diskCacheDirectory, ".nomedia");
            try {
                nomediaFile.createNewFile();
            } catch (IOException ignore) {
            }
        }
        this.isDiskCacheEnabled = diskFolder.exists();
        if (isDiskCacheEnabled) sanitizeDiskCache();
        return isDiskCacheEnabled;
    }

    /**
     * Specify the disk cache root directory and caching subdirectory, which concatenation will result in the full
     * caching directory.
     */
    private void setRootDir(String diskCacheRootDirectory, String sDirectoryName) {
        diskCacheDirectory = diskCacheRootDirectory + sDirectoryName;
    }

    /**
     * Returns the disk caching directory that this instance was using. This will be <code>null</code> if
     * no root directory was ever set.
     */
    public String getDiskCacheDirectory() {
        return diskCacheDirectory;
    }

    /**
     * Implement this method using your in-memory representation and serialization library of choice in order
     * to serialize an object to disk.
     */
    protected abstract void writeValueToDisk(File file, ValT value) throws IOException;

    /**
     * Implement this method using your in-memory representation and serialization library of choice in order
     * to read a previously serialized object from disk.
     */
    protected abstract ValT readValueFromDisk(File file) throws IOException;

    /**
     * Writes the value object to disk.
     */
    private void cacheToDisk(KeyT key, ValT value) {
        // I/O errors are printed and swallowed. put() still returns the value.
        File file = getFileForKey(key);
        try {
            file.createNewFile();
            file.deleteOnExit();
            writeValueToDisk(file, value);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Convert the key to a String used for file caching.
     * Implement this for the specific object being used as the key of the cache.
     */
    public abstract String getFileNameForKey(KeyT key);

    /**
     * Returns a File object for a key in the disk cache.
     */
    private File getFileForKey(KeyT key) {
        return new File(diskCacheDirectory + "/" + getFileNameForKey(key));
    }

    /**
     * Returns the value (if any) associated with the passed key as an Object,
     * read from disk. Expired files are deleted and give <code>null</code>.
     */
    public synchronized ValT get(Object elementKey) {
        ValT result = null;

        // The cast is unchecked. A key of the wrong type fails only inside getFileNameForKey.
        File file = getFileForKey((KeyT) elementKey);
        if (file.exists()) {
            // We check the age of the file, and delete it if it's too old
            long lastModified = file.lastModified(); // last modification time in milliseconds
            Date now = new Date();
            long now_ms = now.getTime();
            long fileAge = now_ms - lastModified;
            fileAge = fileAge / (1000*60);
            // Same expiry rule as sanitizeDiskCache. An expired entry is deleted on read and null
            // is returned.
            if (fileAge >= expirationInMinutes) {
                file.delete();
            } else {
                try {
                    result = readValueFromDisk(file);
                    if (result == null) {
                        // Error reading from disk, possibly data was corrupted
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Writes the value to disk if disk caching is enabled, and returns it.
     */
    public synchronized ValT put(KeyT key, ValT value) {
		// Returns the value even when nothing is written, so callers can chain.
		if (isDiskCacheEnabled) {
            cacheToDisk(key, value);
		}
        return value;
    }

    /**
     * Checks if an an object is cached using the <code>File.exist()</code> method. Hence this method is
     * relatively expensive, as it requires an access to the file system.
     */
    public synchronized boolean containsKey(Object key) {
        // Ignores expiry: this is true for an expired file that get() would delete and return null
        // for.
        return isDiskCacheEnabled && getFileForKey((KeyT) key).exists();
    }

    /**
     * Removes the cached file for the key from disk.
     */
    public synchronized void remove(Object key) {
        if (isDiskCacheEnabled) {
            File cachedValue = getFileForKey((KeyT) key);
            if (cachedValue.exists()) {
                cachedValue.delete();
            }
        }
    }

    /**
     * Returns <code>true</code> if disk caching was enabled either by a successfully calling enableDiskCache or
     * by calling setDiskCacheEnabled with a non-empty root directory before.
     */
    public boolean isDiskCacheEnabled() {
        return isDiskCacheEnabled;
    }

    /**
     * Enables or disable disk caching directly.
     * You can call directly this to set a specific root directory for example on /cache
     * if you know you'll have a privilege to access it.
     */
    public void setDiskCacheEnabled(String rootDir, String sDirectoryName) {
        // Does not create the folder or remove expired files. A null or empty root disables the
        // cache without touching the disk.
        if (rootDir != null && rootDir.length() > 0) {
            setRootDir(rootDir, sDirectoryName);
            isDiskCacheEnabled = true;
        } else {
            isDiskCacheEnabled = false;
        }
    }

    /**
     * Removes every file from the disk cache directory.
     */
    public synchronized void clear() {
        // Deletes direct children, including .nomedia. File.delete() leaves non-empty subfolders
        // in place.
        if(isDiskCacheEnabled) {
            File diskCache = new File(diskCacheDirectory);
            File[] files = diskCache.listFiles();
            if(files != null ) {
                for(File file : files) {
                    file.delete();
                }
            }
        }
    }

}
