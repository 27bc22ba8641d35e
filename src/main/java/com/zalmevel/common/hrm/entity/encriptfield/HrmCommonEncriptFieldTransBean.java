/*
 * Names the fields to treat as encrypted, one String per kind of data such as mobile or bank
 * account, and carries two switches. Lombok creates the accessors, and with chain = true every
 * setter returns this. needDecrpt combines the names with the decrypt flag into a single yes or
 * no.
 */
package com.zalmevel.common.hrm.entity.encriptfield;

import com.zalmevel.common.hrm.util.StringUtils;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmCommonEncriptFieldTransBean {

    /**
     * Each of these fifteen Strings is tested by needDecrpt. A blank value means that kind of
     * field is not named.
     */
    private String mobileField;
    private String emailField;
    private String telephoneField;
    private String idNoField;
    private String nativePlaceField;
    private String residencePlaceField;
    private String familyContactField;
    private String childStatusField;
    private String respDescField;
    private String otherTelephoneField;
    private String faxField;
    private String officeField;
    private String bankAccountnameField;
    private String bankAccountField;
    private String accumfundaccountField;

    /**
     * Defaults to false and is not read by needDecrpt, so switching it on does not change that
     * method's result.
     */
    private boolean desensitization;
    /**
     * Defaults to true, so naming any one field is enough to make needDecrpt return true unless
     * this flag is set to false.
     */
    private boolean decrypt = true;

    /**
     * True when decryption is enabled and at least one field name is set.
     */
    public boolean needDecrpt(){
        // The name checks run first and stop at the first non-blank name, then decrypt is tested.
        // For example, only idNoField = "idNo" with decrypt true gives true, while all names
        // blank, or decrypt false, gives false.
        return (StringUtils.isNotBlank(mobileField)
                || StringUtils.isNotBlank(telephoneField)
                || StringUtils.isNotBlank(emailField)
                || StringUtils.isNotBlank(idNoField)
                || StringUtils.isNotBlank(nativePlaceField)
                || StringUtils.isNotBlank(residencePlaceField)
                || StringUtils.isNotBlank(familyContactField)
                || StringUtils.isNotBlank(childStatusField)
                || StringUtils.isNotBlank(respDescField)
                || StringUtils.isNotBlank(otherTelephoneField)
                || StringUtils.isNotBlank(faxField)
                || StringUtils.isNotBlank(officeField)
                || StringUtils.isNotBlank(bankAccountnameField)
                || StringUtils.isNotBlank(bankAccountField)
                || StringUtils.isNotBlank(accumfundaccountField)
        ) && decrypt;
    }

}
