/*
 * Carries one ESB record: a flat main field map, a form-data extension and detail-table entries;
 * Lombok generates accessors, equals and chaining setters.
 */
package com.zalmevel.common.hrm.domain.syncdata;

import com.zalmevel.common.form.dto.data.FormDataDtoParam;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Data
@Accessors(chain = true)
public class HrmEsbDataDto implements Serializable {

    private Map<String,Object> main;

    private FormDataDtoParam userInfoExtend;

    private List<HrmEsbHrSystemDetailDto> hrSystemDetail;


}
