// Stand-in for SmartRefreshLayout 1.x's classic refresh header, under the name the app calls it by
// (com.scwang.smartrefresh.layout.d.b; not served by any registry): a progress spinner beside a
// title line (pull / release / refreshing / done) and a "last updated" time line.
package com.scwang.smartrefresh.layout.d;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class b extends LinearLayout {
    private final ProgressBar progress;
    private final TextView title;
    private final TextView time;

    public b(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(dp(60));

        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(INVISIBLE);
        LayoutParams progressParams = new LayoutParams(dp(20), dp(20));
        progressParams.rightMargin = dp(20);
        addView(progress, progressParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        time = new TextView(context);
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(title);
        texts.addView(time);
        addView(texts);

        title.setText("下拉可以刷新");
        updateTime();
    }

    // Time line text size, in sp.
    public void a(float sizeSp) {
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    // Title line text size, in sp.
    public void b(float sizeSp) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    // Progress spinner size, in dp.
    public void c(float sizeDp) {
        LayoutParams params = (LayoutParams) progress.getLayoutParams();
        params.width = params.height = dp(sizeDp);
        progress.setLayoutParams(params);
    }

    // Text colour of both lines.
    public void a(int color) {
        title.setTextColor(color);
        time.setTextColor(color);
    }

    /**
     * Called by SmartRefreshLayout while the content is pulled down.
     */
    public void onPulling(boolean releaseToRefresh) {
        progress.setVisibility(INVISIBLE);
        title.setText(releaseToRefresh ? "释放立即刷新" : "下拉可以刷新");
    }

    public void onRefreshing() {
        progress.setVisibility(VISIBLE);
        title.setText("正在刷新...");
    }

    public void onFinished() {
        progress.setVisibility(INVISIBLE);
        title.setText("刷新完成");
        updateTime();
    }

    private void updateTime() {
        time.setText("上次更新 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
