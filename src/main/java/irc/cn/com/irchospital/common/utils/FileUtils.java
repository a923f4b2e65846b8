/*
 * Copies one regular file to another path through an 8 KB buffer. It asks an optional listener
 * whether to overwrite an existing target, and creates missing parent directories.
 */
package irc.cn.com.irchospital.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * 目标文件已存在时询问是否覆盖
     */
    public interface OnReplaceListener {
        /**
         * Return true to overwrite the existing target, or false to keep it.
         */
        boolean onReplace();
    }

    /**
     * 复制文件
     *
     * @return 复制成功（或目标已存在且不覆盖）返回true
     */
    public static boolean copyFile(File srcFile, File destFile, OnReplaceListener listener) {
        // The copy fails if either file is null, or if the source is missing or is not a regular
        // file.
        if (srcFile == null || destFile == null || !srcFile.exists() || !srcFile.isFile()) {
            return false;
        }
        // Copying a file onto itself is refused. Otherwise the delete of the target below would
        // remove the source.
        if (srcFile.equals(destFile)) {
            return false;
        }
        if (destFile.exists()) {
            // With no listener the target is overwritten. If the listener declines, the method
            // returns true without copying anything.
            if (listener == null || listener.onReplace()) {
                if (!destFile.delete()) {
                    return false;
                }
            } else {
                return true;
            }
        }
        File parent = destFile.getParentFile();
        // The parent path is created only when it is missing. If mkdirs fails, the copy stops
        // before any stream is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // If an IOException happens during the copy, the partly written target is left in
            // place and false is returned.
            return false;
        } finally {
            // Both streams are closed even on failure. Errors from close are swallowed, so they
            // cannot replace the result.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
