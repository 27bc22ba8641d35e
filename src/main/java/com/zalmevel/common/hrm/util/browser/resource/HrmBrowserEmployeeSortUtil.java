/*
 * Turns an employee-picker sort request into an ORDER BY fragment and stores it on the page query
 * DTO. buildSortInfo first picks a list of field/direction pairs. Default and contact sorting
 * fetch that list for the tenant and employee through the remote browser service in getEmpSort;
 * other sort types build it in place. It then maps each field to an SQL expression for the current
 * database id. On the same DTO it records which related tables those expressions use, whether
 * pinyin grouping applies and, for channel sorting, the channel id. needBuildSort lets callers
 * skip the step for two cmd values.
 */
package com.zalmevel.common.hrm.util.browser.resource;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.common.hrm.dto.browser.HrmBrowserResourceSortDto;
import com.zalmevel.common.hrm.dto.browser.HrmResourceBrowserPageQueryDto;
import com.zalmevel.common.hrm.dto.browser.param.HrmBrowserResourceSortParam;
import com.zalmevel.common.hrm.dto.browser.result.HrmBrowserResourceSortResult;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBrowserSortDirection;
import com.zalmevel.common.hrm.dto.enums.browser.resource.HrmBrowserResourceSortField;
import com.zalmevel.common.hrm.dto.enums.browser.resource.HrmBrowserResourceSortType;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.remote.browser.HrmRemoteBrowserService;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.framework.rpc.annotation.RpcReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean; apart from the injected remote service it holds no state, so one
 * instance can serve concurrent calls.
 */
@Component
public class HrmBrowserEmployeeSortUtil {

    private static final Logger log = LoggerFactory.getLogger(HrmBrowserEmployeeSortUtil.class);


    /**
     * Lombok generates getters, setters that return this for chaining, a no-argument constructor
     * and an all-argument constructor around the single cmd value.
     */
    @Data
    @Accessors(chain = true)
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Param {
        /**
         * cmd
         */
        private String cmd;
    }

    /**
     * Injected by the RPC framework's reference annotation; only getEmpSort calls it.
     */
    @RpcReference
    private HrmRemoteBrowserService hrmRemoteBrowserService;

    /**
     * Returns false only for the exact strings "external" and "friend"; a null or any other cmd
     * yields true, because the list does not contain null.
     */
    public boolean needBuildSort(String cmd) {
        // 特殊情况不需要构建排序
        return !Arrays.asList(new String[]{"external", "friend"}).contains(cmd);
    }

