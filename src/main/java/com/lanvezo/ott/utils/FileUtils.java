package com.lanvezo.ott.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File helpers used by the loading-image download and the developer tools.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    public static void copy(String srcPath, String destPath) throws IOException {
        InputStream in = new FileInputStream(srcPath);
        try {
            OutputStream out = new FileOutputStream(destPath);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                out.flush();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Makes the file readable, writable and executable by everyone; with a root path also every
     * parent directory below that root.
     */
    public static void chmod777(File file, String rootPath) {
        if (file == null) {
            return;
        }
        File f = file;
        while (f != null) {
            f.setReadable(true, false);
            f.setWritable(true, false);
            f.setExecutable(true, false);
            if (rootPath == null || f.getAbsolutePath().equals(new File(rootPath).getAbsolutePath())) {
                break;
            }
            f = f.getParentFile();
        }
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Deletes everything under the directory, and the directory itself when deleteSelf is true.
     */
    public static boolean deleteDir(String path, boolean deleteSelf) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return false;
        }
        boolean ok = deleteChildren(dir);
        if (deleteSelf) {
            ok &= dir.delete();
        }
        return ok;
    }

    private static boolean deleteChildren(File dir) {
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    ok &= deleteChildren(child);
                }
                ok &= child.delete();
            }
        }
        return ok;
    }

    /**
     * Names of the plain files in a directory, sorted; null when it is not a readable directory.
     */
    public static List<String> getFiles(String dirPath) {
        if (dirPath == null) {
            return null;
        }
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (File f : files) {
            if (f.isFile()) {
                names.add(f.getName());
            }
        }
        String[] sorted = names.toArray(new String[0]);
        Arrays.sort(sorted);
        return new ArrayList<>(Arrays.asList(sorted));
    }

    /**
     * The file's text with each line ended by '\n'; "" when it cannot be read.
     */
    public static String readFileByLines(String path) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "readFileByLines " + path + " failed: " + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return sb.toString();
    }

    /**
     * Replaces the file's content. Returns false when it cannot be written.
     */
    public static boolean writeFile(String path, String content) {
        Writer writer = null;
        try {
            createFileIfNotExist(path);
            writer = new OutputStreamWriter(new FileOutputStream(path, false), "UTF-8");
            writer.write(content == null ? "" : content);
            writer.flush();
            return true;
        } catch (IOException e) {
            LogUtils.error(TAG, "writeFile " + path + " failed: " + e);
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Creates the file and its parent directories when missing. True when the file exists after.
     */
    public static boolean createFileIfNotExist(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        if (file.isFile()) {
            return true;
        }
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return file.createNewFile() || file.isFile();
        } catch (IOException e) {
            LogUtils.error(TAG, "createFileIfNotExist " + path + " failed: " + e);
            return false;
        }
    }
}
