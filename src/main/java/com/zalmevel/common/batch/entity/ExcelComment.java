/*
 * A serializable holder for one spreadsheet comment: its text plus two sets of position settings.
 * The deprecated commentRange and commentSheet arrays sit beside plain first/last row and column
 * fields. The code keeps no link between the two sets, so a caller reads whichever set it filled
 * in.
 */
package com.zalmevel.common.batch.entity;

import java.io.Serializable;

/**
 * 增加查看 导入批注entity
 */
public class ExcelComment implements Serializable {
    /**
     * Keep this value fixed so that instances serialized earlier still deserialize; changing it
     * makes those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -6378322671212860969L;

    /**
     * 起始行，默认为3,终止行与起始行一致；起始列默认为5，终止列默认为6
     */
    @Deprecated
    private Integer[] commentRange = {3, 3, 5, 6};
    /**
     * 用【0,1,2】表示sheet0,sheet1,sheet2
     */
    @Deprecated
    private Integer[] commentSheet;
    private String commentData;

    /**
     * These four have no default and stay null until set, unlike the *Range fields.
     */
    private Integer firstRow;
    private Integer lastRow;
    private Integer firstCol;
    private Integer lastCol;

    /**
     * These are separate copies of the commentRange defaults: first and last row 3, first column
     * 5, last column 6.
     */
    private Integer firstRowRange = 3;
    private Integer lastRowRange = 3;
    private Integer firstColRange = 5;
    private Integer lastColRange = 6;

    /**
     * Returns the array itself, so changing its elements changes this object's range too.
     */
    public Integer[] getCommentRange() {
        return commentRange;
    }

    public void setCommentRange(Integer[] commentRange) {
        this.commentRange = commentRange;
    }

    public String getCommentData() {
        return commentData;
    }

    public void setCommentData(String commentData) {
        this.commentData = commentData;
    }

    public Integer[] getCommentSheet() {
        return commentSheet;
    }

    public void setCommentSheet(Integer[] commentSheet) {
        this.commentSheet = commentSheet;
    }

    public Integer getFirstRow() {
        return firstRow;
    }

    public void setFirstRow(Integer firstRow) {
        this.firstRow = firstRow;
    }

    public Integer getLastRow() {
        return lastRow;
    }

    public void setLastRow(Integer lastRow) {
        this.lastRow = lastRow;
    }

    public Integer getFirstCol() {
        return firstCol;
    }

    public void setFirstCol(Integer firstCol) {
        this.firstCol = firstCol;
    }

    public Integer getLastCol() {
        return lastCol;
    }

    public void setLastCol(Integer lastCol) {
        this.lastCol = lastCol;
    }

    public Integer getFirstRowRange() {
        return firstRowRange;
    }

    public void setFirstRowRange(Integer firstRowRange) {
        this.firstRowRange = firstRowRange;
    }

    public Integer getLastRowRange() {
        return lastRowRange;
    }

    public void setLastRowRange(Integer lastRowRange) {
        this.lastRowRange = lastRowRange;
    }

    public Integer getFirstColRange() {
        return firstColRange;
    }

    public void setFirstColRange(Integer firstColRange) {
        this.firstColRange = firstColRange;
    }

    public Integer getLastColRange() {
        return lastColRange;
    }

    public void setLastColRange(Integer lastColRange) {
        this.lastColRange = lastColRange;
    }
}
