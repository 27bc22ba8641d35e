/*
 * Lists the permission points for form features, each constant pairing a name with a Chinese
 * description of the feature area and operation it covers. Constants are grouped by area, and most
 * areas have create, update, delete, single-select and list-select variants. Some areas carry only
 * a subset of these or special actions such as save, preview or history restore. The description
 * is set once by the constructor and read through getDescription.
 */
package com.zalmevel.common.form.enums.auth;

/**
 * @Descrition 表单权限点枚举类
 */
public enum FormAuthenticationEnum {

	/*
	 * 表单管理授权码
	 */
	FORM_MANAGE_CREATE("表单管理：创建数据"),
	FORM_MANAGE_UPDATE("表单管理：更新数据"),
	FORM_MANAGE_DELETE("表单管理：删除数据"),
	FORM_MANAGE_SELECT("表单管理：单条数据查询"),
	FORM_MANAGE_SELECT_LIST("表单管理：批量数据查询"),
	FORM_MANAGE_COPY("表单管理：复制数据"),
	
	/*
	 * 表单设置授权码
	 */
	FORM_BASE_SETTING_CREATE("表单设置：创建数据"),
	FORM_BASE_SETTING_SELECT("表单设置：单条数据查询"),
	FORM_BASE_SETTING_SELECT_LIST("表单设置：批量数据查询"),
	FORM_BASE_SETTING_UPDATE("表单设置：更新数据"),
	FORM_BASE_SETTING_DELETE("表单设置：删除数据"),
	
	/*
	 * 字段管理授权码
	 */
	FORM_FIELD_MANAGE_CREATE("字段管理：创建数据"),
	FORM_FIELD_MANAGE_UPDATE("字段管理：更新数据"),
	FORM_FIELD_MANAGE_DELETE("字段管理：删除数据"),
	FORM_FIELD_MANAGE_SELECT("字段管理：单条数据查询"),
	FORM_FIELD_MANAGE_SELECT_LIST("字段管理：批量数据查询"),
	
	/*
	 * 布局管理授权码
	 */
	FORM_LAYOUT_MANAGE_CREATE("布局管理：创建数据"),
	FORM_LAYOUT_MANAGE_UPDATE("布局管理：更新数据"),
	FORM_LAYOUT_MANAGE_DELETE("布局管理：删除数据"),
	FORM_LAYOUT_MANAGE_SELECT("布局管理：单条数据查询"),
	FORM_LAYOUT_MANAGE_SELECT_LIST("布局管理：批量数据查询"),
	
	/*
	 * 字段查重校验授权码
	 */
	FORM_CHECK_UNIQUE_CREATE("字段查重校验：创建数据"),
	FORM_CHECK_UNIQUE_UPDATE("字段查重校验：更新数据"),
	FORM_CHECK_UNIQUE_DELETE("字段查重校验：删除数据"),
	FORM_CHECK_UNIQUE_SELECT("字段查重校验：单条数据查询"),
	FORM_CHECK_UNIQUE_SELECT_LIST("字段查重校验：批量数据查询"),
	
	/*
	 * 附件设置授权码
	 */
	FORM_ATTACH_CONFIG_CREATE("附件设置：创建数据"),
	FORM_ATTACH_CONFIG_UPDATE("附件设置：更新数据"),
	FORM_ATTACH_CONFIG_DELETE("附件设置：删除数据"),
	FORM_ATTACH_CONFIG_SELECT("附件设置：单条数据查询"),
	FORM_ATTACH_CONFIG_SELECT_LIST("附件设置：批量数据查询"),
	
	/*
	 * 字段联动授权码
	 */
	FORM_DATA_LINKAGE_CREATE("字段联动：创建数据"),
	FORM_DATA_LINKAGE_UPDATE("字段联动：更新数据"),
	FORM_DATA_LINKAGE_DELETE("字段联动：删除数据"),
	FORM_DATA_LINKAGE_SELECT("字段联动：单条数据查询"),
	FORM_DATA_LINKAGE_SELECT_LIST("字段联动：批量数据查询"),
	
