/*
 * Holds the filters, prebuilt SQL fragments, sort settings and flags for a paged search over HR
 * resource records, set through Lombok's chained setters. Several ID-list setters also store the
 * same list split into consecutive groups of at most 900, so callers can read either the whole
 * list or the groups. Each group field is refreshed only by its own setter, so a list and its
 * groups stay in step only when the list is set that way.
 */
package com.zalmevel.common.hrm.dto.browser;

import cn.hutool.core.collection.CollectionUtil;

import com.google.common.collect.Lists;

import lombok.Data;
import lombok.experimental.Accessors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lombok does not generate a setter that is already written by hand, so the explicit setters below
 * replace the generated ones for those fields.
 */
@Data
@Accessors(chain = true)
public class HrmResourceBrowserPageQueryDto {
    private Long curEmployeeId;// 当前用户
    private boolean containUnavailable = false;// 是不是要显示无效人员
    private boolean containDelParttime = false;// 兼职人员是否要显示
    private boolean containOuter = false;
    private Long virtualId;// 当虚拟对应用不为空的时候才可以用
    private List<Long> idList;// 直接基于ID查
    private List<List<Long>> idGroupList;// 直接基于ID查-分组
    private List<Long> invIdList;// 不需要的ID
    private List<List<Long>> invIdGroupList;// 不需要的ID-分组
    /**
     * 旧的状态过滤，已不推荐使用
     */
    @Deprecated
    private List<String> statusList;// 状态过滤 旧代码
    private String keywordSql;// 这下免得各种find in set 在外面提前处理好
    private String autoCompleteSql;// 自动补全
    private String pinyinIdxSql;// 自动补全

    // 底下两个是suffix范围的sql
    private List<String> sqlList = new ArrayList<>();// 与用户相关的 0 一般条件 1 兼职
    private List<String> normalSqlList = new ArrayList<>();// 与用户相关的 一般条件
    private List<String> parttimeSqlList = new ArrayList<>();//与用户相关的 兼职

    private String sortSql;// 排序
    private List<String> sortIncludeTbList = new ArrayList<>(4);// 排序要的表

    // 设置时同步按 900 个一组拆分
    private List<Long> orgIdList;
    private List<List<Long>> orgIdGroupList;
    private List<Long> extraRelateEmpIdList;
    private List<List<Long>> extraRelateEmpIdGroupList;
    private boolean showPinyinGroup = false;// 需不需要自动去通过拼音
    private long topTotal;
    private long searchStart;
    private boolean disableDetach = false;// 禁用分权
    private List<Long> disableDeatchOrgIdList;
    private List<List<Long>> disableDeatchOrgIdGroupList;
    private List<Integer> friendLinkStatusList;// 代表要有特殊过滤 不等于空就是要过滤
    private List<String> innerFriendSqlList = new ArrayList<>();//内部好友的sql
    private List<Long> inWithOuterIdList;// 有内部好友存在的
    private List<List<Long>> inWithOuterIdGroupList;// 有内部好友存在的

    private List<String> sqlCommonList = new ArrayList<>();// 通用的管用条件 比如密级什么的 只要有复用的就放这里

    // 标签相关
    private Long channelId;
    private boolean managerDimissionView = false;

    private boolean containsNoneAccount = false;// 包含无账号

    private boolean beExternal;// 是外部人员

    private boolean openExtraOrgOrder;

    private Long culOnId;

    /**
     * Explicit setter that returns this, matching the chained style of the generated setters.
     */
    public HrmResourceBrowserPageQueryDto setChannelId(Long channelId) {
        this.channelId = channelId;
        return this;
    }

    public HrmResourceBrowserPageQueryDto setIdList(List<Long> idList) {
        this.idList = idList;
        // Lists.partition yields consecutive sublists backed by idList, so 2000 ids become groups
        // of 900, 900 and 200. A null or empty list gives an empty group list rather than null.
        this.idGroupList = CollectionUtil.isNotEmpty(idList) ? Lists.partition(idList, 900) : Collections.emptyList();
        return this;
    }

    /**
     * Groups follow the same 900-per-group split and empty-on-null-or-empty rule as setIdList.
     */
    public HrmResourceBrowserPageQueryDto setInvIdList(List<Long> invIdList) {
        this.invIdList = invIdList;
        this.invIdGroupList = CollectionUtil.isNotEmpty(invIdList) ?
                Lists.partition(invIdList, 900) : Collections.emptyList();
        return this;
    }

    public HrmResourceBrowserPageQueryDto setOrgIdList(List<Long> orgIdList) {
        this.orgIdList = orgIdList;
        this.orgIdGroupList = CollectionUtil.isNotEmpty(orgIdList) ?
                Lists.partition(orgIdList, 900) : Collections.emptyList();
        return this;
    }

    public HrmResourceBrowserPageQueryDto setExtraRelateEmpIdList(List<Long> extraRelateEmpIdList) {
        this.extraRelateEmpIdList = extraRelateEmpIdList;
        this.extraRelateEmpIdGroupList = CollectionUtil.isNotEmpty(extraRelateEmpIdList) ?
                Lists.partition(extraRelateEmpIdList, 900) : Collections.emptyList();
        return this;
    }

    /**
     * Unlike the chained setters above, this returns void and maps a null list to null groups
     * rather than an empty list. An empty list still partitions to an empty group list, so readers
     * must handle both null and empty.
     */
    public void setDisableDeatchOrgIdList(List<Long> disableDeatchOrgIdList) {
        this.disableDeatchOrgIdList = disableDeatchOrgIdList;
        if (disableDeatchOrgIdList == null) {
            this.disableDeatchOrgIdGroupList = null;
            return;
        }
        this.disableDeatchOrgIdGroupList = Lists.partition(disableDeatchOrgIdList, 900);
    }

    /**
     * Same null-to-null and 900-per-group behaviour as setDisableDeatchOrgIdList, also without
     * chaining.
     */
    public void setInWithOuterIdList(List<Long> inWithOuterIdList) {
        this.inWithOuterIdList = inWithOuterIdList;
        if (inWithOuterIdList == null) {
            this.inWithOuterIdGroupList = null;
            return;
        }
        this.inWithOuterIdGroupList = Lists.partition(inWithOuterIdList, 900);
    }
}
