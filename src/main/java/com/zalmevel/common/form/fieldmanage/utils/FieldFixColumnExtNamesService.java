/*
 * Builds a new lowercase list of reserved names on each call: first the database keywords that
 * PhysicalTableDataUtils returns for the configured key setting, then its fixed column names.
 * Duplicates are not removed.
 */
package com.zalmevel.common.form.fieldmanage.utils;

import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service(value = "fieldFixColumnExtNamesService")
public class FieldFixColumnExtNamesService {

    /**
     *需要判断的数据库关键词
     */
    @Value("${com.form.check.db.new.keys:all}")
    private String checkNewDbKeys = "all";

    /**
     * 获取系统读写时忽略规则限制的字段名（数据库关键词及固定列名，小写）
     * @return
     */
    public List<String> getFieldFixColumnExtNames() {
        List<String> fieldFixColumnExtNames = new ArrayList<>();

        String[] databaseKeys = PhysicalTableDataUtils.getDatabaseKeys(checkNewDbKeys);
        for (String databaseKey : databaseKeys) {
            fieldFixColumnExtNames.add(databaseKey.toLowerCase(Locale.ROOT));
        }

        String[] fixColumnNames = PhysicalTableDataUtils.FIX_COLUMN_NAMES;
        for (String databaseKey : fixColumnNames) {
            fieldFixColumnExtNames.add(databaseKey.toLowerCase(Locale.ROOT));
        }

        return fieldFixColumnExtNames;
    }

}
