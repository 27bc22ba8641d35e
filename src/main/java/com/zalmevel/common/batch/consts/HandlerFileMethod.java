/*
 * Names file-handling routines, each constant holding a method-name string that getMethod returns.
 */
package com.zalmevel.common.batch.consts;

/**
 * 判断文件来源
 *
 */
public enum HandlerFileMethod {
    HANDLER_EXCEL_WITH_DATA("handlerExcelWithData"),
    HANDLER_EXCEL_ATTEND_STATISTICS_DATA("handlerExcelAttendStatisticsData"),
    HANDLER_EXCEL_ATTEND_ARRANGING_DATA("handlerExcelAttendArrangingData"),
    HANDLER_PICTURE_WITH_DATA("handlerPicturelWithData"),
    HANDLER_WITH_FILE_ID("handlerWithFileId"),
    HANDLER_EXCEL_CUSTOMER_DATA("handlerExcelCustomerData"),
    HANDLER_EXCEL_HRM_SALAY_DATA("handlerExcelHrmSalayData"),
    HANDLER_EXCEL_CUSTOM_FILE_DATA("handlerExcelCustomFileData"),
    HANDLER_EXCEL_EB_FORM_DATA("handlerExcelEbFormData"),
    HANDLER_EXCEL_MEETING_DATA("handlerExcelMeetingData");

    /**
     * Values are stored exactly as written and need not match the constant's own spelling, so
     * compare against these strings, not against name().
     */
    private final String method;

    HandlerFileMethod(String method){
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
