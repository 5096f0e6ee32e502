package com.EllaLin.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips the files of a folder into one file and writes them back.
 */
public class BackupRestoreUtility {

    /** Every file of the folder into the zip; false when the folder or the zip cannot be used. */
    public Boolean backupfolder(File folder, File zip) {
        File[] files = folder.listFiles();
        if (files == null) {
            return false;
        }
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
            try {
                for (File file : files) {
                    if (file.isFile()) {
                        out.putNextEntry(new ZipEntry(file.getName()));
                        InputStream in = new FileInputStream(file);
                        copy(in, out);
                        in.close();
                        out.closeEntry();
                    }
                }
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The zip's files back into the folder; false when the zip cannot be read. */
    public Boolean restoreFolder(File zip, File folder) {
        try {
            folder.mkdirs();
            ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
            try {
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    if (!entry.isDirectory()) {
                        OutputStream out = new FileOutputStream(
                                new File(folder, new File(entry.getName()).getName()));
                        copy(in, out);
                        out.close();
                    }
                }
            } finally {
                in.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
