// Stands in for the e-builder designer's logic references (another service of the suite): there is no logic-flow service
// here, so references are handed back as given and nothing is kept.
package com.zalmevel.ebuilder.designer.sdk.service;

import com.zalmevel.logicflow.remote.base.entity.RemoteLogicLayoutEntity;
import com.zalmevel.logicflow.remote.base.vo.RemoteLogicLayout;
import com.zalmevel.logicflow.remote.ref.bean.RemoteLogicRefComponent;
import com.zalmevel.logicflow.remote.ref.bean.RemoteLogicRefObj;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class LogicRefService {

    /** The reference objects as given (nothing to add without the logic-flow service). */
    public List<RemoteLogicRefObj> extendLogicRefObj(List<RemoteLogicRefObj> refObjs, String tenantKey, Long employeeId, boolean withComps,
                                                     boolean withConfig) {
        return refObjs == null ? new ArrayList<>() : new ArrayList<>(refObjs);
    }

    /** The business keys logic flows may refer to: none without the logic-flow service. */
    public List<String> getBussinessKeyList() {
        return new ArrayList<>();
    }

    /** The components a logic reference names: none without the logic-flow service. */
    public List<RemoteLogicRefComponent> getComps(String refId, Long employeeId, String tenantKey) {
        return new ArrayList<>();
    }

    public void save(RemoteLogicLayout logicLayout, RemoteLogicLayoutEntity layoutEntity, Long employeeId, String tenantKey) {
    }

    public void saveLogicEcode(String refId, Long ecodeId, int ecodeVersion, Timestamp timestamp, String tenantKey) {
    }
}
