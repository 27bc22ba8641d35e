/*
 * Serializable row holder that LabelDao queries fill and LabelService reads, merges and turns into
 * indexid-to-text maps, with plain getters and setters and an all-fields constructor.
 */
package com.zalmevel.common.i18n.label.entity;

import java.io.Serializable;

/**
 * @Description Label entity
 */
public class Label implements Serializable {
    /**
     * LabelService sends negative ids to the _cus queries, and it uses the decimal string of this
     * id as the key in every map it builds.
     */
    private long indexid;
    private String module;
    private String labelname;
    /**
     * LabelService.selectByModule returns this instead of labelname whenever it is non-null and
     * non-empty.
     */
    private String labelnameExp;
    /**
     * LabelService.selectByIndexId copies this from the _mod row over the base row's value; the
     * _mod map builders use it as their text.
     */
    private String labelnameCus;
    private int languageid;

    public Label() {
    }

    public Label(long indexid, String module, String labelname, String labelnameExp, String labelnameCus, int languageid) {
        this.indexid = indexid;
        this.module = module;
        this.labelname = labelname;
        this.labelnameExp = labelnameExp;
        this.labelnameCus = labelnameCus;
        this.languageid = languageid;
    }

    public long getIndexid() {
        return indexid;
    }

    public void setIndexid(long indexid) {
        this.indexid = indexid;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getLabelname() {
        return labelname;
    }

    public void setLabelname(String labelname) {
        this.labelname = labelname;
    }

    public String getLabelnameExp() {
        return labelnameExp;
    }

    public void setLabelnameExp(String labelnameExp) {
        this.labelnameExp = labelnameExp;
    }

    public String getLabelnameCus() {
        return labelnameCus;
    }

    public void setLabelnameCus(String labelnameCus) {
        this.labelnameCus = labelnameCus;
    }

    public int getLanguageid() {
        return languageid;
    }

    public void setLanguageid(int languageid) {
        this.languageid = languageid;
    }
}
