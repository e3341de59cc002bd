/*
 * Shows one grade's classes in a paged list with pull-to-refresh and load more, starting from the
 * classes already carried on the grade passed to setData. initView builds the adapter around the
 * classes list, and initData attaches the presenter and fills that list from the grade. Later
 * pages come from requestClasses, and the replies land in onSuccess, onError and onFinish. The
 * refreshing flag set by requestClasses tells those callbacks whether a reply replaces the list
 * (page 1) or is appended to it, and any reply with fewer than 10 items ends paging.
 * requestClasses and onItemClick dereference grade, so setData must come before any refresh, load
 * more or click.
 */
package com.velsadex.classlive.view.fragment.monitor;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsadex.classlive.R;
import com.velsadex.classlive.app.BaseFragment;
import com.velsadex.classlive.app.ServerConfig;
import com.velsadex.classlive.model.bean.ClassResult;
import com.velsadex.classlive.model.bean.GradeResult;
import com.velsadex.classlive.model.bean.SchoolResult;
import com.velsadex.classlive.net.ResponseHandler;
import com.velsadex.classlive.view.activity.monitor.MonitorPlayerActivity;
import com.velsadex.classlive.view.adapter.monitor.ClassesAdapter;
import com.velsadex.classlive.view.helper.ClassViewHelper;
import com.velsadex.classlive.view.widget.monitor.CustomLoadMoreView;
import com.velsadex.demo.frame.callback.ResponseContract;
import com.velsadex.demo.frame.util.DensityUtils;
import com.velsadex.demo.frame.util.ScreenUtils;
import com.velsadex.demo.frame.util.ToastUtil;
import com.velsadex.demo.frame.util.ViewUtil;
import com.velsadex.demo.frame.widget.DividerDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassListFragment extends BaseFragment<ResponseHandler>
        implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener,
        ResponseContract.ViewCallback<ArrayList<ClassResult.Class>>, OnRefreshListener {

    private SmartRefreshLayout refreshLayout;
    private ClassesAdapter classesAdapter;
    private RecyclerView recyclerView;
    private CustomLoadMoreView loadMoreView;

    private GradeResult.Grade grade;
    private SchoolResult.School school;

    /**
     * Last page merged into classes: load more asks for currentPage + 1, and a refresh resets it
     * to 1.
     */
    private int currentPage = 1;
    /**
     * Set by requestClasses before each fetch and read by the reply callbacks; as one flag, it
     * describes whichever request was sent last.
     */
    private boolean refreshing = true;

    /**
     * Backing list shared with classesAdapter; it is created once and only changed in place with
     * clear and addAll, so the adapter always sees the current rows.
     */
    private ArrayList<ClassResult.Class> classes;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_classes;
    }

    @Override
    protected void initView() {
        recyclerView = getView().findViewById(R.id.rv);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setWillNotDraw(false);

        refreshLayout = getView().findViewById(R.id.srl);
        com.scwang.smartrefresh.layout.d.b header = new com.scwang.smartrefresh.layout.d.b(refreshLayout.getContext());
        header.a(11.0f);
        header.b(13.0f);
        header.a(DensityUtils.getColor(R.color.FFBDBDBD));
        header.c(18.0f);
        refreshLayout.a(header);

        refreshLayout.e(true);
        refreshLayout.d(true);
        refreshLayout.b(false);
        refreshLayout.c(true);
        refreshLayout.setOnRefreshListener(this);

        ViewUtil.resetItemAnimator(recyclerView);
        // A transparent 10 dp divider serves only as a gap between rows.
        int divHeight = DensityUtils.dp2px(getActivity(), 10.0f);
        DividerDecoration decoration = new DividerDecoration(LinearLayoutManager.VERTICAL);
        decoration.setThickness(divHeight);
        decoration.setColor(Color.TRANSPARENT);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Row width is the screen width less 10 dp on each side. Example: a 1080 px wide screen at
        // density 3 gives w = 1080 - 30 * 2 = 1020 px and h = 192 px.
        int w = ScreenUtils.getDisplayMetrics(getActivity()).widthPixels - DensityUtils.dp2px(getActivity(), 10.0f) * 2;
        int h = DensityUtils.dp2px(getActivity(), 64.0f);

        // If initView runs again on this instance, the old rows are cleared so initData does not
        // add the grade's classes a second time.
        if (classes == null) {
            classes = new ArrayList<>();
        } else {
            classes.clear();
        }
        classesAdapter = new ClassesAdapter(classes, w, h);
        classesAdapter.setOnLoadMoreListener(this, recyclerView);
        classesAdapter.setOnItemClickListener(this);

        loadMoreView = new CustomLoadMoreView();
        classesAdapter.setLoadMoreView(loadMoreView);

        View headerView = View.inflate(getActivity(), R.layout.header_classes_list, null);
        classesAdapter.setHeaderView(headerView);

        View emptyView = View.inflate(getActivity(), R.layout.layout_empty_class_list, null);
        FrameLayout.LayoutParams emptyParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        emptyParams.gravity = Gravity.CENTER_HORIZONTAL;
        emptyView.setLayoutParams(emptyParams);
        classesAdapter.setEmptyView(emptyView);

        // The cast relies on the adapter giving its empty-view container
        // RecyclerView.LayoutParams; editing them in place after setEmptyView makes it span the
        // full width and sit 109 dp below the top.
        RecyclerView.LayoutParams emptyLayoutParams = (RecyclerView.LayoutParams) classesAdapter.getEmptyView().getLayoutParams();
        emptyLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        emptyLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        emptyLayoutParams.topMargin = DensityUtils.dp2px(getActivity(), 109.0f);

        recyclerView.setAdapter(classesAdapter);
        currentPage = 1;
    }

    @Override
    protected void initData() {
        attachPresenter(new ResponseHandler(), this);
        if (grade != null && grade.classes != null) {
            ClassViewHelper.resetClassStatus(grade.classes, school);
            classes.addAll(grade.classes);
        }
        // Fewer than 10 rows, none included, ends load more at once. Example: 7 embedded classes
        // end paging; 10 or more leave load more available for page 2.
        if (classes.isEmpty() || classes.size() < 10) {
            classesAdapter.loadMoreEnd();
        } else {
            classesAdapter.loadMoreComplete();
        }
        classesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (refreshing) {
            ToastUtil.showToast("刷新失败");
        } else {
            classesAdapter.loadMoreFail();
        }
    }

    @Override
    public void onSuccess(ArrayList<ClassResult.Class> data) {
        int gotSize = 0;
        if (refreshing) {
            classes.clear();
            if (data != null) {
                gotSize = data.size();
                if (gotSize > 0) {
                    ClassViewHelper.resetClassStatus(data, school);
                    classes.addAll(data);
                }
            }
            classesAdapter.notifyDataSetChanged();
            currentPage = 1;
            if (gotSize < 10) {
                classesAdapter.loadMoreEnd();
                // This early return skips the setStatusUpdatable(true) call at the end, so
                // loadMoreView keeps the setting onRefresh gave it.
                return;
            }
            classesAdapter.loadMoreComplete();
        } else {
            if (data != null) {
                gotSize = data.size();
                if (gotSize > 0) {
                    ClassViewHelper.resetClassStatus(data, school);
                    // Example: 10 existing rows plus 10 new gives classes.size() 20, so the
                    // inserted range starts at 20 - 10 + 1 = 11, after the header at 0 and the old
                    // rows at 1 to 10.
                    classes.addAll(data);
                    // offset by one for the header view
                    classesAdapter.notifyItemRangeInserted(classes.size() - gotSize + 1, gotSize);
                }
            }
            currentPage++;
            if (gotSize < 10) {
                classesAdapter.loadMoreEnd();
            } else {
                classesAdapter.loadMoreComplete();
            }
        }
        loadMoreView.setStatusUpdatable(true);
    }

    @Override
    public void onFinish() {
        if (refreshing) {
            refreshLayout.g();
            classesAdapter.setEnableLoadMore(true);
        } else {
            refreshLayout.c(true);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ClassResult.Class cls = classes.get(position);
        if (cls.class_status != 0) {
            MonitorPlayerActivity.launch(this, grade.id, grade.name, cls);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        refreshLayout.c(false);
        requestClasses(currentPage + 1);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        classesAdapter.setEnableLoadMore(false);
        loadMoreView.setStatusUpdatable(false);
        requestClasses(1);
    }

    /**
     * Page numbers below 1 are raised to 1, and page 1 marks the request as a refresh. The reply
     * comes back through the callbacks registered by attachPresenter in initData, so that call
     * must have run first.
     */
    private void requestClasses(int page) {
        if (page < 1) {
            page = 1;
        }
        if (page == 1) {
            refreshing = true;
        } else {
            refreshing = false;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("grade_id", grade.id);
        params.put("page_num", page);
        presenter.fetch(ServerConfig.buildUrl("service_get_grade_class_list"), params,
                ClassResult.class, true);
    }

    /**
     * Stores the grade and school used by initData, requestClasses and onItemClick; the grade's
     * embedded classes are read later, in initData.
     */
    public void setData(GradeResult.Grade grade, SchoolResult.School school) {
        this.school = school;
        this.grade = grade;
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before super.onDestroyView() so no refresh or load more can reach this
        // fragment after it is torn down.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(null);
        }
        if (classesAdapter != null) {
            classesAdapter.setOnLoadMoreListener(null, null);
        }
        super.onDestroyView();
    }
}
