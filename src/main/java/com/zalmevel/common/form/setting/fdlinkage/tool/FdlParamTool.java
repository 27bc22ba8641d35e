/*
 * Turns linkage run parameters into an MD5 fingerprint. generateFieldDtoListMd5 reduces each field
 * DTO to a field id and a string value. It hands that map to generateMd5, which sorts the entries
 * by key, flattens them into one string and hashes it. If anything throws, either method logs the
 * error and returns a generated id instead of a digest.
 */
package com.zalmevel.common.form.setting.fdlinkage.tool;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageFieldOptionDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.common.form.util.list.FormListTool;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FdlParamTool {
    protected static final Logger logger = LoggerFactory.getLogger(FdlParamTool.class);

    /**
     * A null map and an empty map both give "", so they match each other but never a real
     * 32-character hex digest.
     */
    public static String generateMd5(Map<String, List<String>> runParams) {
        if (MapUtils.isEmpty(runParams)) {
            return "";
        }
        try {
            // Example: {b=[2, null], a=[1]} is sorted to a then b and becomes "a_1&b_2,", because
            // null elements turn into empty strings before the comma join. Sorting keeps the
            // digest independent of the map's iteration order. A null key can throw during
            // sorting, and that ends in the catch.
            String generateStr = runParams.entrySet()
                .stream()
                .sorted(Map.Entry.comparingByKey())
                .map(entry -> {
                    List<String> list = FormListTool.listObjToList(entry.getValue(), o -> {
                        return o == null ? "" : o;
                    });
                    return entry.getKey() + "_" + StringUtils.join(list, ",");
                })
                .collect(Collectors.joining("&"));
            return DigestUtils.md5Hex(generateStr);
        } catch (Exception e) {
            logger.error("generateMd5  异常 {}", e.getMessage(), e);
            // This fallback is not derived from runParams, so it cannot be compared with a digest
            // of the same input.
            return IdGenerator.generate() + "";
        }

    }

    public static String generateFieldDtoListMd5(List<FdLinkageRunFieldDto> runFieldDtoList) {
        try {
            // A field with options contributes its option ids joined by commas. Any other field
            // contributes its raw content.
            Map<String, List<String>> listMap = FormListTool.listObjToMapGroup(runFieldDtoList, FdLinkageRunFieldDto::getFieldId, fieldDto -> {
                if (CollectionUtils.isNotEmpty(fieldDto.getOptionList())) {
                    return FormListTool.listJoin(fieldDto.getOptionList(), ",", FdLinkageFieldOptionDto::getId);
                }
                return fieldDto.getContent();
            });
            return generateMd5(listMap);
        } catch (Exception e) {
            logger.error("generateRunFieldListMd5 异常 {}", e.getMessage(), e);
            return IdGenerator.generate() + "";
        }
    }
}
