// Stands in for com.zalmevel.teams.attend.remote.RemoteAttendService of the suite (outside code).
package com.zalmevel.teams.attend.remote;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.springframework.stereotype.Component;

@Component
public class RemoteAttendService {

    /** Business-trip time of the employee between the two dates: no attendance records here, so none. */
    public Double queryBusinessTripTime(String begin, String end, SimpleEmployee employee, String resultType) {
        return 0D;
    }

    /** Time out of office of the employee between the two dates: none without attendance records. */
    public Double queryOutsideTime(String begin, String end, SimpleEmployee employee, String resultType) {
        return 0D;
    }

    /** Working time of the employee between the two dates: none without attendance records. */
    public Double queryWorkingTimeNewEngine(String begin, String end, SimpleEmployee employee, String resultType, Long vacationId) {
        return 0D;
    }
}
