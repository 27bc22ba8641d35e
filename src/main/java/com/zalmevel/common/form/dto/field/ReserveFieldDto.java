/*
 * Describes a reservation field built from other field DTOs: a title, two DateFieldDto values for
 * start and end, and a SelectFieldDto for the reserved object. The members are stored by reference
 * with no checks, e.g. nothing compares beginTime with endTime.
 */
package com.zalmevel.common.form.dto.field;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * @Description: 预约组件控件类型
 */
@ApiModel("预约组件控件类型")
public class ReserveFieldDto extends FormFieldDto {

    private static final long serialVersionUID = -1401727675971147173L;

    @ApiModelProperty("字段-标题")
    private String title;

    @ApiModelProperty("字段-开始时间")
    private DateFieldDto beginTime;

    @ApiModelProperty("字段-结束时间")
    private DateFieldDto endTime;

    @ApiModelProperty("字段-预约对象")
    private SelectFieldDto reserveRoom;

    /**
     * Overrides the inherited accessors to read and write this class's own title field, so the
     * superclass implementation is bypassed for this type.
     */
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public DateFieldDto getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(DateFieldDto beginTime) {
        this.beginTime = beginTime;
    }

    public DateFieldDto getEndTime() {
        return endTime;
    }

    public void setEndTime(DateFieldDto endTime) {
        this.endTime = endTime;
    }

    public SelectFieldDto getReserveRoom() {
        return reserveRoom;
    }

    public void setReserveRoom(SelectFieldDto reserveRoom) {
        this.reserveRoom = reserveRoom;
    }

}
