/*
 * Runs the monitor screen for one school: it loads the grade list, then shows one
 * ClassListFragment page per grade in a ViewPager with a tab indicator bound to it, and offers
 * logout. Requests are told apart by request code, 2 for the grade list and 3 for logout, in the
 * onStart, onSuccess and onError callbacks. showGradeState switches between loading, empty, error
 * and content, and it hides the tabs and pages in every state except content. The school must come
 * through newInstance's arguments, since initView reads it from there.
 */
package com.velsadex.classlive.view.fragment.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velsadex.classlive.R;
import com.velsadex.classlive.app.BaseFragment;
import com.velsadex.classlive.app.ServerConfig;
import com.velsadex.classlive.app.UserSession;
import com.velsadex.classlive.model.bean.GradeResult;
import com.velsadex.classlive.model.bean.LogoutResult;
import com.velsadex.classlive.model.bean.SchoolResult;
import com.velsadex.classlive.net.ResponseHandler;
import com.velsadex.classlive.view.activity.login.ChooseSchoolActivity;
import com.velsadex.classlive.view.adapter.monitor.GradeNavigatorAdapter;
import com.velsadex.classlive.view.adapter.monitor.ItemClickListener;
import com.velsadex.classlive.view.widget.StatefulLayout;
import com.velsadex.classlive.view.widget.monitor.GradeListStatefulLayout;
import com.velsadex.demo.frame.adapter.TabFragmentAdapter;
import com.velsadex.demo.frame.exception.ApiException;
import com.velsadex.demo.frame.callback.ResponseContract;
import com.velsadex.demo.frame.util.DensityUtils;
import com.velsadex.demo.frame.util.IntentUtil;
import com.velsadex.demo.frame.util.ToastUtil;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class LiveListFragment extends BaseFragment<ResponseHandler>
        implements View.OnClickListener, ItemClickListener, ResponseContract.ResponseListener<Object, Object> {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_exit)
    ImageView ivExit;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.grade_indicator)
    MagicIndicator gradeIndicator;
    @BindView(R.id.vp_list)
    ViewPager vpList;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.grade_list_stateful_layout)
    GradeListStatefulLayout gradeListStatefulLayout;

    private SchoolResult.School school;
    /**
     * Receives this fragment as its tab click listener; onItemClick then moves the pager to the
     * given tab position.
     */
    private GradeNavigatorAdapter gradeAdapter;
    private TabFragmentAdapter pagerAdapter;
    private CommonNavigator navigator;

    public LiveListFragment() {
        // Required empty public constructor
    }

    /**
     * The school is stored as a Serializable argument; initView reads it without a null check, so
     * a fragment created without this argument fails there.
     */
    public static LiveListFragment newInstance(SchoolResult.School school) {
        LiveListFragment fragment = new LiveListFragment();
        Bundle args = new Bundle();
        args.putSerializable("school", school);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_list;
    }

    @Override
    protected void initView() {
        school = (SchoolResult.School) getArguments().getSerializable("school");
        tvTitle.setText(school.name);
        ivExit.setOnClickListener(this);

        initViews();
    }

    private void initViews() {
        // Keeps up to three pages on each side of the current one alive, so their loaded class
        // lists survive nearby swipes.
        vpList.setOffscreenPageLimit(3);
        // Starts with no pages; showGradeState fills it once grades arrive.
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), null, null);
        vpList.setAdapter(pagerAdapter);

        navigator = new CommonNavigator(getActivity());
        // The negative padding pulls the tabs 3 dp past each edge, and with child clipping off
        // they are still drawn there.
        int padding = -DensityUtils.dp2px(getActivity(), 3.0f);
        navigator.setLeftPadding(padding);
        navigator.setRightPadding(padding);
        navigator.setClipChildren(false);
        gradeAdapter = new GradeNavigatorAdapter();
        gradeAdapter.setGrades(null);
        gradeAdapter.setTabClickListener(this);
        navigator.setAdapter(gradeAdapter);
        navigator.setIndicatorOnTop(true);

        gradeIndicator.setNavigator(navigator);
        // Binding keeps the indicator's selected tab in step with the pager's current page.
        ViewPagerHelper.bind(gradeIndicator, vpList);
    }

    @Override
    protected void initData() {
        attachPresenter(new ResponseHandler(), this);
        requestGradeList();
    }

    /**
     * Request code 2 marks this fetch so the callbacks can tell it from logout.
     */
    private void requestGradeList() {
        presenter.fetch(ServerConfig.buildUrl("service_get_grade_list"), null,
                GradeResult.class, true, 2);
    }

    @Override
    public void onStart(int requestCode, Object tag) {
        if (requestCode == 2) {
            showGradeState(StatefulLayout.LOADING, null);
        }
    }

    @Override
    public void onSuccess(Object data, int requestCode, Object tag) {
        switch (requestCode) {
            case 2:
                // For code 2 the presenter hands over the grade list; a null or empty list shows
                // the empty state instead of tabs.
                ArrayList<GradeResult.Grade> grades = (ArrayList<GradeResult.Grade>) data;
                if (grades != null && !grades.isEmpty()) {
                    showGradeState(StatefulLayout.CONTENT, grades);
                } else {
                    showGradeState(StatefulLayout.EMPTY, null);
                }
                break;
            // A successful logout clears the session and opens school selection with new-task
            // flags.
            case 3:
                UserSession.clearSession();
                Intent intent = new Intent(getActivity(), ChooseSchoolActivity.class);
                IntentUtil.addNewTaskFlags(intent);
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Throwable e, int requestCode, Object tag) {
        e.printStackTrace();
        // For logout, an ApiException only shows its message and keeps the session; any other
        // failure clears the session and leaves, just as a successful logout does.
        if (requestCode == 3) {
            if (e instanceof ApiException) {
                ToastUtil.showToast(e.getMessage());
            } else {
                UserSession.clearSession();
                Intent intent = new Intent(getActivity(), ChooseSchoolActivity.class);
                IntentUtil.addNewTaskFlags(intent);
                getActivity().startActivity(intent);
            }
        } else if (requestCode == 2) {
            showGradeState(StatefulLayout.ERROR, null);
        }

    }

    @Override
    public void onFinish(int requestCode, Object tag) {

    }

    // state: 1 empty, 2 loading, 3 error, 4 content
    private void showGradeState(int state, ArrayList<GradeResult.Grade> grades) {
        // CONTENT needs a non-null grades list; onSuccess passes CONTENT only with a non-empty
        // one.
        switch (state) {
            case StatefulLayout.EMPTY:
                ll.setVisibility(View.GONE);
                gradeListStatefulLayout.showEmpty();
                break;
            case StatefulLayout.LOADING:
                ll.setVisibility(View.GONE);
                gradeListStatefulLayout.showLoading();
                break;
            case StatefulLayout.ERROR:
                ll.setVisibility(View.GONE);
                gradeListStatefulLayout.showError();
                // The error view's click comes back to onClick, which retries the grade list.
                gradeListStatefulLayout.setOnErrorClickListener(this);
                break;
            case StatefulLayout.CONTENT:
                gradeListStatefulLayout.showContent();
                ll.setVisibility(View.VISIBLE);
                // Each grade gets a fresh ClassListFragment holding that grade and the school;
                // setting the adapter again makes the ViewPager rebuild its pages from the new
                // list.
                ArrayList<Fragment> fragments = new ArrayList<>();
                for (int i = 0; i < grades.size(); i++) {
                    ClassListFragment f = new ClassListFragment();
                    f.setData(grades.get(i), school);
                    fragments.add(f);
                }
                pagerAdapter.setData(fragments, null);
                vpList.setAdapter(pagerAdapter);
                gradeAdapter.setGrades(grades);
                gradeAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_exit) {
            presenter.submit(ServerConfig.buildUrl("service_user_logout"), null,
                    LogoutResult.class, true, 3);
        }
        if (v.getId() == gradeListStatefulLayout.getErrorViewId()) {
            requestGradeList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (gradeAdapter != null) {
            gradeAdapter.clearTabClickListener();
        }
        if (gradeListStatefulLayout != null) {
            gradeListStatefulLayout.stopLoadingGif();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        vpList.setCurrentItem(position);
    }

}
