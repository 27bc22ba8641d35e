// Stands in for the e-builder installer's common records (another service of the suite): the tables a module asked to
// have its common records supplemented for in a run; no installer runs here, so there are none.
package com.zalmevel.ebuilder.common.installer.service;

import com.zalmevel.ebuilder.common.installer.common.bean.CommonRecordParams;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class InstallerCommonService {

    public List<String> getSupplementCommonRecord(CommonRecordParams params) {
        return new ArrayList<>();
    }
}
