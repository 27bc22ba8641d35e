package com.zalmevel.common.hrm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.hrm.util.ReturnCodeContants;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The open-API return codes of part 004 ("code&message"): a caller tells the errors apart by code. */
class HrmReturnCodesTest {

    @Test
    void meetingRoomErrorsHaveCodesOfTheirOwn() throws Exception {
        Set<String> reportCodes = new HashSet<>();
        Set<String> roomCodes = new HashSet<>();
        for (Field field : ReturnCodeContants.class.getFields()) {
            String code = ((String) field.get(null)).split("&")[0];
            if (field.getName().startsWith("api_workreport_")) {
                reportCodes.add(code);
            } else if (field.getName().startsWith("api_room_")) {
                roomCodes.add(code);
            }
        }
        assertTrue(roomCodes.size() == 4 && reportCodes.size() == 14, roomCodes + " " + reportCodes);
        roomCodes.retainAll(reportCodes);
        assertTrue(roomCodes.isEmpty(), "room codes used by work reports: " + roomCodes);
    }
}
