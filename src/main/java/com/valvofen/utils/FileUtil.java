package com.valvofen.utils;

import java.io.File;

public class FileUtil {

    /**
     * Deletes every file in the folder at path, and the folders within it; the folder itself
     * stays.
     */
    public static void delAllFile(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delAllFile(file.getPath());
            }
            file.delete();
        }
    }
}
