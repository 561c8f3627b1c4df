/*
 * Takes the path, name and folder flag of a File when it is built; later changes on disk are not
 * seen. isDirectory is false for a missing path. Without an equals override, two FileInfo for one
 * path differ.
 */
package com.syvelix.archivertool.Model;

import java.io.File;

/**
 * One file or folder in a list.
 */
public class FileInfo {

    private String filePath;
    private String fileName;
    private boolean folder;

    public FileInfo(File file) {
        filePath = file.getAbsolutePath();
        fileName = file.getName();
        folder = file.isDirectory();
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isFolder() {
        return folder;
    }
}
