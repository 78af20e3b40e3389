/*
 * Static helpers that write, read, check and delete files in the app-private "jcache" directory
 * returned by Context.getDir, which Android creates on first use. All file names are relative to
 * that directory. Writing reports failure as false, while reading lets I/O exceptions reach the
 * caller. Deletion can target one venue, by matching "venue_<id>" in file names, or clear the
 * whole directory.
 */
package com.zentario.jmapandroidsdk.main;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class InternalStorage {

    public static boolean fileExists(Context context, String filename) {
        File directory = context.getDir("jcache", Context.MODE_PRIVATE);
        File file = new File(directory, filename);

        return file.exists();
    }

    public static boolean saveFile(Context context, String filename, String fileContents) {
        // Any FileNotFoundException or IOException is printed and turned into a false result
        // instead of being thrown.
        boolean isSuccess = true;
        try {
            File directory = context.getDir("jcache", Context.MODE_PRIVATE);
            File file = new File(directory, filename);

            FileOutputStream fileOutputStream;
            // Opening with FileOutputStream replaces any earlier contents of the file.
            fileOutputStream = new FileOutputStream(file);
            if (fileOutputStream != null) {
                try {
                    // getBytes uses the platform default charset, and readFile decodes with the
                    // same default.
                    fileOutputStream.write(fileContents.getBytes());
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            isSuccess = false;
        } catch (IOException e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    public static String readFile(Context context, String filename) throws IOException {
        String ret = "";

        File directory = context.getDir("jcache", Context.MODE_PRIVATE);
        File file = new File(directory, filename);

        // A missing file throws FileNotFoundException to the caller.
        InputStream inputStream = new FileInputStream(file);

        if (inputStream != null) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();
            // readLine strips line terminators and the lines are joined with nothing between, so a
            // file holding "a\nb" reads back as "ab".
            while ((receiveString = bufferedReader.readLine()) != null) {
                stringBuilder.append(receiveString);
            }

            inputStream.close();
            ret = stringBuilder.toString();
        }
        return ret;
    }

    public static boolean deleteFileByVenueId(Context context, int venueId) throws IOException {
        boolean deletedAtLeastOne = false;
        File directory = context.getDir("jcache", Context.MODE_PRIVATE);
        // A missing directory is reported as an IllegalStateException, not as an IOException.
        if (!directory.isDirectory()) {
            throw new IllegalStateException("No cache directory found.");
        }
        File[] files = directory.listFiles();
        for (File file : files) {
            // The id must end at an underscore or the name's end, so venue 1 leaves venue 12's files.
            if ((file.getName() + "_").contains("venue_" + venueId + "_")) {
                file.delete();
                deletedAtLeastOne = true;
            }
        }
        // True when at least one name matched.
        return deletedAtLeastOne;
    }

    public static boolean deleteAllFiles(Context context) throws IOException {
        boolean deletedAtLeastOne = false;
        File directory = context.getDir("jcache", Context.MODE_PRIVATE);
        if (!directory.isDirectory()) {
            throw new IllegalStateException("No cache directory found.");
        }
        File[] files = directory.listFiles();
        // Only the directory's direct entries are deleted; the result is true whenever the
        // directory held any entries.
        for (File file : files) {
            file.delete();
            deletedAtLeastOne = true;
        }
        return deletedAtLeastOne;
    }
}
