/*
 * Response listing grades, each carrying its id, its name and the classes it contains.
 */
package com.velsadex.classlive.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GradeResult extends BaseResponse<ArrayList<GradeResult.Grade>> {

    public static class Grade implements Serializable{

        public String id;
        public String name;
        public ArrayList<ClassResult.Class> classes;
    }

}
