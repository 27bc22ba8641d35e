/*
 * Predicates that read an HrmCommonQueue's action source, operator type and otherMaps flags to
 * decide what follow-up handling a queued employee change needs. buildChangeDepartment writes the
 * deptChange flag that isChangeDepartment later reads, so it has to run on the queue before that
 * check for the flag to mean anything. Most otherMaps flags count only when they hold
 * Boolean.TRUE, so a string "true" does not match. deptChange, by contrast, is stored and compared
 * as the strings "1" and "0".
 */
package com.zalmevel.common.hrm.util.queue;

import com.zalmevel.common.hrm.domain.emporglog.HrmOperateFromType;
import com.zalmevel.common.hrm.domain.queue.HrmCommonOpterateType;
import com.zalmevel.common.hrm.domain.queue.HrmCommonQueue;
import com.zalmevel.common.hrm.dto.syncdata.HrmSyncEmployeeChangeType;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.Util;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

public class HrmCommonQueueUtil {


    /**
     * 是否来自于微信ebridge
     *
     * @param queue
     * @return
     */
    public static boolean isFromWechat(HrmCommonQueue queue) {
        if (queue == null) {
            return false;
        }
        String actionForm = queue.getActionForm();
        if (StringUtils.isBlank(actionForm)) {
            return false;
        }
        // EnumUtils.getEnum returns null for a name with no matching constant, and null never
        // equals ebridge.
        HrmOperateFromType type = EnumUtils.getEnum(HrmOperateFromType.class, actionForm);
        return HrmOperateFromType.ebridge.equals(type);
    }


    public static boolean isChangeAccountType(HrmCommonQueue queue) {
        // True when either account-type switch flag is set.
        return checkQueueChangeType(queue, HrmSyncEmployeeChangeType.changeToSecondaryAccount)
                || checkQueueChangeType(queue, HrmSyncEmployeeChangeType.changeToPrimaryAccount);

    }

    public static boolean checkQueueChangeType(HrmCommonQueue queue, HrmSyncEmployeeChangeType changeType) {
        Map<String, Object> otherMaps = queue.getOtherMaps();
        if (otherMaps == null) {
            return false;
        }
        // The key is the enum constant's name; only a Boolean TRUE value counts.
        return Boolean.TRUE.equals(otherMaps.get(changeType.name()));
    }

    /**
     * 是否需要处理资源消息，只有在创建人员与hr-esb同步的时候才处理
     *
     * @param queue
     * @return
     */
    public static boolean isNeedHandleResourceMsg(HrmCommonQueue queue) {
        if (queue == null) {
            return false;
        }
        String actionForm = queue.getActionForm();
        // A null or unknown actionForm gives a null enum here and so false below.
        HrmOperateFromType fromType = EnumUtils.getEnum(HrmOperateFromType.class, actionForm);
        if (fromType == null) {
            return false;
        }
        // Only employee creation and ESB-sourced changes need resource messages.
        if (Arrays.asList(HrmOperateFromType.ADD_EMPLOYEE, HrmOperateFromType.ESB).contains(fromType)) {
            return true;
        }
        return false;
    }
    public static boolean isChangeParent(HrmCommonQueue queue) {
        if (queue == null) {
            return false;
        }
        HrmCommonOpterateType operatorType = queue.getOperatorType();
        // Only update operations can carry a parent change.
        if (!HrmCommonOpterateType.update.equals(operatorType)) {
            return false;
        }
        Map<String, Object> otherMaps = queue.getOtherMaps();
        if(otherMaps==null){
            return false;
        }
        return Boolean.TRUE.equals(otherMaps.get("parentChange"));
    }


    public static boolean isChangeDepartment(HrmCommonQueue queue) {
        if (queue == null) {
            return false;
        }
        HrmCommonOpterateType operatorType = queue.getOperatorType();
        // A create always counts as a department change.
        if (HrmCommonOpterateType.create.equals(operatorType)) {
            return true;
        }

        // A missing map or missing deptChange key defaults to true, so queues that never went
        // through buildChangeDepartment are treated as changed.
        Map<String, Object> otherMaps = queue.getOtherMaps();
        if (otherMaps == null) {
            return true;
        }
        if (!otherMaps.containsKey("deptChange")) {
            return true;
        }
        // Only an explicit "1", compared case-insensitively, counts; "0" or any other value gives
        // false.
        return "1".equalsIgnoreCase(Util.null2String(otherMaps.get("deptChange")));


    }

    public static boolean isDimissAction(HrmCommonQueue queue) {
        if (queue == null) {
            return false;
        }
        // A missing otherMaps gives false. Only Boolean TRUE under changeToDimiss counts.
        if (queue.getOtherMaps() != null && Boolean.TRUE.equals(queue.getOtherMaps().get("changeToDimiss"))) {
            return true;
        }
        return false;
    }

    public static boolean isChangeUserId(HrmCommonQueue queue) {
        // A user id change is implied by an account-type switch, by dismissal, or by the explicit
        // changeUserId flag.
        if (HrmCommonQueueUtil.isChangeAccountType(queue)) {
            return true;
        }
        if (HrmCommonQueueUtil.isDimissAction(queue)) {
            return true;
        }
        if(HrmCommonQueueUtil.checkQueueChangeType(queue,HrmSyncEmployeeChangeType.changeUserId)){
            return true;
        }
        return false;
    }

    public static boolean isRemoveAdviceConfigLink(HrmCommonQueue queue) {
        if (queue == null) {
            return false;
        }
        // Only the switch to a secondary account removes the link, not the switch to primary.
        if (queue.getOtherMaps() != null && Boolean.TRUE.equals(queue.getOtherMaps().get("changeToSecondaryAccount"))) {
            return true;
        }
        return false;
    }

    public static void buildChangeDepartment(HrmEmployee old, Map<String, Object> employee, HrmCommonQueue queue) {
        if (queue == null) {
            return;
        }
        // Without a department key in the update map the department is not being written, so the
        // flag is "0".
        if (!employee.containsKey("department")) {
            queue.putOtherMap("deptChange", "0");
        } else {
            // Example: old department 10 and new value "12" give deptChange "1"; old 10 and new 10
            // give "0".
            Long oldDept = HrmStreamsUtil.ofNullValue(old, HrmEmployee::getDepartment);
            Long newDept = Util.getLongValue(employee.get("department"));
            queue.putOtherMap("deptChange", !Objects.equals(oldDept, newDept) ? "1" : "0");

        }
    }

}
