/*
 * Holds SQL string lists for normal and part-time people; both start as empty lists, so callers
 * can append without a null check.
 */
package com.zalmevel.common.hrm.dto.browser;

import lombok.Data;
import lombok.experimental.Accessors;

import java.util.ArrayList;
import java.util.List;

@Data
@Accessors(chain = true)
public class HrmBrowserFilterInfoResultDto {
    private List<String> customNormalSqlList = new ArrayList<>();

    private List<String> customParttimeSqlList = new ArrayList<>();
}
