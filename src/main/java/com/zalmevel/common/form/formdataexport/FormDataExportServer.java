/*
 * Keeps three path strings for export: a base path, a single-file path and a batch-file path. An
 * instance is filled either through its setters or through the nested Build class.
 */
package com.zalmevel.common.form.formdataexport;

import java.io.Serializable;

public class FormDataExportServer implements Serializable {

    private static final long serialVersionUID = 5695742402709406731L;

    /**
     * 服务基础路径
     */
    private String base;

    /**
     * 一般文件路径
     */
    private String file;

    /**
     * 批量文件路径
     */
    private String batchFile;

    public FormDataExportServer() {
    }

    /**
     * Copies each of the three values from the builder at construction time, so later calls on the
     * same builder do not change an object already built.
     */
    public FormDataExportServer(Build builder) {
        base = builder.base;
        file = builder.file;
        batchFile = builder.batchFile;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getBatchFile() {
        return batchFile;
    }

    public void setBatchFile(String batchFile) {
        this.batchFile = batchFile;
    }

    public static class Build {

        private String base;
        private String file;
        private String batchFile;

        public Build base(String base) {
            this.base = base;
            return this;
        }

        public Build file(String file) {
            this.file = file;
            return this;
        }

        public Build batchFile(String batchFile) {
            this.batchFile = batchFile;
            return this;
        }

        /**
         * Each call returns a new instance, and any value not given to the builder stays null in
         * the result.
         */
        public FormDataExportServer build() {
            return new FormDataExportServer(this);
        }
    }
}
