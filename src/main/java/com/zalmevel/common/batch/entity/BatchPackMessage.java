/*
 * Request to pack files into a zip archive: the archive path, the BatchFileEntity entries to
 * include, and a flag for encrypting the archive, held in a serializable bean with plain
 * accessors.
 */
package com.zalmevel.common.batch.entity;

import java.io.Serializable;
import java.util.List;

public class BatchPackMessage  implements Serializable {

    private static final long serialVersionUID = 8228521363432876340L;
    /**
     * 文件打包地址
     */
    private String zipName;

    /**
     * 要被打包的文件
     */
    List<BatchFileEntity> batchFileList;

    /**
     * 压缩文件是否加密
     */
    private Boolean eepCompression = false;

    /**
     * The list field has package access, so same-package code can reach it without this getter;
     * both ways see the same list object.
     */
    public List<BatchFileEntity> getBatchFileList() {
        return batchFileList;
    }

    public void setBatchFileList(List<BatchFileEntity> batchFileList) {
        this.batchFileList = batchFileList;
    }

    public String getZipName() {
        return zipName;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }

    /**
     * Reads as false unless set, because the field starts as false; a caller can still set null,
     * so check before unboxing.
     */
    public Boolean getEepCompression() {
        return eepCompression;
    }

    public void setEepCompression(Boolean eepCompression) {
        this.eepCompression = eepCompression;
    }
}
