/*
 * get returns one shared instance per cache directory and creates the directory when that instance
 * is first made. put and getAsObject both find their file through getFile, which names it after
 * the key's hash code. I/O and deserialization errors are printed, never thrown, so callers only
 * ever see a value or null.
 */
package com.braveno.app.android.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的文件缓存：每个键一个文件，放在 cacheDir/ACache 下。文件开头是到期时间（毫秒），
 * 后面是序列化的对象；读取时已过期的文件被删除并返回 null。
 */
public class ACache {

    /**
     * Keyed by absolute directory path; it is read and written only inside the synchronized get.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            dir.mkdirs();
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    /**
     * @param saveTime 保存的秒数，过了这个时间 getAsObject 返回 null
     */
    public void put(String key, Serializable value, int saveTime) {
        DataOutputStream out = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The value is serialized in memory before the file is opened, so a value that fails
            // to serialize leaves any earlier file for the key as it was.
            ObjectOutputStream oos = new ObjectOutputStream(bytes);
            oos.writeObject(value);
            oos.close();
            out = new DataOutputStream(new FileOutputStream(getFile(key)));
            // The 1000L keeps the arithmetic in long, for example saveTime 3,000,000 gives
            // 3,000,000,000 ms, which would overflow int. A saveTime of zero or less makes the
            // entry expire at once.
            out.writeLong(System.currentTimeMillis() + saveTime * 1000L);
            out.write(bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 没有缓存、已过期或读取失败时返回 null
     */
    public Object getAsObject(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            // Strictly greater, so an entry read in the exact millisecond of its expiry is still
            // returned.
            if (System.currentTimeMillis() > in.readLong()) {
                // Closed and nulled before deleting, so the file is not open while it is deleted
                // and finally does not close it twice.
                in.close();
                in = null;
                file.delete();
                return null;
            }
            // The ObjectInputStream is not closed itself; closing in, in finally, closes the file.
            return new ObjectInputStream(in).readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public void remove(String key) {
        getFile(key).delete();
    }

    private File getFile(String key) {
        // The file name is the decimal hash code, for example key "a" becomes file "97".
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
