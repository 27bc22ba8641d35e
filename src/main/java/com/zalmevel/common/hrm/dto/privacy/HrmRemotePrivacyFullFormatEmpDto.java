/*
 * Adds nothing to its base class beyond Serializable and the methods Lombok's @Data generates.
 */
package com.zalmevel.common.hrm.dto.privacy;

import java.io.Serializable;

import lombok.Data;

@Data
public class HrmRemotePrivacyFullFormatEmpDto extends HrmPrivacyFormatEmpBaseDto implements Serializable {
}
