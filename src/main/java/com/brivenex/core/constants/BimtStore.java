/*
 * Builds cache directory paths under the storage root that HHStorageUtil reports, makes sure the
 * tmp and pdfup folders exist when the class is first loaded, and turns a bare file name into a
 * path or File inside one of them. The create helpers delete any existing file of that name, so
 * callers always start with no file at that location. They return null for a null or empty name.
 * The path fields are public and not final, but tmp and pdfup are worked out once from root at
 * class load, so reassigning root later does not move them.
 */
package com.brivenex.core.constants;

import edu.dorreria.utils.HHStorageUtil;
import edu.dorreria.utils.data.HHFileUtil;

import java.io.File;

public final class BimtStore
{
    public static String root = HHStorageUtil.getSDCardPath() + "bimt/";
    public static String tmp = root + "tmp/";
    public static String pdfup = root + "pdfup/";


    /**
     * Runs once, on first use of the class; the boolean from mkdirs is ignored, so a folder that
     * cannot be made only shows up later when a file write into it fails.
     */
    static
    {
        File dir = new File(tmp);
        if (!dir.exists())
        {
            dir.mkdirs();
        }

        dir = new File(pdfup);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
    }

    /**
     * Deletes the tmp directory with everything in it, then makes the directory again.
     */
    public static void clearAllCache()
    {
        File dir = new File(tmp);
        HHFileUtil.deleteFile(dir);
        dir.mkdirs();
    }

    /**
     * Example: "a.pdf" gives a File at root + "tmp/a.pdf" with no file there yet; null or "" gives
     * null, so callers must check before use.
     */
    public static File createTmpFile(String fileNameWithoutPath)
    {
        String fp;

        File file = null;
        if (fileNameWithoutPath != null &&
            fileNameWithoutPath.length() >= 1)
        {
            fp = tmp + fileNameWithoutPath;
            file = new File(fp);
            if (file.exists())
                file.delete();
        }

        return file;
    }

    /**
     * Same as createTmpFile but hands back the path string, which is null for a null or empty
     * name.
     */
    public static String createTmpFilePath(String fileNameWithoutPath)
    {
        String fp = null;

        if (fileNameWithoutPath != null &&
            fileNameWithoutPath.length() >= 1)
        {
            fp = tmp + fileNameWithoutPath;
            File file = new File(fp);
            if (file.exists())
                file.delete();
        }

        return fp;
    }


    public static String createPdfupFilePath(String fileNameWithoutPath)
    {
        String fp = null;

        if (fileNameWithoutPath != null &&
            fileNameWithoutPath.length() >= 1)
        {
            fp = pdfup + fileNameWithoutPath;
            File file = new File(fp);
            if (file.exists())
                file.delete();
        }

        return fp;
    }

    public static File createPdfupFile(String fileNameWithoutPath)
    {
        String fp;

        File file = null;
        if (fileNameWithoutPath != null &&
            fileNameWithoutPath.length() >= 1)
        {
            fp = pdfup + fileNameWithoutPath;
            file = new File(fp);
            if (file.exists())
                file.delete();
        }

        return file;
    }

    /**
     * Does nothing for a null or empty name; the result of delete is ignored, so a missing file
     * and a failed delete look the same to the caller.
     */
    public static void deletePdfupFile(String fileNameWithoutPath)
    {
        String fp;

        if (fileNameWithoutPath != null &&
            fileNameWithoutPath.length() >= 1)
        {
            fp = pdfup + fileNameWithoutPath;
            File file = new File(fp);
            file.delete();
        }

        return;
    }
}
