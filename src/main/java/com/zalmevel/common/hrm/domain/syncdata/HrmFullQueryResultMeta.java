/*
 * Holds the options of a full personnel query as plain boolean flags: one group asks for single
 * fields of a result to be decrypted, one for extra parts (employee extension, person info, custom
 * person info) to be included, and one for related people (all superiors, other superiors,
 * assistants) to be loaded. Every flag is a primitive, so a new instance asks for nothing until a
 * setter turns a flag on. Each setter returns this object, so a caller switches on the wanted
 * flags in one chain.
 */
package com.zalmevel.common.hrm.domain.syncdata;

public class HrmFullQueryResultMeta {

    /**
     * The fields ending in Decrypt each cover one field of a result: accumulation fund account,
     * bank account, bank account name, child status, email, family contact, fax, id number,
     * mobile, native place, office, other telephone, residence place, responsibility description
     * and telephone. They are independent of each other, so turning on one does not turn on any
     * other; a caller that wants several must set each one.
     */
    private boolean accumfundaccountDecrypt;
    private boolean bankAccountDecrypt;
    private boolean bankAccountnameDecrypt;
    private boolean childStatusDecrypt;
    /**
     * The three contain flags choose which extra parts the result carries; like the other flags
     * they start at false, so these parts are left out unless a caller sets them.
     */
    private boolean containEmployeeExtend;
    private boolean containPersonInfo;
    private boolean containPersonInfoCustom;
    private boolean emailDecrypt;
    private boolean familyContactDecrypt;
    private boolean faxDecrypt;
    private boolean idNoDecrypt;
    /**
     * The three load flags ask for related people; they are separate switches, so loadAllSuperior
     * does not set loadOtherSuperior or the reverse.
     */
    private boolean loadAllSuperior;
    private boolean loadAssistant;
    private boolean loadOtherSuperior;
    private boolean mobileDecrypt;
    private boolean nativePlaceDecrypt;
    private boolean officeDecrypt;
    private boolean otherTelephoneDecrypt;
    private boolean residencePlaceDecrypt;
    private boolean respDescDecrypt;
    private boolean telephoneDecrypt;

    /**
     * Getters follow the is prefix of primitive boolean properties, which bean tools use to find
     * them; renaming one to get would change how such tools see the property.
     */
    public boolean isAccumfundaccountDecrypt() {
        return accumfundaccountDecrypt;
    }

    /**
     * Returns this object instead of void, so setters chain, e.g. new
     * HrmFullQueryResultMeta().setMobileDecrypt(true).setLoadAssistant(true) leaves those two
     * flags on and the other nineteen off.
     */
    public HrmFullQueryResultMeta setAccumfundaccountDecrypt(boolean accumfundaccountDecrypt) {
        this.accumfundaccountDecrypt = accumfundaccountDecrypt;
        return this;
    }

    public boolean isBankAccountDecrypt() {
        return bankAccountDecrypt;
    }

    public HrmFullQueryResultMeta setBankAccountDecrypt(boolean bankAccountDecrypt) {
        this.bankAccountDecrypt = bankAccountDecrypt;
        return this;
    }

    public boolean isBankAccountnameDecrypt() {
        return bankAccountnameDecrypt;
    }

    public HrmFullQueryResultMeta setBankAccountnameDecrypt(boolean bankAccountnameDecrypt) {
        this.bankAccountnameDecrypt = bankAccountnameDecrypt;
        return this;
    }

    public boolean isChildStatusDecrypt() {
        return childStatusDecrypt;
    }

    public HrmFullQueryResultMeta setChildStatusDecrypt(boolean childStatusDecrypt) {
        this.childStatusDecrypt = childStatusDecrypt;
        return this;
    }

    public boolean isContainEmployeeExtend() {
        return containEmployeeExtend;
    }

    public HrmFullQueryResultMeta setContainEmployeeExtend(boolean containEmployeeExtend) {
        this.containEmployeeExtend = containEmployeeExtend;
        return this;
    }

    public boolean isContainPersonInfo() {
        return containPersonInfo;
    }

    public HrmFullQueryResultMeta setContainPersonInfo(boolean containPersonInfo) {
        this.containPersonInfo = containPersonInfo;
        return this;
    }

