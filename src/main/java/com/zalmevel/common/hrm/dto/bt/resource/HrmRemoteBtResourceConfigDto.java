/*
 * Holds a remotely supplied button resource configuration and converts it into
 * HrmBtResourceConfigDto, chiefly by working out its pcCode. Lombok generates accessors, and the
 * setters return this, so calls can be chained.
 */
package com.zalmevel.common.hrm.dto.bt.resource;

import com.zalmevel.common.hrm.dto.enums.bt.HrmBtResourceSysSet;
import com.zalmevel.common.hrm.dto.enums.bt.HrmBtType;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Objects;

@Accessors(chain = true)
@Data
public class HrmRemoteBtResourceConfigDto implements Serializable {
    private Long id;

    private String btCode;

    private String btName;

    private String btType;

    private boolean btShow;

    private String btIcon;

    private String btIconColor;

    private boolean btDefault;

    private String btDefaultOther;

    private Integer btDefaultEmpSort;

    private Boolean defaultOther;

    public HrmBtResourceConfigDto convertToConfigDto() {
        // The pcCode starts as the id in text form, such as 7 becoming "7", or an empty string
        // when id is null.
        String pcCodeStr = Objects.toString(id,"");
        // Only for the sys button type is btCode looked up in HrmBtResourceSysSet; a match
        // replaces pcCode with that entry's code, and no match keeps the id text.
        if (HrmBtType.sys.name().equals(btType)) {
            HrmBtResourceSysSet sysSet = HrmBtResourceSysSet.getByName(btCode);
            if (null!=sysSet) {
                pcCodeStr = sysSet.code;
            }
        }
        // A null defaultOther maps to false, so the boxed value never unboxes to a
        // NullPointerException.
        return new HrmBtResourceConfigDto()
                .setId(id)
                .setPcCode(pcCodeStr)
                .setBtCode(btCode)
                .setBtName(btName)
                .setBtType(btType)
                .setBtShow(btShow)
                .setBtIcon(btIcon)
                .setBtIconColor(btIconColor)
                .setBtDefaultEmpSort(btDefaultEmpSort)
                .setBtDefaultOther(defaultOther != null && defaultOther)
                .setBtDefault(btDefault);
    }
}
