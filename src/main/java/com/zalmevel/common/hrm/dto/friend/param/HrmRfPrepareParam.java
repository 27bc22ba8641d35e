/*
 * Fieldless parameter object for a prepare call; Lombok still supplies equals and toString.
 */
package com.zalmevel.common.hrm.dto.friend.param;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class HrmRfPrepareParam implements Serializable {

}
