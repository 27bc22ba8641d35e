/*
 * Fieldless result object for a prepare call; all instances compare equal under Lombok.
 */
package com.zalmevel.common.hrm.dto.friend.result;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class HrmRfPrepareResult implements Serializable {

}
