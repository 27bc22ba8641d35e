/*
 * Holds the options for a full privacy formatting pass as one mutable parameter object. Each kind
 * of field has a formatting flag and a field-name string; Lombok generates the accessors, and its
 * chained setters return this, so options can be set fluently. The flags start true, so every kind
 * of field is enabled until turned off.
 */
package com.zalmevel.common.hrm.dto.privacy;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmPrivacyFullFormatParamDto implements Serializable {

    private boolean formatEmail = true;

    private boolean formatTelephone = true;

    private boolean formatMobile = true;

    private boolean formatAlias = true;

    private boolean formatJobNum = true;

    private boolean formatOtherTelephone = true;

    private boolean formatFax = true;

    private boolean formatGrade = true;

    private boolean formatIdNo = true;

    private boolean formatResidencePlace = true;

    private boolean formatFamilyContact = true;

    private boolean formatBankAccount = true;

    private boolean formatAccumfundaccount = true;

    private boolean formatCustomField = true;

    private boolean formatHrCustomField = true;

    private boolean customFieldFromFlatMap = true;

    private String customFieldDataMapField = "customFieldDataMap";

    private String hrCustomFieldDataMapField = "hrCustomFieldDataMap";

    /**
     * These two are Boolean wrappers, unlike the primitive flags, so they start as null rather
     * than true and can hold an unset state apart from false.
     */
    private Boolean formEnable;

    private Boolean hrEnable;

    private String idField = "id";

    private String emailField = "email";

    private String telephoneField = "telephone";

    private String mobileField = "mobile";

    private String aliasField = "alias";

    private String jobNumField = "jobNum";

    private String otherTelephoneField = "otherTelephone";

    private String faxField = "fax";

    private String gradeField = "grade";

    private String idNoField = "idNo";

    private String residencePlaceField = "residencePlace";

    private String familyContactField = "familyContact";

    private String bankAccountField = "bankAccount";

    private String accumfundaccountField = "accumfundaccount";

    public HrmPrivacyFullFormatParamDto() {
    }

    /**
     * Clears exactly the fifteen format flags and leaves customFieldFromFlatMap, formEnable,
     * hrEnable and the field-name strings as they were. Returns this so it chains with the fluent
     * setters; for example, setAllFieldFalse().setFormatEmail(true) leaves only the email flag on.
     */
    public HrmPrivacyFullFormatParamDto setAllFieldFalse() {
        this.formatEmail = false;
        this.formatTelephone = false;
        this.formatMobile = false;
        this.formatAlias = false;
        this.formatJobNum = false;
        this.formatOtherTelephone = false;
        this.formatFax = false;
        this.formatGrade = false;
        this.formatIdNo = false;
        this.formatResidencePlace = false;
        this.formatFamilyContact = false;
        this.formatBankAccount = false;
        this.formatAccumfundaccount = false;
        this.formatCustomField = false;
        this.formatHrCustomField = false;
        return this;
    }
}
