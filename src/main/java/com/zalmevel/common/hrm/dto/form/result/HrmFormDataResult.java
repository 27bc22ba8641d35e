/*
 * Result wrapper for entity form data: a list of entries, each pairing raw form data with its
 * text-value map; starts null.
 */
package com.zalmevel.common.hrm.dto.form.result;

import com.zalmevel.common.hrm.dto.form.HrmFormDataDto;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class HrmFormDataResult implements Serializable {

    /**
     * 实体表单数据列表
     */
    private List<HrmFormDataDto> formDataDtoList;
}
