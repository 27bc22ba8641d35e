/*
 * Builds the fixed catalogue of linkage events a form setting can react to, split into field
 * events and whole-form events. listFdLinkageEvents creates ten FdLinkageEvent objects on each
 * call. Each one carries a group key, a localized group label, a localized event label and an
 * event key taken from an enum's toString. Concrete services such as FdLinkageEventServiceImpl
 * inherit this list unchanged.
 */
package com.zalmevel.common.form.setting.fdlinkage.event.abstracts;

import com.google.common.collect.Lists;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.event.FdLinkageEvent;
import com.zalmevel.common.form.setting.fdlinkage.event.FdLinkageEventEnum;
import com.zalmevel.common.form.setting.fdlinkage.event.FdLinkageEventGroupEnum;
import com.zalmevel.common.form.setting.fdlinkage.event.FdLinkageEventService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public abstract class AbstractsFdLinkageEventService implements FdLinkageEventService {


    /**
     * Returns five field events first (value change, focus, blur, click, double click), then five
     * form events (load, editable load, new-record load, data creation, scrolling). The same ten
     * entries come back whatever request and employee are passed.
     */
    @Override
    public List<FdLinkageEvent> listFdLinkageEvents(FdLinkageDto requestParam, SimpleEmployee simpleEmployee) {

        // Group keys come from the enum constants' toString, so renaming field or form changes the
        // key that every event in that group carries.
        FdLinkageEventGroupEnum fdLinkageEventGroupField = FdLinkageEventGroupEnum.field;
        // Events in the form group are built with an extra trailing false argument that the field
        // events do not pass.
        FdLinkageEventGroupEnum fdLinkageEventGroupTable = FdLinkageEventGroupEnum.form;

        // Labels are looked up by numeric label id, with the Chinese text passed alongside as a
        // default, and are resolved on every call rather than held in a field.
        String fieldText = com.zalmevel.common.i18n.label.SystemEnv.getHtmlLabelName(20612L,"字段");
        // Each group label is resolved once and shared by all five events of its group.
        String formText = com.zalmevel.common.i18n.label.SystemEnv.getHtmlLabelName(29042L,"表单");
        //添加表单字段的事件
        List<FdLinkageEvent> list = Lists
                .newArrayList(
                        new FdLinkageEvent(fdLinkageEventGroupField.toString(), fieldText, com.zalmevel.common.i18n.label.SystemEnv.getHtmlLabelName(120621L,"值改变时"), FdLinkageEventEnum.changeField.toString()),
                        new FdLinkageEvent(fdLinkageEventGroupField.toString(), fieldText, com.zalmevel.common.i18n.label.SystemEnv.getHtmlLabelName(120458L,"获取输入焦点时"), FdLinkageEventEnum.onfocus.toString()),
                        new FdLinkageEvent(fdLinkageEventGroupField.toString(), fieldText, com.zalmevel.common.i18n.label.SystemEnv.getHtmlLabelName(120510L,"失去输入焦点时"), FdLinkageEventEnum.onblur.toString()),
                        new FdLinkageEvent(fdLinkageEventGroupField.toString(), fieldText, com.zalmevel.common.i18n.label.SystemEnv.getHtmlLabelName(141352L,"鼠标单击时"), FdLinkageEventEnum.onclick.toString()),
                        new FdLinkageEvent(fdLinkageEventGroupField.toString(), fieldText, com.zalmevel.common.i18n.label.SystemEnv.getHtmlLabelName(141353L,"鼠标双击时"), FdLinkageEventEnum.ondbclick.toString()),
                        //窗口事件
                        new FdLinkageEvent(fdLinkageEventGroupTable.toString(), formText, com.zalmevel.common.i18n.label.SystemEnv.getHtmlLabelName(141354L,"载入时"), FdLinkageEventEnum.onLoadForm.toString(), false),
                        new FdLinkageEvent(fdLinkageEventGroupTable.toString(), formText, com.zalmevel.common.i18n.label.SystemEnv.getHtmlLabelName(224399L,"载入时(可编辑)"), FdLinkageEventEnum.onLoadFormEdit.toString(), false),
                        new FdLinkageEvent(fdLinkageEventGroupTable.toString(), formText, com.zalmevel.common.i18n.label.SystemEnv.getHtmlLabelName(252226L,"载入时(新建)"), FdLinkageEventEnum.onLoadFormCreate.toString(), false),
                        new FdLinkageEvent(fdLinkageEventGroupTable.toString(), formText, com.zalmevel.common.i18n.label.SystemEnv.getHtmlLabelName(141355L,"创建数据时"), FdLinkageEventEnum.createData.toString(), false),
                        new FdLinkageEvent(fdLinkageEventGroupTable.toString(), formText, com.zalmevel.common.i18n.label.SystemEnv.getHtmlLabelName(141356L,"窗口滚动时"), FdLinkageEventEnum.onscroll.toString(), false)


                );
        // A fresh Guava ArrayList is built on each call, so a caller that adds or removes entries
        // does not change what later calls return.
        return list;
    }
}