    public boolean isContainPersonInfoCustom() {
        return containPersonInfoCustom;
    }

    public HrmFullQueryResultMeta setContainPersonInfoCustom(boolean containPersonInfoCustom) {
        this.containPersonInfoCustom = containPersonInfoCustom;
        return this;
    }

    public boolean isEmailDecrypt() {
        return emailDecrypt;
    }

    public HrmFullQueryResultMeta setEmailDecrypt(boolean emailDecrypt) {
        this.emailDecrypt = emailDecrypt;
        return this;
    }

    public boolean isFamilyContactDecrypt() {
        return familyContactDecrypt;
    }

    public HrmFullQueryResultMeta setFamilyContactDecrypt(boolean familyContactDecrypt) {
        this.familyContactDecrypt = familyContactDecrypt;
        return this;
    }

    public boolean isFaxDecrypt() {
        return faxDecrypt;
    }

    public HrmFullQueryResultMeta setFaxDecrypt(boolean faxDecrypt) {
        this.faxDecrypt = faxDecrypt;
        return this;
    }

    public boolean isIdNoDecrypt() {
        return idNoDecrypt;
    }

    public HrmFullQueryResultMeta setIdNoDecrypt(boolean idNoDecrypt) {
        this.idNoDecrypt = idNoDecrypt;
        return this;
    }

    public boolean isLoadAllSuperior() {
        return loadAllSuperior;
    }

    public HrmFullQueryResultMeta setLoadAllSuperior(boolean loadAllSuperior) {
        this.loadAllSuperior = loadAllSuperior;
        return this;
    }

    public boolean isLoadAssistant() {
        return loadAssistant;
    }

    public HrmFullQueryResultMeta setLoadAssistant(boolean loadAssistant) {
        this.loadAssistant = loadAssistant;
        return this;
    }

    public boolean isLoadOtherSuperior() {
        return loadOtherSuperior;
    }

    public HrmFullQueryResultMeta setLoadOtherSuperior(boolean loadOtherSuperior) {
        this.loadOtherSuperior = loadOtherSuperior;
        return this;
    }

    public boolean isMobileDecrypt() {
        return mobileDecrypt;
    }

    public HrmFullQueryResultMeta setMobileDecrypt(boolean mobileDecrypt) {
        this.mobileDecrypt = mobileDecrypt;
        return this;
    }

    public boolean isNativePlaceDecrypt() {
        return nativePlaceDecrypt;
    }

    public HrmFullQueryResultMeta setNativePlaceDecrypt(boolean nativePlaceDecrypt) {
        this.nativePlaceDecrypt = nativePlaceDecrypt;
        return this;
    }

    public boolean isOfficeDecrypt() {
        return officeDecrypt;
    }

    public HrmFullQueryResultMeta setOfficeDecrypt(boolean officeDecrypt) {
        this.officeDecrypt = officeDecrypt;
        return this;
    }

    public boolean isOtherTelephoneDecrypt() {
        return otherTelephoneDecrypt;
    }

    public HrmFullQueryResultMeta setOtherTelephoneDecrypt(boolean otherTelephoneDecrypt) {
        this.otherTelephoneDecrypt = otherTelephoneDecrypt;
        return this;
    }

    public boolean isResidencePlaceDecrypt() {
        return residencePlaceDecrypt;
    }

    public HrmFullQueryResultMeta setResidencePlaceDecrypt(boolean residencePlaceDecrypt) {
        this.residencePlaceDecrypt = residencePlaceDecrypt;
        return this;
    }

    public boolean isRespDescDecrypt() {
        return respDescDecrypt;
    }

    public HrmFullQueryResultMeta setRespDescDecrypt(boolean respDescDecrypt) {
        this.respDescDecrypt = respDescDecrypt;
        return this;
    }

    /**
     * The last of the decrypt flags; a new flag added to this class needs a field, an is getter
     * and a chained setter in the same style.
     */
    public boolean isTelephoneDecrypt() {
        return telephoneDecrypt;
    }

    public HrmFullQueryResultMeta setTelephoneDecrypt(boolean telephoneDecrypt) {
        this.telephoneDecrypt = telephoneDecrypt;
        return this;
    }
}
