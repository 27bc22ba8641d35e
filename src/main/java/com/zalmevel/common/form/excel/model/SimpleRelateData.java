/*
 * Slimmed version of RelateData that keeps only a name, a count and a relate id on top of
 * BaseEntity. RelateData copies into and out of it by matching property names.
 */
package com.zalmevel.common.form.excel.model;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

public class SimpleRelateData extends BaseEntity {

    private static final long serialVersionUID = -8642040953509423008L;

    private String name;

    /**
     * Primitive int, so it reads 0 until it is set.
     */
    private int count;

    private String relateId;


    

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

   

   

}
