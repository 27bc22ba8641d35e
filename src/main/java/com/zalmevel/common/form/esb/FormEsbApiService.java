package com.zalmevel.common.form.esb;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.entity.esb.dto.FormEsbApiDto;
import com.zalmevel.common.form.entity.esb.param.FormEsbApiParam;
import com.zalmevel.common.form.entity.esb.param.FormEsbCopyParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * ESB data-source operations for forms: builds request values from form data, maps responses back
 * to form data, and copies or deletes interface configuration.
 */
public interface FormEsbApiService {


    /**
     * 执行接口信息拉取
     * @param esbApiParam  数据源接口信息
     * @param formUser  当前登录人
     */
    FormEsbApiDto executeEsbFlow(FormEsbApiParam esbApiParam, FormUser formUser);

    /**
     * 生成接口所需要的的源值
     * @param esbApiParam  接口参数闭包
     * @param formUser  表单用户
     */
    FormEsbApiDto buildFormDataToEsbData(FormEsbApiParam esbApiParam, FormUser formUser) throws Exception;

    /**
     * 将接口返回值转换为表单数据
     * @param esbApiParam  接口参数闭包
     * @param formUser  表单用户
     */
    FormEsbApiDto buildEsbDataToFormData(FormEsbApiParam esbApiParam, FormUser formUser);

    /**
     * 按照接口Id 和租户key 查询所有对应接口下的所有参数数据
     * @param esbIdList  接口id list
     * @param tenantKey  租户id
     */
    Map<Long, Map<String, List<String>>> queryEsbFieldParams(List<Long> esbIdList, String tenantKey);
    /**
     * 复制esb配置
     */
    Map<String, String> copyEsbFlow(FormEsbCopyParam formEsbCopyParam, SimpleEmployee simpleEmployee);

    /**
     * 复制esb配置
     */
    @Deprecated
    Map<String, String> copyEsbFlow(
            Long id,
            List<String> esbIds,
            Map<String, Map<Object, Object>> idMap,
            SimpleEmployee simpleEmployee
    );


    /**
     * Deletes the interface configuration of the given source ids for the given employee.
     */
    void deleteEsbByIds(List<Long> sourceIds, SimpleEmployee simpleEmployee);
}
