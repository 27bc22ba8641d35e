/*
 * Holds one file of a batch task as a mutable, serializable bean. Its plain getters and setters
 * make no checks, so every field may be null and nothing ties fileId, excelSheets or the progress
 * fields to one another. Each ExcelSheet in excelSheets has its own header and row maps, so the
 * sheets of one file can have different columns.
 */
package com.zalmevel.common.batch.entity;

import com.zalmevel.common.batch.consts.FileType;
import com.zalmevel.common.batch.consts.HandlerFileMethod;

import java.io.Serializable;
import java.util.List;

/**
 * A file of a batch export or import: its name and type, how its content is handled (with the
 * sheets' rows, or a stored file's id), and the task progress fields copied onto it.
 */
public class BatchFile implements Serializable {

    /**
     * Fixed, so a serialized BatchFile can still be read after fields are added; an added field
     * then comes back null.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private FileType fileType;
    private HandlerFileMethod handlerFileMethod;
    private Long fileId;
    /**
     * The setter stores the caller's list and the getter returns that same object, so changes to
     * it show in this file.
     */
    private List<ExcelSheet> excelSheets;
    /**
     * Boxed types, so an unset total or index is null rather than 0, and unboxing one without a
     * check throws NullPointerException.
     */
    private Long total;
    private String module;
    private Integer index;
    private Long batchTaskId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public HandlerFileMethod getHandlerFileMethod() {
        return handlerFileMethod;
    }

    public void setHandlerFileMethod(HandlerFileMethod handlerFileMethod) {
        this.handlerFileMethod = handlerFileMethod;
    }

    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public List<ExcelSheet> getExcelSheets() {
        return excelSheets;
    }

    public void setExcelSheets(List<ExcelSheet> excelSheets) {
        this.excelSheets = excelSheets;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Long getBatchTaskId() {
        return batchTaskId;
    }

    public void setBatchTaskId(Long batchTaskId) {
        this.batchTaskId = batchTaskId;
    }

}
