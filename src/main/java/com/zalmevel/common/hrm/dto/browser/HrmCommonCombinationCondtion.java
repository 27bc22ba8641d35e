/*
 * Holds one flag for whether subcompanies are supported; being a primitive boolean, it reads false
 * until set.
 */
package com.zalmevel.common.hrm.dto.browser;

public class HrmCommonCombinationCondtion   {
    private boolean supportSubcompany;

    public boolean isSupportSubcompany() {
        return supportSubcompany;
    }

    public void setSupportSubcompany(boolean supportSubcompany) {
        this.supportSubcompany = supportSubcompany;
    }
}
