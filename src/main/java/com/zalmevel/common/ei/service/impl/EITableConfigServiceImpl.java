package com.zalmevel.common.ei.service.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.ei.bean.EITableConfigRecordDTO;
import com.zalmevel.common.ei.config.ExportConfig;
import com.zalmevel.common.ei.dao.EITableConfigRecordMapper;
import com.zalmevel.common.ei.service.EITableConfigService;
import com.zalmevel.common.ei.utils.Util;

import java.util.Arrays;
import java.util.Date;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Checks the structure of each configured table (table ei_table_config_record): the columns the
 * table has now are compared with the columns kept at the last check (checkColumn, lower case,
 * comma separated); modifyStatus says whether they changed ("true") or not ("false"), and the
 * columns now seen are kept for the next check. A record's configuration (configJson) is its
 * table's export configuration; a record without a table name is left as it is.
 */
@Service
public class EITableConfigServiceImpl implements EITableConfigService {

    private static final Logger logger = LoggerFactory.getLogger(EITableConfigServiceImpl.class);

    @Resource
    private EITableConfigRecordMapper tableConfigRecordMapper;

    @Override
    public void checkTableConfig() {
        for (EITableConfigRecordDTO record : tableConfigRecordMapper.listInUse()) {
            ExportConfig config = StringUtils.isBlank(record.getConfigJson()) ? null : JSON.parseObject(record.getConfigJson(), ExportConfig.class);
            String tableName = Objects.isNull(config) ? "" : Util.null2String(config.getTableName()).trim();
            if (tableName.isEmpty()) {
                logger.warn("EITableConfigService checkTableConfig record:{} has no table name", record.getId());
                continue;
            }
            String nowColumns = String.join(",", tableConfigRecordMapper.listColumns(tableName));
            String keptColumns = Arrays.stream(Util.null2String(record.getCheckColumn()).split(","))
                    .map(item -> item.trim().toLowerCase()).filter(StringUtils::isNotEmpty).collect(Collectors.joining(","));
            boolean modified = StringUtils.isNotEmpty(keptColumns) && !keptColumns.equals(nowColumns);
            record.setCheckColumn(nowColumns);
            record.setModifyStatus(String.valueOf(modified));
            record.setUpdateTime(new Date());
            tableConfigRecordMapper.updateCheck(record);
        }
    }
}
