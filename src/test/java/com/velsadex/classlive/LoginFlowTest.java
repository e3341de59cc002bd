package com.velsadex.classlive;

import android.app.Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginFlowTest extends AppTestSupport {

    @Test
    public void choosesSchoolLogsInAndReachesGrades() throws Exception {
        Activity main = login();
        assertEquals("测试中学", text(main, R.id.tv_title));
    }
}
