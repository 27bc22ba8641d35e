package com.zalmevel.common.ln.util;

import com.zalmevel.common.ln.dao.LNMapper;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The licence code of this system, as the database keeps it (table ln_license_code).
 */
@Component
public class GetPhysicalAddress {

    private static final Logger logger = LoggerFactory.getLogger(GetPhysicalAddress.class);

    @Autowired
    private LNMapper lnMapper;

    @Autowired
    private GetPhysicalAddressServer getPhysicalAddressServer;

    /**
     * The licence code kept in the database (the latest one); null when none is kept or the
     * database cannot be read. With machineFallback, a system that keeps none gets this machine's
     * physical address instead.
     */
    public String getPhysicalAddress(boolean machineFallback) {
        String licenseCode = null;
        try {
            licenseCode = lnMapper.getLicenseCodeForMariadb();
        } catch (Exception e) {
            logger.error("### getPhysicalAddress: licence code not readable", e);
        }
        if (StringUtils.isBlank(licenseCode) && machineFallback) {
            licenseCode = getPhysicalAddressServer.getPhysicalAddress();
        }
        return StringUtils.isBlank(licenseCode) ? null : licenseCode.trim();
    }
}
