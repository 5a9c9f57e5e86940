package com.dradanor.sticker;

import java.io.File;

/**
 * Helpers for the pack folders that DataArchiver unpacks.
 */
public class FilesUtils {

    /**
     * The real identifier of the pack unpacked in folder: the name, without ".json", of the pack's
     * JSON file that createZip puts beside the stickers (identifier + ".json"). Null when the
     * folder holds no such file.
     */
    public static String getActualIDOfPack(String folder) {
        File[] files = new File(folder).listFiles();
        if (files == null) return null;
        for (File file : files) {
            String name = file.getName();
            if (file.isFile() && name.endsWith(".json") && name.length() > ".json".length()) {
                return name.substring(0, name.length() - ".json".length());
            }
        }
        return null;
    }
}
