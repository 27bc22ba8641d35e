/*
 * Parameter object naming the privacy setting fields to look up, with Lombok-generated accessors
 * and chained setters.
 */
package com.zalmevel.common.hrm.dto.privacy.param;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class HrmRemotePrivacyPersonalSettingInfoParam implements Serializable {

    /**
     * 需要查询的字段名集合
     */
    private List<String> fieldNameList;

    /**
     * 字段类型，默认全部
     */
    private String fieldType = "all";

    /**
     * 是否包含表单字段，默认为true
     */
    private boolean includeForm = true;

}
