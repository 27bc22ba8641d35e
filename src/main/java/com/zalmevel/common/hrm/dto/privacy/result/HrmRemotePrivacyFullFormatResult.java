/*
 * Empty subclass that keeps every field of HrmPrivacyFormatEmpBaseDto as the full-format result
 * type and adds Serializable.
 */
package com.zalmevel.common.hrm.dto.privacy.result;

import com.zalmevel.common.hrm.dto.privacy.HrmPrivacyFormatEmpBaseDto;
import lombok.Data;

import java.io.Serializable;

@Data
public class HrmRemotePrivacyFullFormatResult extends HrmPrivacyFormatEmpBaseDto implements Serializable {

}
