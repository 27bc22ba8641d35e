/*
 * Turns a loosely typed map into an ID-plus-type browser entry. It returns null unless the map has
 * a numeric id and one of the accepted types, and reads the subordinate flag and employee ID list
 * leniently.
 */
package com.zalmevel.common.hrm.dto.browser;

import cn.hutool.core.collection.CollectionUtil;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * <p>小微应用用 ID + 类型 浏览框对象</p>
 **/
@Data
@Accessors(chain = true)
public class HrmResourceBrowserIdWithGroupDto {

    public static List<String> validTypeList = Arrays.asList("department", "channel", "subcompany");

    private Long id;

    private String type;

    private Boolean containSub = false;

    private List<Long> empIds;

    public static HrmResourceBrowserIdWithGroupDto getInstanceFromMapIfValid(Object data) {
        if (!(data instanceof Map)) {
            return null;
        }
        Map dataMap = (Map)data;
        if (CollectionUtil.isEmpty(dataMap)) {
            return null;
        }
        // 检查ID和类型
        String idStr = Objects.toString(dataMap.get("id"), "");
        if (!isParsableLong(idStr)) {
            return null;
        }
        // Lowercasing makes the type match case-insensitive, so "Department" is accepted.
        String type = Objects.toString(dataMap.get("type"), "").toLowerCase();
        if (!validTypeList.contains(type)) {
            return null;
        }
        // 是否包含下级
        boolean containSub = "true".equalsIgnoreCase(Objects.toString(dataMap.get("containSub"), ""));
        HrmResourceBrowserIdWithGroupDto dto = new HrmResourceBrowserIdWithGroupDto().setId(Long.parseLong(idStr)).setType(type).setContainSub(containSub);
        // 追加人员ID集合
        List<Long> empIds = Collections.emptyList();
        Object empIdsObj = dataMap.get("empIds");
        if (empIdsObj instanceof List) {
            // Each element is stringified and kept only if it parses, then duplicates drop in
            // first-seen order: [3, "x", "3", 5] gives [3, 5]. A non-list value leaves the empty
            // list.
            empIds = ((List<Object>)empIdsObj).stream()
                    .map(Objects::toString)
                    .filter(HrmResourceBrowserIdWithGroupDto::isParsableLong)
                    .map(Long::parseLong)
                    .distinct()
                    .collect(Collectors.toList());
        }
        dto.setEmpIds(empIds);
        return dto;
    }

    /**
     * Null, blank or out-of-range text throws NumberFormatException, so these report false.
     */
    public static boolean isParsableLong(String value) {
        try {
            Long.parseLong(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
