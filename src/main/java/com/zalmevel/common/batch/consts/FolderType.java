/*
 * Folder kinds named by the BatchConsts strings, with a reverse lookup by name.
 */
package com.zalmevel.common.batch.consts;

public enum FolderType {
    IMAGE(BatchConsts.IMAGES),CSS(BatchConsts.CSS),JS(BatchConsts.JS),OTHER(BatchConsts.OTHER);

    private String type;

    private FolderType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Ignores case, so "IMAGES" gives IMAGE; no match, or null, returns null.
     */
    public static FolderType getFolderType(String type) {
        FolderType[] folderTypes = values();
        for (FolderType folderType : folderTypes) {
            if (folderType.getType().equalsIgnoreCase(type)) {
                return folderType;
            }
        }
        return null;
    }
}
