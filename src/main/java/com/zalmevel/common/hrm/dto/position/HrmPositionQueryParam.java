/*
 * Collects SQL strings and a list of ids; this bean does not implement Serializable.
 */
package com.zalmevel.common.hrm.dto.position;

import lombok.Data;
import lombok.experimental.Accessors;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取岗位表字段信息 sql
 */
@Data
@Accessors(chain = true)
public class HrmPositionQueryParam {
    /**
     * Starts as an empty ArrayList so callers can add to it at once, though a setter call can
     * still replace it, even with null.
     */
    private List<String> sqlList = new ArrayList<>();
    private List<Long> ids;

}
