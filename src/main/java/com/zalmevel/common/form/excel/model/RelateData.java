/*
 * Describes a related record with a name, a count, a relate id, a target name and an array of
 * related info. simple() and toRelateData convert to and from the smaller SimpleRelateData using
 * Spring's BeanUtils.copyProperties, which copies properties whose names and types match.
 */
package com.zalmevel.common.form.excel.model;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import org.springframework.beans.BeanUtils;

public class RelateData extends BaseEntity {

    private static final long serialVersionUID = -8642040953509423008L;

    private String name;

    /**
     * Primitive int, so it is 0 after the no-arg constructor.
     */
    private int count;

    private String relateId;
    
    private String targetName;;
    
    private String[] relateInfo;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RelateData() {
        super();
    }

    public RelateData(String name, int count,String relateId) {
        super();
        this.count = count;
        this.name = name;
        this.relateId = relateId;
    }

    /**
     * Only properties that SimpleRelateData also has are copied: name, count, relateId and those
     * from the shared BaseEntity. targetName and relateInfo are left behind.
     */
    public SimpleRelateData simple(){
        SimpleRelateData simple = new SimpleRelateData();
        BeanUtils.copyProperties(this, simple);
        return simple;
    }
    
    public  String[] getRelateInfo() {
        return relateInfo;
    }

    
    public  void setRelateInfo(String[] relateInfo) {
        this.relateInfo = relateInfo;
    }

    /**
     * The reverse of simple(). Because SimpleRelateData has no such properties, targetName and
     * relateInfo stay null in the result.
     */
    public static RelateData toRelateData(SimpleRelateData simple){
        RelateData data = new RelateData();
        BeanUtils.copyProperties(simple, data);
        return data;
    }

    /**
     * 获取 targetName
     * @return targetName
    */
    public String getTargetName() {
        return targetName;
    }

    /**
     * 设置 targetName
     * @param targetName 要设置成的 targetName
    */
    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
}
