/*
 * Three primitive boolean flags for login id, mobile and email, each false by default; Lombok
 * setters return this.
 */
package com.zalmevel.common.hrm.dto.card;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class HrmPassportConfig implements Serializable {
    private boolean loginIdHidden;
    private boolean loginMobileHidden;
    private boolean loginEmailHidden;
}
