/*
 * Holds one file reference in a serializable wrapper, and the file can be replaced through its
 * setter.
 */
package com.lorrelix.pic.model;

import java.io.File;
import java.io.Serializable;

public class Gif implements Serializable{
    private File mFile;

    public Gif(File mFile) {
        this.mFile = mFile;
    }

    public File getFile() {
        return mFile;
    }

    public void setFile(File mFile) {
        this.mFile = mFile;
    }
}
