/*
 * Declares a class with no fields or methods, so its instances hold no state.
 */
package com.zalmevel.common.hrm.dto.privacy.result;

public class HrmRemotePrivacyFormatResult {


}
