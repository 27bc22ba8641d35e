package com.zalmevel.common.form.api.rest.form;

import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.dto.form.SimpleFormDto;
import com.zalmevel.common.form.dto.formmanage.FormXmlExportDto;
import com.zalmevel.common.form.dto.formmanage.FormXmlImportDto;
import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.common.form.formmanage.entity.FormCopySourceDataEntity;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.folder.FormFolderRef;
import com.zalmevel.common.form.setting.folder.param.FormFolderRefParam;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageCopyParam;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * 表单接口
 *
 */
public interface FormRest {

    /**
     * Rest 名
     */
    String REST_NAME = "FormRest";

    /**
     * 查询表单（主表/模板）
     *
     * @param formId 表单ID
     * @param user 操作人
     * @return
     */
    Form getById(Long formId, SimpleEmployee user);

    /**
     * 查询表单附件配置
     *
     * @param attachmentParam 附件配置参数
     * @param user 操作人
     * @return 表单附件配置
     * @deprecated
     */
    @Deprecated
    Map<String, FormAttachmentConfig> queryRunAttachConfig(FormAttachmentParam attachmentParam, SimpleEmployee user);

    /**
     * 根据 参数 查询聚合结果
     *
     * @param folderParam 文件夹参数类
     * @param user 操作人
     * @param page 分页
     * @return {@link Page}
     */
    Page<FormFolderRef> pageFormFolderRefByParam(FormFolderRefParam folderParam, SimpleEmployee user,
            Page<FormFolderRef> page);

    /**
     * 根据复制源前的实体生成复制后的表单
     *
     * @param formCopyEntity 表单复制转化前的实体
     * @param user 操作人
     * @return {@link Form}
     */
    Form copyFormByEntity(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 通过数据源前的实体和来源复制方式 获取实体对应的数据源，通过选择复制的方式来选择获取源数据的方式，客户端可以自行实现其他方式的表单复制方式
     *
     * @param formCopyEntity 数据复制源前的表单实体
     * @param user 操作人
     * @return
     */
    FormCopySourceDataEntity getSourceData(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 通过对应数据源查询原始表单数据
     *
     * @param formCopyEntity 表单复制转化前实体
     * @param user 操作人
     * @return {@link FormCopySourceDataEntity}
     */
    FormCopySourceDataEntity getFormSourceData(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 通过对应数据源查询原始表单布局
     *
     * @param formCopyEntity 表单复制转化前实体
     * @param user 操作人
     * @return {@link FormCopySourceDataEntity}
     */
    FormCopySourceDataEntity getLayoutSourceData(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 通过对应数据源查询原始表单样式
     *
     * @param formCopyEntity 表单复制转化前实体
     * @param user 操作人
     * @return {@link FormCopySourceDataEntity}
     */
    FormCopySourceDataEntity getFormStyleSourceData(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 通过对应数据源查询原始页面布局
     *
     * @param formCopyEntity 表单复制转化前实体
     * @param user
     * @return
     */
    FormCopySourceDataEntity getPageLayoutSourceData(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 通过对应数据源查询原始表单其他配置
     *
     * @param formCopyEntity 表单复制转化前实体
     * @param user 操作人
     * @return {@link FormCopySourceDataEntity}
     */
    FormCopySourceDataEntity getConfigSourceData(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 通过对应数据源查询原始表单的视图配置以及主表从表的关系（模板不做处理）
     *
     * @param formCopyEntity 表单复制转化前实体
     * @param user 操作人
     * @return {@link FormCopySourceDataEntity}
     */
    FormCopySourceDataEntity getViewAndSubFormConfigSourceData(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 通过对应数据源查询原始表单字段数据
     *
     * @param formCopyEntity 表单复制转化前实体
     * @param user 操作人
     * @return {@link FormCopySourceDataEntity}
     */
    FormCopySourceDataEntity getFieldSourceData(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 通过对应数据源查询原始表单数据表数据
     *
     * @param formCopyEntity 表单复制转化前实体
     * @param user 操作人
     * @return {@link FormCopySourceDataEntity}
     */
    FormCopySourceDataEntity getFormTableSourceData(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 通过来源查询其他数据源（数据库Netity对象获取内容，查询Netity数据转换最终的表单数据实体）
     *
     * @param formCopyEntity 表单复制转化前实体
     * @param user 操作人
     * @return {@link FormCopySourceDataEntity}
     */
    FormCopySourceDataEntity getOtherSourceData(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 创建表单通过初始化实体
     *
     * @param formInitDto 初始化表单实体
     * @param user 操作人
     * @return {@link Form}
     */
    Form createFormByInitDto(FormInitDto formInitDto, SimpleEmployee user);

    /**
     * 获取表单视图组件联动设置
     *
     * @param fdViewLinkageParam FD表单联动实体
     * @param user 操作人
     * @return {@link List}
     */
    default List<FormViewLinkage> listFullViewLinkageList(FdViewLinkageParam fdViewLinkageParam, SimpleEmployee user) {
        // Without an override this returns null, not an empty list, for any parameter and user, so
        // callers must null-check before iterating. The copyViewLinkageDataList default below has
        // an empty body. With neither method overridden, listing gives null and copying leaves no
        // linkage rules behind, and neither reports an error. An implementation that supports view
        // linkage needs to override both methods to get both reading and copying.
        return null;
    }

    /**
     * 复制视图组件联动规则
     *
     * @param fdViewLinkageCopyParam 实体参数
     * @param user 操作人
     */
    default void copyViewLinkageDataList(FdViewLinkageCopyParam fdViewLinkageCopyParam, SimpleEmployee user) {}

    /**
     * 表单流程的xml导出
     *
     * @param formCopyEntity 数据复制源前的表单实体
     * @param user 操作人
     * @return
     */
    FormXmlExportDto xmlExport(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 表单流程的xml导入
     *
     * @param formCopyEntity 数据复制源前的表单实体
     * @param user 操作人
     * @return
     */
    FormXmlImportDto xmlImport(FormCopyEntity formCopyEntity, SimpleEmployee user);

    /**
     * 判断表单流程前台页面初始化时数据信息
     *
     * @param formParam 表单参数
     * @param user 操作人
     * @return
     */
    boolean checkNewForm(FormParam formParam, SimpleEmployee user);

    /**
     * 根据formIds查询SimpleForm实体列表
     * @Param formIds
     * @Param user
     *
     * @return java.util.List<com.zalmevel.common.form.dto.form.SimpleFormDto>
     */
    List<SimpleFormDto> queryFormByIds(List<Long> formIds, SimpleEmployee user);

    /**
     * 根据formId查询SimpleForm实体
     * @Param formId
     * @Param user
     *
     * @return com.zalmevel.common.form.dto.form.SimpleFormDto
     */
    SimpleFormDto getSimpleFormById(Long formId, SimpleEmployee user);

}
