/*
 * Bundles a page of display format config DTOs with a list of field ids, and convertToMap flattens
 * the pair into a two-entry map.
 */
package com.zalmevel.common.form.dto.relate;

import com.zalmevel.teams.core.orm.mybatis.Page;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormDisplayFormatConfigProcessDto implements Serializable {
    private static final long serialVersionUID = 5139596392728450742L;

    private Page<FormDisplayFormatConfigDto> page;

    private List<String> fieldIds;

    public Page<FormDisplayFormatConfigDto> getPage() {
        return page;
    }

    public void setPage(Page<FormDisplayFormatConfigDto> page) {
        this.page = page;
    }

    public List<String> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(List<String> fieldIds) {
        this.fieldIds = fieldIds;
    }

    /**
     * dto转map
     * @param dto
     * @return
     */
    public static Map<String,Object> convertToMap(FormDisplayFormatConfigProcessDto dto){
        // A null dto gives an empty map; otherwise both keys are present even when their values
        // are null, since HashMap accepts null values.
        Map<String,Object> map = new HashMap<>(2);
        if (dto != null){
            map.put("page",dto.getPage());
            map.put("fieldIds",dto.getFieldIds());
        }
        return map;
    }
}
