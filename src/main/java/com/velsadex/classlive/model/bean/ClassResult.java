/*
 * Response whose data is a list of classes. Class is Serializable, so it can travel in Intent
 * extras, and it is also nested in GradeResult.Grade.
 */
package com.velsadex.classlive.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassResult extends BaseResponse<ArrayList<ClassResult.Class>> {

    public static class Class implements Serializable {

        public String class_num;
        public String teacher_name;
        public String period_name;
        public String grade_id;
        public int order_value;
        public String class_name;
        public String gid;
        public int class_status;
        public String class_cover;
        public String grade_name;

        public String stream_addr;

    }

}
