package com.velsadex.classlive.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velsadex.classlive.R;
import com.velsadex.classlive.app.BaseActivity;
import com.velsadex.classlive.app.UserSession;
import com.velsadex.classlive.model.bean.SchoolResult;
import com.velsadex.classlive.net.ResponseHandler;
import com.velsadex.classlive.view.fragment.monitor.LiveListFragment;

/**
 * The logged-in screen: hosts the LiveListFragment of the chosen school, which has the title,
 * grade tabs, class pages and logout.
 */
public class MainActivity extends BaseActivity<ResponseHandler> {

    /**
     * The school travels in the "school" extra, which initView reads back; the school must be
     * Serializable for that.
     */
    public static void start(Activity activity, SchoolResult.School school) {
        Intent starter = new Intent(activity, MainActivity.class);
        starter.putExtra("school", school);
        activity.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // A start without the extra falls back to the school chosen in the session.
            SchoolResult.School school = (SchoolResult.School) getIntent().getSerializableExtra("school");
            if (school == null) {
                school = UserSession.getChosenSchool();
            }
            // Only on first creation, so a recreated screen does not stack a second list over the
            // restored one.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, LiveListFragment.newInstance(school))
                    .commit();
        }
    }

    @Override
    protected void initData() {
        // The fragment makes the requests; this screen makes none.
    }
}
