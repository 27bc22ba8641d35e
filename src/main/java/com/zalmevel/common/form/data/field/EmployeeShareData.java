/*
 * Serializable holder for a sharing condition: an object type enum, two id lists, three Boolean
 * include flags, four level integers, a download flag and a condition-type string. The class only
 * stores these values. Getters return the stored references and setters assign them unchanged, so
 * every interpretation of the condition happens in the code that reads it.
 */
package com.zalmevel.common.form.data.field;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.zalmevel.common.form.constant.ListLongToStringArrayJsonSerializer;
import com.zalmevel.common.form.constant.field.EmployeeShareObjTypeEnum;

import java.io.Serializable;
import java.util.List;

public class EmployeeShareData implements Serializable {


    private static final long serialVersionUID = 664347076836940841L;

    private EmployeeShareObjTypeEnum objTypeEnum;

    /**
     * Both id lists are written to JSON through the custom serializer named here instead of
     * Jackson's default array of numbers. Deserialization carries no annotation here, so it falls
     * back to Jackson's default handling of List<Long>.
     */
    @JsonSerialize(using = ListLongToStringArrayJsonSerializer.class)
    private List<Long> objIds;

    /**
     * The Boolean flags are wrappers, so each can be null as well as true or false. Unboxing a
     * null one into a boolean throws NullPointerException.
     */
    private Boolean includeSub;

    private Boolean includeSuperior;

    private Boolean includeAdjunct;

    private Integer positionLevel;

    @JsonSerialize(using = ListLongToStringArrayJsonSerializer.class)
    private List<Long> positionObjIds;

    private Integer roleLevel;

    /**
     * Each security-level bound is stored exactly as set. Any requirement that the minimum not
     * exceed the maximum is left to the code that reads them.
     */
    private Integer minSeclevel;

    private Integer maxSeclevel;

    private Boolean downloadable;

    //作为共享条件判断(true:作为共享条件判断，false:作为被共享条件)
    private String  conditionType;

    public EmployeeShareObjTypeEnum getObjTypeEnum() {
        return objTypeEnum;
    }

    public void setObjTypeEnum(EmployeeShareObjTypeEnum objTypeEnum) {
        this.objTypeEnum = objTypeEnum;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this object.
     */
    public List<Long> getObjIds() {
        return objIds;
    }

    public void setObjIds(List<Long> objIds) {
        this.objIds = objIds;
    }

    public Boolean getIncludeSub() {
        return includeSub;
    }

    public void setIncludeSub(Boolean includeSub) {
        this.includeSub = includeSub;
    }

    public Boolean getIncludeSuperior() {
        return includeSuperior;
    }

    public void setIncludeSuperior(Boolean includeSuperior) {
        this.includeSuperior = includeSuperior;
    }

    public Boolean getIncludeAdjunct() {
        return includeAdjunct;
    }

    public void setIncludeAdjunct(Boolean includeAdjunct) {
        this.includeAdjunct = includeAdjunct;
    }

    public Integer getPositionLevel() {
        return positionLevel;
    }

    public void setPositionLevel(Integer positionLevel) {
        this.positionLevel = positionLevel;
    }

    public List<Long> getPositionObjIds() {
        return positionObjIds;
    }

    public void setPositionObjIds(List<Long> positionObjIds) {
        this.positionObjIds = positionObjIds;
    }

    public Integer getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(Integer roleLevel) {
        this.roleLevel = roleLevel;
    }

    public Integer getMinSeclevel() {
        return minSeclevel;
    }

    public void setMinSeclevel(Integer minSeclevel) {
        this.minSeclevel = minSeclevel;
    }

    public Integer getMaxSeclevel() {
        return maxSeclevel;
    }

    public void setMaxSeclevel(Integer maxSeclevel) {
        this.maxSeclevel = maxSeclevel;
    }

    public Boolean getDownloadable() {
        return downloadable;
    }

    public void setDownloadable(Boolean downloadable) {
        this.downloadable = downloadable;
    }

    public String getConditionType() {
        return conditionType;
    }

    public void setConditionType(String conditionType) {
        this.conditionType = conditionType;
    }

    /**
     * Prints all twelve fields as name:value pairs in declaration order. Null fields appear as the
     * text null and lists use their own toString, e.g. objIds:[1, 2].
     */
    @Override
    public String toString() {
        return "EmployeeShareData{" +
                "objTypeEnum:" + objTypeEnum +
                ", objIds:" + objIds +
                ", includeSub:" + includeSub +
                ", includeSuperior:" + includeSuperior +
                ", includeAdjunct:" + includeAdjunct +
                ", positionLevel:" + positionLevel +
                ", positionObjIds:" + positionObjIds +
                ", roleLevel:" + roleLevel +
                ", minSeclevel:" + minSeclevel +
                ", maxSeclevel:" + maxSeclevel +
                ", downloadable:" + downloadable +
                ", conditionType:" + conditionType +
                '}';
    }
}
