/*
 * Holds one form data value in a compact, serializable shape: content text, chosen options, lng
 * and lat, dText, the field and sub-form it belongs to, and its row id and index, all as strings.
 * Values are set either through the plain setters or through the nested Builder, which collects
 * them and copies them into a new instance in build. Nothing is checked or converted here;
 * FdLinkageSimpleUtils turns numbers and ids into strings before building.
 */
package com.zalmevel.common.form.setting.fdlinkage.simple.data;

import java.io.Serializable;
import java.util.List;

public class FdDataDetail implements Serializable {

    private static final long serialVersionUID = -5330738476990872041L;
    private String cont;
    /**
     * Null when the source had no options, because FdLinkageSimpleUtils sets opts only for a
     * non-empty option list.
     */
    private List<FdDataOption> opts;
    /**
     * Filled from the source longitude as text, and null when that value is null; lat is filled
     * the same way from the latitude.
     */
    private String lng;
    private String lat;
    /**
     * Content of the source's data text object, or null when there is none.
     */
    private String dText;
    /**
     * In toSimple this is the form field's id as text, or its data key when that id is null; from
     * run DTOs it is the field id as given.
     */
    private String fldId;
    private String sfId;
    private String rowId;
    private String index;

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    public List<FdDataOption> getOpts() {
        return opts;
    }

    public void setOpts(List<FdDataOption> opts) {
        this.opts = opts;
    }

    public String getFldId() {
        return fldId;
    }

    public void setFldId(String fldId) {
        this.fldId = fldId;
    }

    public String getSfId() {
        return sfId;
    }

    public void setSfId(String sfId) {
        this.sfId = sfId;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getdText() {
        return dText;
    }

    public void setdText(String dText) {
        this.dText = dText;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    /**
     * Each method stores one value and returns the same builder for chaining; any value not set
     * stays null in the built object.
     */
    public static final class Builder {
        private String cont;
        private List<FdDataOption> opts;
        private String lng;
        private String lat;
        private String dText;
        private String fldId;
        private String sfId;
        private String rowId;
        private String index;

        public static Builder aFdDataDetail() {
            return new Builder();
        }

        public Builder cont(String cont) {
            this.cont = cont;
            return this;
        }

        public Builder opts(List<FdDataOption> opts) {
            this.opts = opts;
            return this;
        }

        public Builder lng(String lng) {
            this.lng = lng;
            return this;
        }

        public Builder lat(String lat) {
            this.lat = lat;
            return this;
        }

        public Builder dText(String dText) {
            this.dText = dText;
            return this;
        }

        public Builder fldId(String fldId) {
            this.fldId = fldId;
            return this;
        }

        public Builder sfId(String sfId) {
            this.sfId = sfId;
            return this;
        }

        public Builder rowId(String rowId) {
            this.rowId = rowId;
            return this;
        }

        public Builder index(String index) {
            this.index = index;
            return this;
        }

        public FdDataDetail build() {
            FdDataDetail fdDataDetail = new FdDataDetail();
            fdDataDetail.setCont(cont);
            fdDataDetail.setOpts(opts);
            fdDataDetail.setLng(lng);
            fdDataDetail.setLat(lat);
            fdDataDetail.setFldId(fldId);
            fdDataDetail.setSfId(sfId);
            fdDataDetail.setRowId(rowId);
            fdDataDetail.setIndex(index);
            // dText is written straight to the field rather than through setdText; the result is
            // the same.
            fdDataDetail.dText = this.dText;
            return fdDataDetail;
        }
    }
}
