package com.lantavan.tools.model;

public class FileItem {
    String path;
    long id;

    public String getPath() {
        return path;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
