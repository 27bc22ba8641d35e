/*
 * Supplies the localized error texts used when imported Excel rows are checked. Each static method
 * calls SystemEnv.getHtmlLabelName with a fixed numeric label id and the Chinese wording of that
 * message, and returns the result. The class holds no state, so callers can use any method at any
 * time and in any order.
 */
package com.zalmevel.common.form.excel;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.io.Serializable;

public class ExcelI18nUtil implements Serializable {
    private static final long serialVersionUID = -4147373537711940123L;

    public static String getMsgErrorRequire() {
        return SystemEnv.getHtmlLabelName(199593L, "此项不能为空");
    }

    public static String getMsgErrorFormat() {
        return SystemEnv.getHtmlLabelName(199785L, "此项格式不正确");
    }

    public static String getMsgErrorRepeat() {
        return SystemEnv.getHtmlLabelName(199551L, "此项存在重复数据");
    }

    public static String getMsgErrorNoExist() {
        return SystemEnv.getHtmlLabelName(199543L, "此项数据不存在");
    }

    public static String getMsgErrorUnique() {
        // Message for a value that fails the field's duplicate-value check. The next three methods
        // are narrower versions of this message.
        return SystemEnv.getHtmlLabelName(314190L, "此项数据不满足字段重复值校验");
    }

    public static String getMsgErrorSubUnique() {
        // Same uniqueness failure, but reported for the current detail table as a whole rather
        // than for a single cell.
        return SystemEnv.getHtmlLabelName(314191L, "当前明细表数据不满足字段重复值校验");
    }

    public static String getMsgErrorUniqueExcel() {
        // Uniqueness failure where the duplicate lies within the Excel file itself.
        return SystemEnv.getHtmlLabelName(314192L, "此项数据不满足字段重复值校验(EXCEL数据重复)");
    }

    public static String getMsgErrorUniqueExcelUpdate() {
        // Uniqueness failure where the duplicate lies within the Excel file or among the rows
        // being updated.
        return SystemEnv.getHtmlLabelName(314193L, "此项数据不满足字段重复值校验(EXCEL数据重复或更新数据重复)");
    }

    /**
     * Used for a person name that matches several users; it tells the user to pick one from the
     * dropdown or to import by employee number.
     */
    public static String getUserImportMsgError() {
        // 系统内有重名人员,请从下拉框中选择导入的具体人员后重新导入数据,或填写工号导入
        return SystemEnv.getHtmlLabelName(199963L, "系统内有重名人员,请从下拉框中选择导入的具体人员后重新导入数据,或填写工号导入");
    }

    public static String getMsgErrorNoSupport() {
        // 此关联类型暂不支持，请联系管理员
        return SystemEnv.getHtmlLabelName(314194L, "此关联类型暂不支持，请联系管理员");
    }

    public static String getMsgErrorRowIdNotFind() {
        // Message for an imported detail row that has no matching existing row.
        return SystemEnv.getHtmlLabelName(314195L, "未找到对应明细行");
    }
}
