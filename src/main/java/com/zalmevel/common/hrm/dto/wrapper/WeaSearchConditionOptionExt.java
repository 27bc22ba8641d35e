/*
 * Adds a nullable single flag to a search-condition option; Lombok's generated equals and hashCode
 * here compare only this field, not inherited ones.
 */
package com.zalmevel.common.hrm.dto.wrapper;

import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class WeaSearchConditionOptionExt extends WeaSearchConditionOption {
    /**
     * 是否为单选模式
     */
    private Boolean single;
}
