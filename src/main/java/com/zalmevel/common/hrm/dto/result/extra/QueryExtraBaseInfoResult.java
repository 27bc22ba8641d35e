/*
 * Holds, for one extra-info record, the ids and names of the department, position and subcompany
 * it belongs to. Ids and names sit in separate fields, so nothing here keeps a name matched to its
 * id; whoever fills the object must set both together. Every setter returns this object, so a row
 * can be built in one chained expression, and any field not set reads back as null.
 */
package com.zalmevel.common.hrm.dto.result.extra;

public class QueryExtraBaseInfoResult {

    private Long departmentId;
    private String departmentName;
    /**
     * Stands alone with no name field beside it, unlike the department, position and subcompany
     * fields, which each come as an id and name pair.
     */
    private Long extraInfoId;
    private Long positionId;
    private String positionName;
    private Long subcompanyId;
    private String subcompanyName;

    public Long getDepartmentId() {
        return departmentId;
    }

    public QueryExtraBaseInfoResult setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
        return this;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public QueryExtraBaseInfoResult setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
        return this;
    }

    public Long getExtraInfoId() {
        return extraInfoId;
    }

    public QueryExtraBaseInfoResult setExtraInfoId(Long extraInfoId) {
        this.extraInfoId = extraInfoId;
        return this;
    }

    public Long getPositionId() {
        return positionId;
    }

    public QueryExtraBaseInfoResult setPositionId(Long positionId) {
        this.positionId = positionId;
        return this;
    }

    public String getPositionName() {
        return positionName;
    }

    public QueryExtraBaseInfoResult setPositionName(String positionName) {
        this.positionName = positionName;
        return this;
    }

    public Long getSubcompanyId() {
        return subcompanyId;
    }

    public QueryExtraBaseInfoResult setSubcompanyId(Long subcompanyId) {
        this.subcompanyId = subcompanyId;
        return this;
    }

    public String getSubcompanyName() {
        return subcompanyName;
    }

    public QueryExtraBaseInfoResult setSubcompanyName(String subcompanyName) {
        this.subcompanyName = subcompanyName;
        return this;
    }
}
