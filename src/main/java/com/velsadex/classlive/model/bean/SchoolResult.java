/*
 * Response listing schools. Once a School is chosen, its host becomes the server base URL, and
 * UserSession saves the whole object as JSON.
 */
package com.velsadex.classlive.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolResult extends BaseResponse<ArrayList<SchoolResult.School>> {

    public static class School implements Serializable {

        public String monitor_start_time;
        public String host;
        public String live_weeks;
        public String name;
        public String monitor_end_time;
        public String unique_name;
        public String logo;
    }

}
