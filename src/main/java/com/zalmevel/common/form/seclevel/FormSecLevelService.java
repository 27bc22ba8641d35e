package com.zalmevel.common.form.seclevel;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.datasecurity.enums.ClassificationItem;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 表单密级能力Service
 *
 */
public interface FormSecLevelService {

    /**
     * 是否开启等保三级
     * @param tenantKey
     */
    boolean isOpenClassifiedProtection(String tenantKey);

    /**
     * 单个数据-过滤密级低的数据选项
     * @param formData 表单数据
     * @param secretLevel 安全密级
     * @param employee 员工
     */
    FormData filterData(FormData formData, int secretLevel, SimpleEmployee employee) ;

    /**
     * 批量数据-过滤密级低的数据选项
     * @param formDatas 表单多条数据对象
     * @param secretLevel 安全密级
     * @param employee 员工
     */
    List<FormData> filterDatas(List<FormData> formDatas, int secretLevel, SimpleEmployee employee);

    /**
     * 验证资源安全密级
     * @param resourceIds 资源编号
     * @param module 资源模块
     * @param itemCode 资源类型
     * @param secLevelRank 安全密级
     */
    List<String> filterResourceSeclevel(List<String> resourceIds, EntityType module, ClassificationItem itemCode, int secLevelRank, SimpleEmployee employee);

    /**
     * 单个数据-添加资源安全密级
     * @param formData 表单数据
     * @param employee 员工
     */
    FormData appendDataOptionObj(FormData formData, SimpleEmployee employee) ;

    /**
     * 批量数据-添加资源安全密级
     * @param formDatas 多条表单数据对象
     * @param employee 员工
     */
    List<FormData> appendDataOptionObjs(List<FormData> formDatas, SimpleEmployee employee);
}
