package com.zalmevel.common.form.formmanage.basesetting;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.dto.setting.FormDataCopyDetailDto;
import com.zalmevel.common.form.dto.setting.FormDataCopyDto;
import com.zalmevel.common.form.metadata.setting.FormDataCopy;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 数据复制配置表 服务类
 */
public interface FormDataCopyService extends IService<FormDataCopy> {

    /**
     * 获取数据复制配置字段详情表列表
     *
     * @param formId   表单id
     * @param operator 当前用户
     * @return 列表
     */
    List<FormDataCopyDetailDto> getCopyDataFieldDetailList(Long formId, SimpleEmployee operator);

    /**
     * 保存数据复制设置接口
     *
     * @param dataInstallDto 数据复制配置表dto
     * @param operator       当前用户
     */
    void saveCopyDataInstall(FormDataCopyDto dataInstallDto, SimpleEmployee operator);

    /**
     * 回显数据复制配置的方法
     *
     * @param dataInstallDto 数据传参实体类
     * @param operator       当前用户
     * @return dto
     */
    FormDataCopyDto getCopyDataInstallDto(FormDataCopyDto dataInstallDto, SimpleEmployee operator);

    /**
     * 根据id删除数据配置,只修改逻辑删除字段
     *
     * @param dataInstallDto 数据传参实体类
     * @param operator       当前用户
     */
    void deleteCopyDataInstall(FormDataCopyDto dataInstallDto, SimpleEmployee operator);

    /**
     * 获取复制数据设置信息
     * @param operator
     * @param dataInstallDto
     * @return
     */
    WeaResult<String> getCopyDataInstallState(FormDataCopyDto dataInstallDto,SimpleEmployee operator);
}
