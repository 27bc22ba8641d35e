/*
 * Models a folder tree. Each folder has a name, a list of the files directly inside it, and a list
 * of subfolders that are themselves BatchFolder instances, so the structure can nest to any depth.
 */
package com.zalmevel.common.batch.entity;

import java.io.Serializable;
import java.util.List;

public class BatchFolder implements Serializable{
    private static final long serialVersionUID = 15869325700230991L;
    private String name;
    private List<BatchFile> batchFiles;
    /**
     * Children are the same type, so walking the tree means recursing into each entry here; either
     * list is null until set, so walkers must check before iterating.
     */
    private List<BatchFolder> batchFolders;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BatchFile> getBatchFiles() {
        return batchFiles;
    }

    public void setBatchFiles(List<BatchFile> batchFiles) {
        this.batchFiles = batchFiles;
    }

    public List<BatchFolder> getBatchFolders() {
        return batchFolders;
    }

    public void setBatchFolders(List<BatchFolder> batchFolders) {
        this.batchFolders = batchFolders;
    }
}
