package com.zalmevel.common.hrm.service.privacy;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.costant.enums.HrmFilterRelationEnum;
import com.zalmevel.common.hrm.costant.enums.HrmPrivacyPublicRangeOption;
import com.zalmevel.common.hrm.domain.privacy.HrmPrivacyRangeDetails;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * 个人信息保密范围明细表
 *
 */
public interface HrmCommonPrivacyRangeDetailsService extends IService<HrmPrivacyRangeDetails> {

    /**
     * 列出个人信息保密字段对应的人员个人可见范围 针对可见范围为下属和不可见的字段
     * <p>
     * 这些字段的特点为 TenantKey：FieldId：Employee 唯一 即这些字段可由个人对每一个员工设定可见范围 不存在默认可见范围
     * 一旦需要遍历员工列表做很多数据库交互 该方法应用主要场景为个人信息页保密字段展现和修改下属个人信息 当系统保密设置修改时 需要清除对应的缓存
     * <p>
     * 先查自定义部分 再查其他部分
     *
     * @param tenantKey
     *            租户
     * @param fieldId
     *            字段Id
     * @param employeeId
     *            员工Id
     * @return 查询结果
     */
    List<HrmPrivacyRangeDetails> personalPrivacyRangeDetails(@NotBlank String tenantKey, @NotNull Long fieldId,
            @NotNull Long employeeId);

    /**
     * 列出个人信息保密某字段的默认可见范围 针对可见范围为公开 人事信息部门 和所有者的字段 这些字段有默认可见范围，可由个人对某一个员工设定或全体员工统一设置同一可见范围
     * <p>
     * 先查默认部分 再查其他部分
     *
     * @param tenantKey
     *            租户
     * @param fieldId
     *            字段Id
     * @return
     */
    List<HrmPrivacyRangeDetails> defaultPrivacyRangeDetails(@NotBlank String tenantKey, @NotNull Long fieldId);

    /**
     * 清除个人设定可见字段的个人可见范围缓存：需使用该缓存情况：
     * 1.个人在保密设置中删除、添加、修改保密员工信息时，删除该员工再重新添加权限
     * @param fieldId 要清除的字段Id
     * @param employeeId 要清除的员工Id
     */
    void removePersonalPrivacyRangeDetailsCache(@NotNull Long fieldId, @NotNull Long employeeId);

    /**
     * 清除默认设定可见字段的默认可见范围缓存：需使用该缓存情况：
     * 1.系统在后台更新字段隐藏类型时，删除该字段的默认设置
     * 2.系统在后台修改定制范围中范围详情时，将所设置字段的默认可见范围更新为同一结果，删除这些字段的默认设置
     * @param fieldId 要清除的字段Id
     */
    void removeDefaultPrivacyRangeDetailsCache(@NotBlank String tenantKey, @NotNull Long fieldId);

    /**
     * 批量清除定制设定可见字段的个人可见范围缓存：需使用该批量清除缓存情况：
     * 1.自定义范围中更改了设置人时 在最后保存设置人时清空所有员工对某字段人员的个人可见范围缓存
     * 2.个人在保密设置中隐藏、显示明文明示/默认可见 全力/默认可见权限信息字段时 再同步数据库完成后清空所有字段可见范围缓存
     */
    void batchRemovePrivacyRangeDetailsCache();


    /**
     * 当前租户是否启用个人信息保密策划
     * @param tenantKey 租户Key
     */
    boolean ifEnablePrivacySetting(String tenantKey);


    /**
     * 根据租户Key和fieldId列表获取 HrmPrivacyRangeDetails列表
     *
     * @param tenantKey
     * @param fieldIdList
     * @return
     */
    List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdIn(String tenantKey, List<Long> fieldIdList);

    /**
     * 根据租户，字段 [ID，人员Id，自定义范围为空] 查范围数据，用于判断 是否某个字段排除掉他 (注意额外条件 --
     * .eq(HrmPrivacyRangeDetails::getCustomRangeId,null))
     *
     * @param tenantKey
     * @param fieldId
     * @param employeeId
     * @return
     */
    List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdAndEmployeeIdAndCustomRangeIdIsNull(String tenantKey,
            Long fieldId, Long employeeId);

