/*
 * Holds a remotely supplied subcompany button configuration and converts it into
 * HrmBtSubcompanyConfigDto, using Lombok-generated chained accessors.
 */
package com.zalmevel.common.hrm.dto.bt.resource;

import com.zalmevel.common.hrm.dto.bt.department.HrmBtSubcompanyConfigDto;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Accessors(chain = true)
@Data
public class HrmRemoteBtSubcompanyConfigDto implements Serializable {
    private Long id;

    private String btCode;

    private String btName;

    private String btType;

    private boolean btShow;

    private boolean btDefault;

    private String btOperate;

    /**
     * Copies every field one to one into a new target object, with no lookup or defaulting, so
     * null values pass through unchanged.
     */
    public HrmBtSubcompanyConfigDto convertToConfigDto() {
        return new HrmBtSubcompanyConfigDto()
                .setId(id)
                .setBtCode(btCode)
                .setBtName(btName)
                .setBtType(btType)
                .setBtShow(btShow)
                .setBtDefault(btDefault)
                .setBtOperate(btOperate);
    }
}