    /**
     * 构建排序
     *
     * @param queryParam 人员选择框入参
     * @param queryDto   构建得到的SQL查询条件
     */
    public void buildSortInfo(String tenantKey, Long employeeId, Param param, HrmQueryParam queryParam, HrmResourceBrowserPageQueryDto queryDto) {
        // Stays empty for any sort type not matched below, which makes the method return early and
        // leave queryDto untouched.
        List<HrmBrowserResourceSortDto> sortList = Collections.emptyList();
        // A null sort type is treated like defaultSort and contact, so the per-employee list from
        // the remote service is used.
        if (queryParam.getResourceSortType() == null || HrmBrowserResourceSortType.defaultSort.equals(queryParam.getResourceSortType()) || HrmBrowserResourceSortType.contact.equals(queryParam.getResourceSortType())) {
            // 默认排序时从远程获取排序信息
            sortList = getEmpSort(tenantKey, employeeId);
        } else if (HrmBrowserResourceSortType.department.equals(queryParam.getResourceSortType())) {
            // The direction is the enum constant's name, so a missing sortDirection becomes the
            // text of HrmBrowserSortDirection.asc.name() rather than a hard-coded "ASC".
            sortList = Collections.singletonList(new HrmBrowserResourceSortDto().setFieldName(HrmBrowserResourceSortField.DEPARTMENT_NAME.name()).setDirection(Optional.ofNullable(queryParam.getSortDirection()).map(Enum::name).orElse(HrmBrowserSortDirection.asc.name())));
        } else if (HrmBrowserResourceSortType.position.equals(queryParam.getResourceSortType())) {
            // Position sorting uses two keys with the same direction: display order first, then
            // position id to break ties between positions with equal order.
            sortList = Arrays.asList(
                    new HrmBrowserResourceSortDto().setFieldName(HrmBrowserResourceSortField.POSITION_DISPORDER.name()).setDirection(Optional.ofNullable(queryParam.getSortDirection()).map(Enum::name).orElse(HrmBrowserSortDirection.asc.name())),
                    new HrmBrowserResourceSortDto().setFieldName(HrmBrowserResourceSortField.POSITION_ID.name()).setDirection(Optional.ofNullable(queryParam.getSortDirection()).map(Enum::name).orElse(HrmBrowserSortDirection.asc.name()))
            );
        } else if (HrmBrowserResourceSortType.channel.equals(queryParam.getResourceSortType())) {
            // Channel sorting ignores the requested direction and always sorts by the channel sort
            // number in descending order.
            HrmBrowserResourceSortDto dto = new HrmBrowserResourceSortDto().setFieldName(HrmBrowserResourceSortField.CHANNEL_SORT_NUM.name()).setDirection(HrmBrowserSortDirection.desc.name());
            sortList = Collections.singletonList(dto);
        }
        // A separate if rather than another else-if, so a username sort replaces whatever list the
        // branches above produced.
        if (HrmBrowserResourceSortType.username.equals(queryParam.getResourceSortType())) {
            // 按照名字排序，这里直接覆盖
            sortList = Collections.singletonList(new HrmBrowserResourceSortDto().setFieldName(HrmBrowserResourceSortField.EMP_NAME.name()).setDirection(Optional.ofNullable(queryParam.getSortDirection()).map(Enum::name).orElse(HrmBrowserSortDirection.asc.name())));
        }
        // Also covers a null list from the remote service, since hutool's isEmpty treats null as
        // empty.
        if (CollectionUtil.isEmpty(sortList)) {
            return;
        }
        // The dialect is read from the static database id and lowercased, so the comparisons below
        // and in generateChineseSort need only lowercase literals.
        String databaseId = WeaDatabaseIdProvider.databaseId.toLowerCase();
        boolean isSqlserver = "sqlserver".equals(databaseId);
        boolean isMySql = "mysql".equals(databaseId);
        boolean isDm = "dm".equals(databaseId);
        // 设置拼音分组
        boolean showPinyinGroup = false;
        // Holds one SQL expression per sort entry, in sortList order; a field name not matched
        // below adds nothing.
        List<String> sortSqlList = new ArrayList<>(16);

        Iterator<HrmBrowserResourceSortDto> sortIterator = sortList.iterator();
        while (sortIterator.hasNext()) {
            HrmBrowserResourceSortDto sort = sortIterator.next();
            // Field names are matched against the enum constant names ignoring case, so names from
            // the remote service need not be upper case.
            if (HrmBrowserResourceSortField.EMP_ID.name().equalsIgnoreCase(sort.getFieldName())) {
                // SQL Server keys use unqualified names like id, created and departmentName. These
                // must match the column names of the SQL Server query, not the E/d/s/p aliases
                // used elsewhere.
                if (isSqlserver) {
                    sortSqlList.add(" id " + sort.getDirection());
                } else {
                    sortSqlList.add(" E.ID " + sort.getDirection());
                }
            } else if (HrmBrowserResourceSortField.EMP_CREATE_TIME.name().equalsIgnoreCase(sort.getFieldName())) {
                if (isSqlserver) {
                    sortSqlList.add(" created " + sort.getDirection());
                } else {
                    sortSqlList.add(" E.created " + sort.getDirection());
                }
            } else if (HrmBrowserResourceSortField.EMP_DSPORDER.name().equalsIgnoreCase(sort.getFieldName())) {
                if (isSqlserver) {
                    // Uses the SQL Server helper so that nulls go last when ascending and first
                    // when descending.
                    sortSqlList.add(generateSqlserverNullLastSql("dsporder", sort.getDirection()));
                } else if (isMySql) {
                    // Negating the column and flipping the direction keeps the numeric order while
                    // changing where nulls fall. MySQL sorts nulls as smallest, so ASC on 1, 5 and
                    // null becomes -E.DSPORDER DESC, giving 1, 5, null.
                    sortSqlList.add(" -E.DSPORDER " + ("ASC".equalsIgnoreCase(sort.getDirection()) ? "DESC" : "ASC"));
                } else if (isDm) {
                    // Replacing null with a large constant gives the same null placement as the
                    // other dialects: last when ascending, first when descending.
                    sortSqlList.add(" NVL(E.DSPORDER , 999999999) " + sort.getDirection());
                } else {
                    sortSqlList.add(" E.DSPORDER " + sort.getDirection());
                }
            } else if (HrmBrowserResourceSortField.EMP_NAME.name().equalsIgnoreCase(sort.getFieldName())) {
                // Pinyin grouping is switched on only when the name is the first key that produced
                // SQL; a name sort after, say, department order leaves it false.
                if (CollectionUtil.isEmpty(sortSqlList)) {
                    showPinyinGroup = true;
                }
                if (isSqlserver) {
                    sortSqlList.add(" PINYIN " + sort.getDirection());
                } else {
                    sortSqlList.add(" E.PINYIN " + sort.getDirection());
                }
            } else if (HrmBrowserResourceSortField.EMP_HIRE_DATE.name().equalsIgnoreCase(sort.getFieldName())) {
                if (isSqlserver) {
                    sortSqlList.add(" hiredate " + sort.getDirection());
                } else {
                    sortSqlList.add(" E.HIREDATE " + sort.getDirection());
                }
            } else if (HrmBrowserResourceSortField.DEPARTMENT_DSPORDER.name().equalsIgnoreCase(sort.getFieldName())) {
                // Each table key is added at most once, so several department fields in one sort
                // list still record "department" a single time; the expressions below use alias d.
                if (!queryDto.getSortIncludeTbList().contains("department")) {
                    queryDto.getSortIncludeTbList().add("department");
                }
                if (isSqlserver) {
                    sortSqlList.add(generateSqlserverNullLastSql("departmentDisporder", sort.getDirection()));
                } else if (isMySql) {
                    sortSqlList.add(" -d.DISPORDER " + ("ASC".equalsIgnoreCase(sort.getDirection()) ? "DESC" : "ASC"));
                } else if (isDm) {
                    sortSqlList.add(" NVL(d.DISPORDER , 999999999) " + sort.getDirection());
                } else {
                    sortSqlList.add(" d.DISPORDER " + sort.getDirection());
                }
            } else if (HrmBrowserResourceSortField.DEPARTMENT_NAME.name().equalsIgnoreCase(sort.getFieldName())) {
                if (!queryDto.getSortIncludeTbList().contains("department")) {
                    queryDto.getSortIncludeTbList().add("department");
                }
                if (isSqlserver) {
                    sortSqlList.add(" departmentName " + sort.getDirection());
                } else {
                    // Non-SQL Server dialects sort Chinese names by an encoding- or
                    // collation-based expression from generateChineseSort rather than by raw
                    // value.
                    sortSqlList.add(generateChineseSort("d.NAME", sort.getDirection(), databaseId));
                }
            } else if (HrmBrowserResourceSortField.ORG_TREE_ORDER.name().equalsIgnoreCase(sort.getFieldName())) {
                if (!queryDto.getSortIncludeTbList().contains("department")) {
                    queryDto.getSortIncludeTbList().add("department");
                }
                if (isSqlserver) {
                    sortSqlList.add(generateSqlserverNullLastSql("org_tree_order", sort.getDirection()));
                } else if (isMySql) {
                    sortSqlList.add(" -d.org_tree_order " + ("ASC".equalsIgnoreCase(sort.getDirection()) ? "DESC" : "ASC"));
                } else if (isDm) {
                    sortSqlList.add(" NVL(d.org_tree_order , 999999999) " + sort.getDirection());
                } else {
                    sortSqlList.add(" d.org_tree_order " + sort.getDirection());
                }
            } else if (HrmBrowserResourceSortField.SUBCOMPANY_DSPORDER.name().equalsIgnoreCase(sort.getFieldName())) {
                // Subcompany expressions use alias s and register "subcompany" once in the same
                // way.
                if (!queryDto.getSortIncludeTbList().contains("subcompany")) {
                    queryDto.getSortIncludeTbList().add("subcompany");
                }
                if (isSqlserver) {
                    sortSqlList.add(generateSqlserverNullLastSql("subcompanyDisporder", sort.getDirection()));
                } else if (isMySql) {
                    sortSqlList.add(" -s.DISPORDER " + ("ASC".equalsIgnoreCase(sort.getDirection()) ? "DESC" : "ASC"));
                } else if (isDm) {
                    sortSqlList.add(" NVL(s.DISPORDER , 999999999) " + sort.getDirection());
                } else {
                    sortSqlList.add(" s.DISPORDER " + sort.getDirection());
                }
            } else if (HrmBrowserResourceSortField.SUBCOMPANY_NAME.name().equalsIgnoreCase(sort.getFieldName())) {
                if (!queryDto.getSortIncludeTbList().contains("subcompany")) {
                    queryDto.getSortIncludeTbList().add("subcompany");
                }
                if (isSqlserver) {
                    sortSqlList.add(" subcompanyName " + sort.getDirection());
                } else {
                    sortSqlList.add(generateChineseSort("s.NAME", sort.getDirection(), databaseId));
                }
            } else if (HrmBrowserResourceSortField.POSITION_NAME.name().equalsIgnoreCase(sort.getFieldName())) {
                // Position expressions use alias p and register "position" once.
                if (!queryDto.getSortIncludeTbList().contains("position")) {
                    queryDto.getSortIncludeTbList().add("position");
                }
                if (isSqlserver) {
                    sortSqlList.add(" positionName " + sort.getDirection());
                } else {
                    sortSqlList.add(generateChineseSort("p.NAME", sort.getDirection(), databaseId));
                }
            } else if (HrmBrowserResourceSortField.POSITION_DISPORDER.name().equalsIgnoreCase(sort.getFieldName())) {
                if (!queryDto.getSortIncludeTbList().contains("position")) {
                    queryDto.getSortIncludeTbList().add("position");
                }
                if (isSqlserver) {
                    sortSqlList.add(generateSqlserverNullLastSql("positionDisporder", sort.getDirection()));
                } else if (isMySql) {
                    sortSqlList.add(" -p.DISPORDER " + ("ASC".equalsIgnoreCase(sort.getDirection()) ? "DESC" : "ASC"));
                } else if (isDm) {
                    sortSqlList.add(" NVL(p.DISPORDER , 999999999) " + sort.getDirection());
                } else {
                    sortSqlList.add(" p.DISPORDER " + sort.getDirection());
                }
            } else if (HrmBrowserResourceSortField.POSITION_ID.name().equalsIgnoreCase(sort.getFieldName())) {
                if (!queryDto.getSortIncludeTbList().contains("position")) {
                    queryDto.getSortIncludeTbList().add("position");
                }
                if (isSqlserver) {
                    sortSqlList.add(generateSqlserverNullLastSql("posiOrderId", sort.getDirection()));
                } else if (isMySql) {
                    sortSqlList.add(" -p.ID " + ("ASC".equalsIgnoreCase(sort.getDirection()) ? "DESC" : "ASC"));
                } else if (isDm) {
                    sortSqlList.add(" NVL(p.ID , 99999999999999999999) " + sort.getDirection());
                } else {
                    sortSqlList.add(" p.ID " + sort.getDirection());
                }
            } else if (HrmBrowserResourceSortField.CHANNEL_SORT_NUM.name().equalsIgnoreCase(sort.getFieldName())) {
                // Without a channel id this entry adds no SQL, no table key and no culOnId, so the
                // sort falls back to the remaining keys and the id tiebreaker.
                if (queryParam.getChannelId() != null) {
                    if (!queryDto.getSortIncludeTbList().contains("channel_user_link")) {
                        queryDto.getSortIncludeTbList().add("channel_user_link");
                    }
                    // The channel id is copied onto the DTO so the channel link, used here under
                    // alias cul, can be limited to that channel.
                    queryDto.setCulOnId(queryParam.getChannelId());
                    if (isSqlserver) {
                        sortSqlList.add(" sortNum " + sort.getDirection());
                    } else {
                        sortSqlList.add(" cul.sort_num " + sort.getDirection());
                    }
                }
            }
        }

        // Always written, which resets a previous true value on a reused DTO when the name is not
        // the leading key.
        queryDto.setShowPinyinGroup(showPinyinGroup);

        // 默认按照员工id兜底排序
        if (sortList.stream().noneMatch(sortDto -> HrmBrowserResourceSortField.EMP_ID.name().equals(sortDto.getFieldName()))) {
            if (isSqlserver) {
                sortSqlList.add(" ID ");
            } else {
                sortSqlList.add(" E.ID ");
            }
        }

        // Entries are joined with commas. For example, a department sort with no direction on
        // MySQL becomes " CONVERT(d.NAME using gbk) asc, E.ID ".
        queryDto.setSortSql(String.join(",", sortSqlList));
    }

