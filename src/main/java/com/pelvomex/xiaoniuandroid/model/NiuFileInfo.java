package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/** A file sent with a request: the field it fills, its local path and its file type. */
public class NiuFileInfo implements Serializable {
    private final String fieldName;
    private final String path;
    private final int fileType;

    public NiuFileInfo(String fieldName, String path, int fileType) {
        this.fieldName = fieldName;
        this.path = path;
        this.fileType = fileType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getPath() {
        return path;
    }

    public int getFileType() {
        return fileType;
    }
}