	/*
	 * 复制数据授权码
	 */
	FORM_COPY_DATA_CREATE("复制数据：创建数据"),
	/**
	 * The copy-data group has no delete or list-select constant.
	 */
	FORM_COPY_DATA_UPDATE("复制数据：更新数据"),
	FORM_COPY_DATA_SELECT("复制数据：单条数据查询"),
	
	/*
	 * Excel联动（函数公式）授权码
	 */
	FORM_EXCEL_LINKAGE_CREATE("函数公式：创建数据"),
	FORM_EXCEL_LINKAGE_UPDATE("函数公式：更新数据"),
	FORM_EXCEL_LINKAGE_DELETE("函数公式：删除数据"),
	FORM_EXCEL_LINKAGE_SELECT("函数公式：单条数据查询"),
	FORM_EXCEL_LINKAGE_SELECT_LIST("函数公式：批量数据查询"),
	
	/*
	 * 浏览数据定义授权码
	 */
	FORM_BROWSER_CONFIG_SELECT("浏览数据定义：单条数据查询"),
	/**
	 * Browsing definitions have only the two select operations.
	 */
	FORM_BROWSER_CONFIG_SELECT_LIST("浏览数据定义：批量数据查询"),
	
	/*
	 * 显示属性联动授权码
	 */
	FORM_VIEW_LINKAGE_CREATE("显示属性联动：创建数据"),
	FORM_VIEW_LINKAGE_UPDATE("显示属性联动：更新数据"),
	FORM_VIEW_LINKAGE_DELETE("显示属性联动：删除数据"),
	FORM_VIEW_LINKAGE_SELECT("显示属性联动：单条数据查询"),
	FORM_VIEW_LINKAGE_SELECT_LIST("显示属性联动：批量数据查询"),
	
	/*
	 * 表单编辑器授权码并且包含历史版本授权码
	 */
	FORM_DESIGNER_SAVE("表单编辑器：保存数据"),
	/**
	 * Deprecated but still declared, so existing references and valueOf lookups by this name keep
	 * working.
	 */
	@Deprecated
	FORM_DESIGNER_INIT("表单编辑器：初始化布局"),
	FORM_DESIGNER_SELECT("表单编辑器：布局加载"),
	FORM_DESIGNER_EXIST_FIELD("表单编辑器：查询已有字段"),
	FORM_DESIGNER_HISTORY_LIST("表单编辑器：历史版本列表加载"),
	FORM_DESIGNER_HISTORY_ENABLE("表单编辑器：历史版本恢复"),
	
	/*
	 * 初始化布局
	 */
	FORM_LAYOUT_INIT_CREATE("初始化布局：新增"),
	FORM_LAYOUT_INIT_UPDATE("初始化布局：更新"),
	FORM_LAYOUT_INIT_PREVIEW("初始化布局：预览"),
	
	/*
	 * 索引管理
	 */
	FORM_INDEX_MANAGE_CREATE("索引管理：新增索引"),
	FORM_INDEX_MANAGE_UPDATE("索引管理：修改索引"),
	FORM_INDEX_MANAGE_DELETE("索引管理：删除索引"),
	FORM_INDEX_MANAGE_SELECT("索引管理：单条数据查询"),
	FORM_INDEX_MANAGE_SELECT_LIST("索引管理：批量数据查询"),
	/**
	 * ordinal() and values() follow declaration order, so inserting constants above this line or
	 * reordering them changes the ordinals of those after them.
	 */
	;
	
	/**
	 * Not final, but only the constructor assigns it, so each constant keeps the description it
	 * was declared with.
	 */
	private String description;

	FormAuthenticationEnum(String description) {
		this.description = description;
	}

	/**
	 * Returns the declared text; for FORM_MANAGE_CREATE that is 表单管理：创建数据.
	 */
	public String getDescription() {
		return description;
	}
	
}
