/*
 * Static file helpers: copying bundled assets into the app's fixed data directory, appending crash
 * entries to a log file at the external storage root, deleting files there, and reading an asset
 * as UTF-8 text. copyAssets recurses through asset directories, and writeLog is where the crash
 * handler's entries go.
 */
package cn.zalrerix.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import org.apache.http.util.EncodingUtils;

public class FileUtil {
    /**
     * Copies an asset path into the app's data dir under the same relative path. For example,
     * asset files/iptables goes to /data/data/cn.zalrerix/files/iptables. Existing files are
     * overwritten, and an I/O error is printed and ends the copy.
     */
    public static void copyAssets(Context context, String filename) {
        try {
            // list returns an empty array for a plain file, so a non-empty result means a
            // directory to recurse into.
            String[] files = context.getAssets().list(filename);
            if(files.length > 0) {
                // Targets are built from a fixed data path rather than from the context; mkdirs
                // creates any missing parent directories.
                File outFileName = new File("/data/data/cn.zalrerix" + "/" + filename);
                outFileName.mkdirs();
                for(int index = 0; index < files.length; ++index) {
                    String interFile = files[index];
                    String temp = filename + "/" + interFile;
                    FileUtil.copyAssets(context, temp);
                    // This resets filename to the parent after each child.
                    filename = temp.substring(0, temp.lastIndexOf('/'));
                }
            } else {
                InputStream inputStream = context.getAssets().open(filename);
                FileOutputStream outputStream = new FileOutputStream(new File("/data/data/cn.zalrerix" + "/" + filename));
                // Bytes move in 1 KiB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024];

                int byteCount;
                while((byteCount = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, byteCount);
                }

                inputStream.close();
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void deleteFile(String fileName) {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + fileName);
        // A missing file is not an error; only a failed delete of an existing file is logged.
        if(file.exists() && !file.delete()) {
            Logger.error("删除" + Environment.getExternalStorageDirectory() + "/" + fileName + "失败！");
        }

    }

    public static void writeLog(String devinfo, Throwable ex) {
        String path = Environment.getExternalStorageDirectory() + "/";
        File file = new File(path + "TrafficMonitor.log");
        // If a directory already has the log's name, createNewFile returns false without throwing,
        // and the later FileWriter fails into the catch below.
        if(!file.exists() || !file.isFile()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Logger.error("Cant\'t create log file");
                return;
            }
        }

        try {
            // Append mode keeps earlier entries; each entry is the device header, then the stack
            // trace, then a blank line.
            FileWriter fw = new FileWriter(file, true);
            PrintWriter pw = new PrintWriter(fw);
            pw.println(devinfo);
            ex.printStackTrace(pw);
            pw.print("\n");
            pw.close();
            fw.close();
        } catch (Exception e) {
            Logger.error("Log file not found or read only");
        }

    }

    public static String readAsset(Context context, String filepath) {
        // Any failure is printed and this initial empty string is returned.
        String result = "";

        try {
            AssetManager assets = context.getResources().getAssets();
            InputStream in = assets.open(filepath);
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
