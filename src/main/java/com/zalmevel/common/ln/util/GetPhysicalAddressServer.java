package com.zalmevel.common.ln.util;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The licence code of this machine when it is the licence server: its physical (MAC) address.
 */
@Component
public class GetPhysicalAddressServer {

    private static final Logger logger = LoggerFactory.getLogger(GetPhysicalAddressServer.class);

    /**
     * The hardware address of the first network interface (by name) that is up, is no loopback and
     * has one, as upper-case hex pairs joined by "-"; null when there is none.
     */
    public String getPhysicalAddress() {
        try {
            List<NetworkInterface> nics = new ArrayList<>(Collections.list(NetworkInterface.getNetworkInterfaces()));
            nics.sort((x, y) -> x.getName().compareTo(y.getName()));
            for (NetworkInterface nic : nics) {
                byte[] mac = nic.getHardwareAddress();
                if (nic.isLoopback() || !nic.isUp() || mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() == 0 ? "" : "-").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            logger.error("### getPhysicalAddress error...", e);
        }
        return null;
    }
}
