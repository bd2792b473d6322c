/*
 * Copies, moves and deletes files. The File-based copy methods use FileChannel transfers and let
 * IOException reach the caller, while the String-based ones build paths by plain concatenation,
 * stream through a 1 KB buffer, and log any failure instead of throwing. copyFiles and moveFile
 * delete each source after its copy, and deleteFile(File) clears a directory tree depth first.
 */
package com.brinebex.gardroid.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class FileHandler{

    public static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        try
        {
            // The output stream truncates dst, so an existing file is replaced, not appended to.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
        finally
        {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Files are copied in order and each source is deleted after its copy, so a failure part-way
     * leaves earlier files moved and later ones in place; a file of the same name in dst is
     * overwritten.
     */
    public static void copyFiles(File[] src, File dst) throws IOException {
        if (!dst.exists()) {
            dst.mkdirs();
        }

        for (File file: src) {
            FileChannel inChannel = new FileInputStream(file).getChannel();
            FileChannel outChannel = new FileOutputStream(dst.getAbsolutePath() + "/" + file.getName()).getChannel();
            try {
                inChannel.transferTo(0, inChannel.size(), outChannel);
            }
            finally {
                if (inChannel != null)
                    inChannel.close();
                if (outChannel != null)
                    outChannel.close();
            }
            file.delete();
        }
    }

    public static void deleteFile(String path, String fileName){
        try{
            // path must end with a separator, as in "/dir/" + "a.jpg"; a missing file is not an
            // error, because File.delete just returns false.
            File file = new File(path + fileName);
            file.delete();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    public static void deleteFile(File target) {
        // Children go first because File.delete fails on a directory that still has entries.
        if (target.isDirectory()) {
            for (File file:target.listFiles()) {
                deleteFile(file);
            }
        }
        target.delete();
    }

    /**
     * Any exception is logged and ends the method, leaving the source in place; the source is
     * deleted only after the copy is flushed and closed.
     */
    public static void moveFile(String inputPath, String inputFile, String outputPath) {

        InputStream in = null;
        OutputStream out = null;
        try {
            //create output directory if it doesn't exist
            File dir = new File (outputPath);
            if (!dir.exists())
            {
                dir.mkdirs();
            }

            in = new FileInputStream(inputPath + inputFile);
            // Both paths must end with a separator, and the file keeps its name in outputPath.
            out = new FileOutputStream(outputPath + inputFile);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at the end of input, and only the count it reports is written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();

            // delete the original file
            new File(inputPath + inputFile).delete();
        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

    }

    /**
     * Same steps as moveFile, but the source is kept.
     */
    public static void copyFile(String inputPath, String inputFile, String outputPath) {

        InputStream in = null;
        OutputStream out = null;
        try {
            //create output directory if it doesn't exist
            File dir = new File (outputPath);
            if (!dir.exists())
            {
                dir.mkdirs();
            }

            in = new FileInputStream(inputPath + inputFile);
            out = new FileOutputStream(outputPath + inputFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

    }
}
