/*
 * Plain data holder for one translation log record. It carries audit columns, the tenant and
 * translator, a type, and three language texts, each paired with an "orignal" counterpart. It has
 * only accessors and a toString, with no validation or defaults, so every field stays null until
 * it is set.
 */
package com.zalmevel.common.i18n.transmod.entity;

import java.sql.Timestamp;

public class I18nTransLog {

    /**
     * Audit columns use boxed types, so an unset id, creator or deleteType reads as null, not
     * zero.
     */
    private Long id;
    private Timestamp createTime;
    private Timestamp updateTime;
    private Long creator;
    private Integer deleteType;

    /**
     * Tenant key that scopes the record, as the DAOs and services in this package are keyed by it.
     */
    private String tenantKey;
    /**
     * The translator name and its id are both held as strings, separate from the numeric id and
     * creator.
     */
    private String translator;
    private String translatorId;
    /**
     * The index is an Integer, unlike the Long record id, so the two are not interchangeable.
     */
    private Integer indexId;

    /**
     * Free-form string type, with no fixed set of values enforced here.
     */
    private String type;
    /**
     * Current texts for the cn, en and tw languages, each independent and allowed to be null.
     */
    private String cnTrans;
    private String enTrans;
    private String twTrans;
    /**
     * The "orignal" fields pair with the three texts above. Their spelling is part of the bean
     * property names the accessors expose, so renaming a field without its getter and setter, or
     * the reverse, changes the property name.
     */
    private String orignalCnTrans;
    private String orignalEnTrans;
    private String orignalTwTrans;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Timestamp getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Timestamp updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Integer getIndexId() {
        return indexId;
    }

    public void setIndexId(Integer indexId) {
        this.indexId = indexId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCnTrans() {
        return cnTrans;
    }

    public void setCnTrans(String cnTrans) {
        this.cnTrans = cnTrans;
    }

    public String getEnTrans() {
        return enTrans;
    }

    public void setEnTrans(String enTrans) {
        this.enTrans = enTrans;
    }

    public String getTwTrans() {
        return twTrans;
    }

    public void setTwTrans(String twTrans) {
        this.twTrans = twTrans;
    }

    public String getOrignalCnTrans() {
        return orignalCnTrans;
    }

    public void setOrignalCnTrans(String orignalCnTrans) {
        this.orignalCnTrans = orignalCnTrans;
    }

    public String getOrignalEnTrans() {
        return orignalEnTrans;
    }

    public void setOrignalEnTrans(String orignalEnTrans) {
        this.orignalEnTrans = orignalEnTrans;
    }

    public String getOrignalTwTrans() {
        return orignalTwTrans;
    }

    public void setOrignalTwTrans(String orignalTwTrans) {
        this.orignalTwTrans = orignalTwTrans;
    }

    public String getTranslator() {
        return translator;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

    public String getTranslatorId() {
        return translatorId;
    }

    public void setTranslatorId(String translatorId) {
        this.translatorId = translatorId;
    }

    /**
     * Prints every field in declaration-like order, wrapping strings in single quotes. A null
     * field prints as null (so a missing string shows as 'null'), and because all six text fields
     * are included, the output can be long.
     */
    @Override
    public String toString() {
        return "I18nTransLog{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", translator='" + translator + '\'' +
                ", translatorId='" + translatorId + '\'' +
                ", indexId=" + indexId +
                ", type='" + type + '\'' +
                ", cnTrans='" + cnTrans + '\'' +
                ", enTrans='" + enTrans + '\'' +
                ", twTrans='" + twTrans + '\'' +
                ", orignalCnTrans='" + orignalCnTrans + '\'' +
                ", orignalEnTrans='" + orignalEnTrans + '\'' +
                ", orignalTwTrans='" + orignalTwTrans + '\'' +
                '}';
    }
}
