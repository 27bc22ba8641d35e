/*
 * Carries one employee's id together with their contact, identity, account and address values as
 * strings, plus two string-to-string maps of custom field values. Every setter stores the given
 * value as it is and returns this, so an object can be filled in one chained expression. Getters
 * hand back the stored references, including the two maps, so a caller that changes a returned map
 * changes this object too. Nothing here checks, trims or masks any value; whatever is set is what
 * is read back, and unset fields read as null.
 */
package com.zalmevel.common.hrm.dto.privacy;

import java.util.Map;

public class HrmPrivacyFormatEmpBaseDto {

    /**
     * All of these scalar fields are Strings, including ones that hold numbers such as account, id
     * and phone numbers, so leading zeros and separators are kept exactly as given.
     */
    private String accumfundaccount;
    private String alias;
    private String bankAccount;
    /**
     * A map from field key to value as text; the setter keeps the caller's map itself, so it is
     * shared, not copied.
     */
    private Map<String, String> customFieldDataMap;
    private String email;
    private String familyContact;
    private String fax;
    private String grade;
    /**
     * Held apart from customFieldDataMap, so a key can appear in both with different values;
     * nothing here merges them.
     */
    private Map<String, String> hrCustomFieldDataMap;
    /**
     * The only non-String scalar; a boxed Long that stays null until set.
     */
    private Long id;
    private String idNo;
    private String jobNum;
    private String mobile;
    private String otherTelephone;
    private String residencePlace;
    private String telephone;

    public String getAccumfundaccount() {
        return accumfundaccount;
    }

    public HrmPrivacyFormatEmpBaseDto setAccumfundaccount(String accumfundaccount) {
        this.accumfundaccount = accumfundaccount;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public HrmPrivacyFormatEmpBaseDto setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public HrmPrivacyFormatEmpBaseDto setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
        return this;
    }

    /**
     * Returns the stored map itself, or null if none was set, so callers should check for null
     * before reading entries.
     */
    public Map<String, String> getCustomFieldDataMap() {
        return customFieldDataMap;
    }

    public HrmPrivacyFormatEmpBaseDto setCustomFieldDataMap(Map<String, String> customFieldDataMap) {
        this.customFieldDataMap = customFieldDataMap;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public HrmPrivacyFormatEmpBaseDto setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getFamilyContact() {
        return familyContact;
    }

    public HrmPrivacyFormatEmpBaseDto setFamilyContact(String familyContact) {
        this.familyContact = familyContact;
        return this;
    }

    public String getFax() {
        return fax;
    }

    public HrmPrivacyFormatEmpBaseDto setFax(String fax) {
        this.fax = fax;
        return this;
    }

    public String getGrade() {
        return grade;
    }

    public HrmPrivacyFormatEmpBaseDto setGrade(String grade) {
        this.grade = grade;
        return this;
    }

    /**
     * Like getCustomFieldDataMap, returns the stored map, or null, with no copy.
     */
    public Map<String, String> getHrCustomFieldDataMap() {
        return hrCustomFieldDataMap;
    }

    /**
     * Keeps the given reference; later changes to that map by the caller are seen through this
     * object.
     */
    public HrmPrivacyFormatEmpBaseDto setHrCustomFieldDataMap(Map<String, String> hrCustomFieldDataMap) {
        this.hrCustomFieldDataMap = hrCustomFieldDataMap;
        return this;
    }

    public Long getId() {
        return id;
    }

    public HrmPrivacyFormatEmpBaseDto setId(Long id) {
        this.id = id;
        return this;
    }

    public String getIdNo() {
        return idNo;
    }

    public HrmPrivacyFormatEmpBaseDto setIdNo(String idNo) {
        this.idNo = idNo;
        return this;
    }

    public String getJobNum() {
        return jobNum;
    }

    public HrmPrivacyFormatEmpBaseDto setJobNum(String jobNum) {
        this.jobNum = jobNum;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public HrmPrivacyFormatEmpBaseDto setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getOtherTelephone() {
        return otherTelephone;
    }

    public HrmPrivacyFormatEmpBaseDto setOtherTelephone(String otherTelephone) {
        this.otherTelephone = otherTelephone;
        return this;
    }

    public String getResidencePlace() {
        return residencePlace;
    }

    public HrmPrivacyFormatEmpBaseDto setResidencePlace(String residencePlace) {
        this.residencePlace = residencePlace;
        return this;
    }

    public String getTelephone() {
        return telephone;
    }

    public HrmPrivacyFormatEmpBaseDto setTelephone(String telephone) {
        this.telephone = telephone;
        return this;
    }
}