    /**
     * 生成SQL Server null值排序SQL
     *
     * @param field     字段名
     * @param direction 排序方向
     * @return 排序SQL
     */
    private String generateSqlserverNullLastSql(String field, String direction) {
        // Every direction other than a case-insensitive "DESC", null included, takes the ascending
        // branch.
        String sortSql = "";
        if ("DESC".equalsIgnoreCase(direction)) {
            // The CASE key has no direction of its own and so sorts ascending: descending gives
            // nulls 0 and puts them first, while ascending gives them 1 and puts them last, before
            // the field itself is sorted.
            sortSql = " case when " + field + " is null then 0 else 1 end,  " + field + " DESC";
        } else {
            sortSql = " case when " + field + " is null then 1 else 0 end,  " + field + " ASC";
        }
        return sortSql;
    }

    /**
     * 生成中文拼音排序SQL
     *
     * @param field      字段名
     * @param direction  排序方向
     * @param databaseId 数据库类型
     * @return 排序SQL
     */
    private String generateChineseSort(String field, String direction, String databaseId) {
        // The database id arrives already lowercased from buildSortInfo. Dialects not named here,
        // dm among them, fall through to a plain column sort.
        if ("mysql".equals(databaseId)) {
            return " CONVERT(" + field + " using gbk) " + direction;
        } else if ("oracle".equals(databaseId)) {
            // Oracle sorts by the Chinese pinyin collation key via nlssort.
            return " nlssort(" + field + ", 'NLS_SORT=SCHINESE_PINYIN_M') " + direction;
        } else if ("postgresql".equals(databaseId)) {
            // PostgreSQL compares the GBK-encoded bytes of the value, matching the MySQL GBK
            // conversion.
            return " convert_to(" + field + ", 'GBK') " + direction;
        }
        return " " + field + " " + direction;
    }


    /**
     * 获取排序信息
     *
     * @param tenantKey
     * @param employeeId
     * @return {@link List}<{@link HrmBrowserResourceSortDto}>
     */
    public List<HrmBrowserResourceSortDto> getEmpSort(String tenantKey, Long employeeId) {
        try {
            // A new, empty parameter object is sent, so the result depends only on the tenant key
            // and employee id.
            HrmBrowserResourceSortResult sortResult = hrmRemoteBrowserService.getResourceSort(tenantKey, employeeId, new HrmBrowserResourceSortParam());
            // Whatever list the service returns, null included, goes straight to the caller;
            // buildSortInfo returns early on null or empty.
            return sortResult.getSortList();
        } catch (Exception e) {
            // Any failure, including a null result that fails on getSortList, is logged with its
            // message only, and an empty list is returned. The caller then writes no sort SQL
            // instead of failing the query.
            log.error("请求排序信息失败：{}", e.getMessage());
            return Collections.emptyList();
        }
    }

}
