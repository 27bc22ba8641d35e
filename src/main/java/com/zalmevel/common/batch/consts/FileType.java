/*
 * Pairs each file kind with a short name and its dot-led extension, and looks a kind up by
 * extension.
 */
package com.zalmevel.common.batch.consts;

public enum FileType {
    EXCEL("excel", ".xlsx"), OLD_EXCEL("old_excel", ".xls"), WORD("word", ".docx"), OLD_WORD("old_word",
            ".doc"), JPEG("jpeg", ".jpeg"), JPG("jpg", ".jpg"), PNG("png", ".png"), TXT("txt", ".txt"), PDF("pdf",
            ".pdf"), CSV("csv", ".csv"), ZIP("zip", ".zip");

    private final String face;
    private final String suffix;

    private FileType(String face, String suffix) {
        this.face = face;
        this.suffix = suffix;
    }

    public String getFace() {
        return face;
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * Checks suffixes case-insensitively in declaration order, so ".PDF" gives PDF, while "pdf"
     * without the dot, or null, gives null.
     */
    public static FileType getFileTypeBySuffix(String suffix) {
        FileType[] fileTypes = values();
        for (FileType fileType : fileTypes) {
            if (fileType.getSuffix().equalsIgnoreCase(suffix)) {
                return fileType;
            }
        }
        return null;
    }
}
