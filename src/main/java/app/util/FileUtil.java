/*
 * Stream helpers underneath the file reads, asset copies and zip extraction. readStream and
 * writeStream always close the stream they are given. The web-app bundle passes through here:
 * extracted from a zip or copied from assets, its version written to code.txt, and its files
 * checked against the server's MD5 list. A mismatch sets the stored version to 0.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import com.calradex.android.speakout.MyApplication;
import com.calradex.android.speakout.RestartService;
import com.calradex.android.speakout.model.FileMd5Entity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.AppContext;

/**
 * File reads and writes, zip extraction and folder copies of the web-app bundles.
 */
public class FileUtil {

    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            // The whole stream is held in memory and decoded as UTF-8.
            return out.toString("UTF-8");
        } finally {
            // Closes the input even when reading fails, so callers hand the stream over to this
            // method.
            in.close();
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // Stops at end of stream (-1) and writes only the bytes read on each pass.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    private static void writeStream(InputStream in, File file) throws IOException {
        // Creates missing parent folders before opening the output.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            copyStream(in, out);
        } finally {
            out.close();
        }
    }

    public static String readFileToString(File file) throws IOException {
        return readStream(new FileInputStream(file));
    }

    public static String readAssetText(Context context, String path) throws IOException {
        return readStream(context.getAssets().open(path));
    }

    /** Writes the installed HTML version into code.txt of the web-app folder. */
    public static void writeCodeFile(String code) {
        try {
            OutputStream out = new FileOutputStream(new File(AppContext.getInstance().getConfigDir(), "code.txt"));
            // Overwrites any earlier code.txt. Failures are only logged.
            out.write(code.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            LogUtil.error("FileUtil", "writeCodeFile " + e);
        }
    }

    public static boolean deleteFile(String path) {
        // Returns false when the path is missing or is a folder that is not empty.
        return new File(path).delete();
    }

    /** Deletes the file or the folder with all it holds. */
    public static void deletePath(String path) {
        File file = new File(path);
        // listFiles returns null for a plain file or a missing path, so the recursion ends there
        // and only the delete below runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deletePath(child.getAbsolutePath());
            }
        }
        // Children go first because File.delete does not remove a folder that still holds entries.
        file.delete();
    }

    /** Empties the folder, keeping the entry whose path is keepPath. */
    public static void deletePathExcept(String path, String keepPath) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                // Compares absolute paths, so keepPath must be absolute for its entry to be kept.
                if (!child.getAbsolutePath().equals(keepPath)) {
                    deletePath(child.getAbsolutePath());
                }
            }
        }
    }

    public static void copyFolder(String fromPath, String toPath) throws IOException {
        File from = new File(fromPath);
        File to = new File(toPath);
        // Anything that is not a directory is copied as one file. A missing source is not a
        // directory either, so opening it throws FileNotFoundException.
        if (from.isDirectory()) {
            to.mkdirs();
            // Recurses for each entry and overwrites files that already exist in the target.
            for (String name : from.list()) {
                copyFolder(new File(from, name).getAbsolutePath(), new File(to, name).getAbsolutePath());
            }
        } else {
            writeStream(new FileInputStream(from), to);
        }
    }

    /**
     * Extracts the zip into outPath and returns the files written. A null charset reads the entry
     * names as UTF-8.
     */
    public static File[] unzipFiles(File zip, String outPath, Charset charset) throws IOException {
        List<File> files = new ArrayList<>();
        // The charset decodes entry names, for archives whose names are not stored in UTF-8.
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip), charset != null ? charset : Charset.forName("UTF-8"));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(outPath, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parent folders are made even when the archive has no directory entry for
                    // them.
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    // ZipInputStream returns -1 at the end of each entry, so copyStream reads only
                    // the current entry, and in stays open for the next one.
                    copyStream(in, out);
                    out.close();
                    files.add(file);
                }
            }
        } finally {
            in.close();
        }
        // Only the written files are returned, in archive order; folders are left out.
        return files.toArray(new File[0]);
    }

    public static void extractZip(String zipPath, String outPath) throws IOException {
        unzipFiles(new File(zipPath), outPath, null);
    }

    /**
     * Copies the asset folder (the built-in web app) into targetPath; with restart the app is
     * started again through RestartService.
     */
    public static void copyAssetsAndRestart(Activity activity, String assetPath, String targetPath, boolean restart) {
        try {
            copyAssets(activity.getAssets(), assetPath, new File(targetPath));
        } catch (IOException e) {
            LogUtil.error("FileUtil", "copyAssets " + e);
            // After a failed copy nothing restarts, and a partly copied folder stays in place.
            return;
        }
        if (restart) {
            Intent intent = new Intent(activity, RestartService.class);
            intent.putExtra("packageName", activity.getPackageName());
            activity.startService(intent);
            // RestartService receives the package name to start, and the tracked activities are
            // finished here.
            MyApplication.finishTrackedActivities();
        }
    }

    private static void copyAssets(AssetManager assets, String assetPath, File target) throws IOException {
        String[] names = assets.list(assetPath);
        // AssetManager.list returns no names for a file, so that path is opened and copied as a
        // single file.
        if (names == null || names.length == 0) {
            writeStream(assets.open(assetPath), target);
            return;
        }
        target.mkdirs();
        for (String name : names) {
            // Asset paths are joined with "/", and the target folder tree mirrors them.
            copyAssets(assets, assetPath + "/" + name, new File(target, name));
        }
    }

    /**
     * Compares the installed bundle's files with the server's MD5 list. A changed or missing file
     * resets the installed version, so the bundle is downloaded and installed again.
     */
    public static void monitorFileChanges(List<FileMd5Entity> list) {
        File root = AppContext.getInstance().getConfigDir();
        for (FileMd5Entity entity : list) {
            File file = new File(root, entity.file);
            // A missing file gets the empty checksum, so it counts as changed.
            String md5 = file.exists() ? CacheKeyUtils.fileMd5(file) : "";
            if (!md5.equals(entity.md5)) {
                LogUtil.info("FileUtil", "monitorFileChanges changed : " + entity.file);
                // Stops at the first mismatch, because one changed file is enough to reset the
                // version.
                CommonPrefs.getInstance().writeVersionCode(0);
                return;
            }
        }
    }
}
