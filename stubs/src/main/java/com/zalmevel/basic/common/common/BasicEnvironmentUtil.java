// Stands in for the base service's environment helper (outside code of the suite): the module flags that a licence
// module flag covers. A licence flag covers itself; several are given comma separated ("a,b").
package com.zalmevel.basic.common.common;

import java.util.ArrayList;
import java.util.List;

public class BasicEnvironmentUtil {

    public static List<String> transferLicenseModule(String moduleFlag) {
        List<String> modules = new ArrayList<>();
        if (moduleFlag != null) {
            for (String flag : moduleFlag.split(",")) {
                if (!flag.trim().isEmpty()) {
                    modules.add(flag.trim());
                }
            }
        }
        return modules;
    }
}
