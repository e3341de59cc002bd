/*
 * Shows a paged, selectable list of classes for one school inside a stateful container that
 * switches among loading, empty, error and content screens. show stores the school id and selected
 * gid and calls requestPage(1), which only asks the ClassDataProvider to load; the owner must then
 * answer through setClassList or showLoadError. isFirstPage, set by requestPage, decides whether
 * those answers replace the whole list and its state screen or append rows through the adapter's
 * load-more footer. pageIndex records the last page shown, so load-more asks for pageIndex + 1.
 */
package com.velsadex.classlive.view.widget.monitor;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsadex.classlive.R;
import com.velsadex.classlive.model.bean.ClassResult;
import com.velsadex.classlive.model.bean.SchoolResult;
import com.velsadex.classlive.view.adapter.monitor.LandscapeClassesAdapter;
import com.velsadex.classlive.view.helper.ClassViewHelper;
import com.velsadex.demo.frame.util.ViewUtil;
import com.velsadex.demo.frame.widget.DividerDecoration;

import java.util.ArrayList;

public class ClassListLayout extends LinearLayout implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private TextView gradeText;
    private TextView timeText;
    private LandscapeClassesAdapter adapter;
    private ClassListStatefulLayout statefulLayout;

    /**
     * Handed to the adapter at construction and afterwards only changed in place with clear and
     * addAll, never reassigned.
     */
    private ArrayList<ClassResult.Class> classes;
    /**
     * Gid of the highlighted class, set by show and selectClass; setClassList uses it to pick the
     * row to scroll to.
     */
    private String selectedGid;
    private SchoolResult.School school;
    private String schoolId;

    /**
     * Last page appended: reset to 1 after a first-page result and incremented after every later
     * page result, even an empty one.
     */
    private int pageIndex = 1;
    /**
     * True while the pending request is for page 1; chooses between full-screen state views and
     * footer states in setClassList and showLoadError.
     */
    private boolean isFirstPage = true;

    private ClassDataProvider dataProvider;

    public ClassListLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setClickable(true);
        inflate(context, R.layout.landscape_layout_class_list, this);

        statefulLayout = findViewById(R.id.stateful_layout);
        statefulLayout.setOnErrorClickListener(this);
        recyclerView = findViewById(R.id.rv);
        gradeText = findViewById(R.id.tv_grade);
        timeText = findViewById(R.id.tv_time);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerDecoration divider = new DividerDecoration(1);
        divider.setColor(Color.parseColor("#4D000000"));
        divider.setThickness(1);
        recyclerView.addItemDecoration(divider);

        classes = new ArrayList<>();
        adapter = new LandscapeClassesAdapter(classes);
        // Binding load-more to the recycler makes scrolling to the end call onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setLoadMoreView(new CustomLoadMoreView(
                R.layout.custom_brvah_quick_view_load_more_light));
        recyclerView.setAdapter(adapter);
        ViewUtil.resetItemAnimator(recyclerView);
    }

    private void requestPage(int pageIndex) {
        // Page numbers below 1, such as 0 or -3, become a first-page request.
        if (pageIndex < 1) {
            pageIndex = 1;
        }

        if (pageIndex == 1) {
            isFirstPage = true;
            // Load-more is switched off during a first-page load so the footer cannot start a
            // second request; setClassList or showLoadError switch it back on.
            adapter.setEnableLoadMore(false);
        } else {
            isFirstPage = false;
        }

        // With no provider, for example after reset, nothing is requested and the view keeps its
        // current state.
        if (dataProvider != null) {
            dataProvider.loadClasses(schoolId, pageIndex);
        }
    }

    public void hideList() {
        // Only a first-page load hides the list; while paging, existing rows stay visible.
        if (isFirstPage) {
            recyclerView.setVisibility(View.GONE);
            statefulLayout.showLoading();
        }
    }

    public void selectClass(int index) {
        // index must lie within classes, otherwise get throws IndexOutOfBoundsException; a full
        // refresh redraws both the old and the new highlighted rows.
        selectedGid = classes.get(index).gid;
        adapter.setSelectedGid(selectedGid);
        adapter.notifyDataSetChanged();
    }

    public void show(String schoolId, String gradeName, String gid, String startTime) {
        clearAnimation();
        setVisibility(VISIBLE);

        // Adds the suffix 年级 only when it is missing: "X" becomes "X年级", a name that already
        // contains it is kept, and an empty or null name is left as is.
        if (!TextUtils.isEmpty(gradeName) && !gradeName.contains("年级")) {
            gradeName += "年级";
        }
        gradeText.setText(gradeName);

        timeText.setText(startTime);

        selectedGid = gid;
        adapter.setSelectedGid(selectedGid);

        this.schoolId = schoolId;
        // Always restarts at page 1, so calling show again discards earlier pages once the new
        // result arrives.
        requestPage(1);
    }

    public void setClassList(ArrayList<ClassResult.Class> classList) {
        adapter.setEnableLoadMore(true);
        if (isFirstPage) {
            classes.clear();
            if (classList == null || classList.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                statefulLayout.showEmpty();
            } else {
                // Each page is passed through resetClassStatus with the school from setSchool
                // before it reaches the list.
                ClassViewHelper.resetClassStatus(classList, school);
                statefulLayout.showContent();
                recyclerView.setVisibility(View.VISIBLE);
                classes.addAll(classList);
                adapter.notifyDataSetChanged();
                int indexToSelect = 0;
                // The loop does not break, so when several classes share the selected gid the last
                // match wins, and with no match it scrolls to 0; for gids [a, b, c] with b
                // selected it scrolls to 1.
                for (int i = 0; i < classes.size(); i++) {
                    if (classes.get(i).gid.equals(selectedGid)) {
                        indexToSelect = i;
                    }
                }
                recyclerView.scrollToPosition(indexToSelect);
            }
            pageIndex = 1;
        } else {
            int added = 0;
            if (classList != null) {
                added = classList.size();
                if (added > 0) {
                    ClassViewHelper.resetClassStatus(classList, school);
                    classes.addAll(classList);
                    // The inserted range starts at the old size: 12 rows plus 10 added gives size
                    // 22, so 10 items are inserted from position 12.
                    adapter.notifyItemRangeInserted(classes.size() - added, added);
                }
            }
            ++pageIndex;
            // A page of fewer than 10 items ends paging with the end footer; 10 or more keeps
            // load-more active for another request.
            if (added < 10) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
        }
    }

    public void showLoadError() {
        // Re-enabled so the footer or the error screen can retry after a failure.
        adapter.setEnableLoadMore(true);
        if (isFirstPage) {
            recyclerView.setVisibility(View.GONE);
            statefulLayout.showError();
        } else {
            adapter.loadMoreFail();
        }
    }

    public void reset() {
        // Clearing the provider means later requests, including retries, are dropped until a new
        // provider is set.
        setDataProvider(null);
        statefulLayout.reset();
    }

    public ArrayList<ClassResult.Class> getClasses() {
        return classes;
    }

    public String getGidOfSelectedClass() {
        return selectedGid;
    }

    @Override
    public void onClick(View v) {
        // on click retry button
        if (isFirstPage) {
            // A failed later page is retried as pageIndex + 1, which is the page that failed,
            // because pageIndex only advances when a result arrives.
            requestPage(1);
        } else {
            requestPage(pageIndex + 1);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        requestPage(pageIndex + 1);
    }

    public void setDataProvider(ClassDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Set click listener of recycler views items.
     */
    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        // A null listener is ignored, so any listener set earlier stays in place.
        if (onItemClickListener != null) {
            adapter.setOnItemClickListener(onItemClickListener);
        }
    }

    public void setSchool(SchoolResult.School school) {
        this.school = school;
    }

    /**
     * Implemented by the owner to fetch one page of classes and answer with setClassList or
     * showLoadError.
     */
    public interface ClassDataProvider {
        public void loadClasses(String schoolId, int pageIndex);
    }
}