    /**
     * 根据租户，字段 [ID，人员Id为空，自定义范围为空] 查范围数据，用于判断当前字段是否显示在默认列表中 (注意额外条件 ---
     * .eq(HrmPrivacyRangeDetails::getCustomRangeId,null))
     *
     * @param tenantKey
     * @param fieldId
     * @return
     */
    List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdAndEmployeeIdIsNullAndCustomRangeIdIsNull(String tenantKey,
            Long fieldId);

    /**
     * 根据租户，字段 [字段ID，员工ID] 查单条数据
     *
     * @param tenantKey
     * @param fieldId
     * @param employeeId
     * @return
     */
    List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdAndEmployeeId(String tenantKey, Long fieldId,
            Long employeeId);

    /**
     * 根据租户，字段 [字段ID，人员ID为空] 查多条数据
     * 
     * @param tenantKey
     * @param fieldId
     * @return
     */
    List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdAndEmployeeIdIsNull(String tenantKey, Long fieldId);

    /**
     * 批量清除fieldId中的指定员工Id
     *
     * @param tenantKey
     *            租户
     * @param fieldIdList
     *            字段id
     */
    void deleteByTenantKeyAndFieldIdInAndEmployeeIdIsNotNull(String tenantKey, List<Long> fieldIdList);

    /**
     * 批量查询指定员工在特定字段列表中的特权列表
     *
     * @param tenantKey
     * @param fieldList
     * @param employeeId
     * @return
     */
    List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdInAndEmployeeId(String tenantKey, List<Long> fieldList,
            Long employeeId);

    /**
     * 批量查询在特权字段列表中的指定员工的特权列表
     * 
     * @param tenantKey
     * @param fieldList
     * @param employeeIdList
     * @return
     */
    List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdInAndEmployeeIdIn(String tenantKey, List<Long> fieldList,
            List<Long> employeeIdList);

    /**
     * Batch form of listByTenantKeyAndFieldIdAndEmployeeIdIsNull. It returns rows that belong to
     * no employee for every field in the list. The list passed here holds field ids.
     */
    List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdInAndEmployeeIdIsNull(String tenantKey,
            List<Long> rangeDetailsList);

    /**
     * 高级保密通过TargetType来标记该规则下所设置值
     *
     * @param tenantKey
     * @param fieldIdList
     * @return
     */
    List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdInAndEmployeeIdIsNotNullAndTargetType(String tenantKey,
            List<Long> fieldIdList, HrmPrivacyPublicRangeOption targetType);

    /**
     * Same as the single targetType variant, except any of several target types matches. collect
     * holds those types as strings. Only rows tied to an employee are returned.
     */
    List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdInAndEmployeeIdIsNotNullAndTargetTypeIn(String tenantKey,
                                                                                                 List<Long> fieldIds,
                                                                                                 List<String> collect);

    /**
     * Returns the ids of fields in fieldIdList that have at least one row tied to an employee.
     * Each field id is returned once.
     */
    List<Long> findDistinctFiledIdByTenantKeyAndFieldIdInAndEmployeeIdIsNotNull(String tenantKey,
            List<Long> fieldIdList);

    /**
     * 获取filedId中dataType包含 events,project,document,workflow但targetType不为公开的fieldId列表
     * 
     * @param tenantKey
     * @param fieldIdList
     * @return
     */
    List<Long> findFiledIdByTenantKeyAndFieldIdInAndDataTypeAndTargetTypeNeAndEmployeeIdIsNotNull(String tenantKey,
            List<Long> fieldIdList, HrmFilterRelationEnum dataType, HrmPrivacyPublicRangeOption targetType);

    /**
     * Unlike listByTenantKeyAndFieldIdInAndEmployeeIdIsNotNullAndDataType below, this is not
     * narrowed to a field list. It covers every field of the tenant that has employee-specific
     * rows of this dataType.
     */
    List<HrmPrivacyRangeDetails> listByTenantKeyAndDataTypeAndEmployeeIdIsNotNull(String tenantKey,
                                                                                  HrmFilterRelationEnum dataType);

    /**
     * 根据范围和数据类型列出所有
     * @param tenantKey 租户
     * @param fieldIdList 范围id
     * @param dataType 数据类型，比如events=事件
     * @return 结果
     */
    List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdInAndEmployeeIdIsNotNullAndDataType(String tenantKey,
                                                                                              List<Long> fieldIdList,
                                                                                              HrmFilterRelationEnum
                                                                                                  dataType);
}
