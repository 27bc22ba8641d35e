/*
 * One privacy personal setting row: a field's name and id, whether the setting is on, and a
 * details id.
 */
package com.zalmevel.common.hrm.dto.privacy.result;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Accessors(chain = true)
@Data
public class HrmRemotePrivacyPersonalSettingInfoResult implements Serializable {

    private String fieldName;

    /**
     * Jackson writes this id as a JSON string rather than a number.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long fieldId;

    private Boolean settingStatus;
    private Long detailsId;

}
