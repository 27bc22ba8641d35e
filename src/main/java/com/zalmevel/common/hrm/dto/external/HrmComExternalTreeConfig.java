/*
 * Serializable type with no fields, so instances carry no data.
 */
package com.zalmevel.common.hrm.dto.external;

import java.io.Serializable;

import lombok.Data;

@Data
public class HrmComExternalTreeConfig implements Serializable {

}
