/*
 * Application class that installs MultiDex when the base context is attached. In onCreate it
 * configures process-wide libraries: debug logging off, AutoSize logging off, ViewPump with a
 * Calligraphy default font, Retrofit with the startup base URL, and the file name SpUtil stores
 * under.
 */
package com.velsadex.classlive.app;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.velsadex.classlive.R;
import com.velsadex.demo.frame.application.BaseApplication;
import com.velsadex.demo.frame.net2.RetrofitHelper;
import com.velsadex.demo.frame.util.LogUtil;
import com.velsadex.demo.frame.util.SpUtil;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import me.jessyan.autosize.AutoSizeConfig;

public class MyApplication extends BaseApplication {

    /**
     * Casts the base class's shared instance, so callers depend on that instance being this class.
     */
    public static MyApplication getInstance() {
        return (MyApplication) instance;
    }

    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debugEnabled = false;
        AutoSizeConfig.getInstance().setLog(false);
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/PingFangSCRegular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        // Passes ServerConfig.baseUrl as it stands now; a later setBaseUrl reassigns the static
        // field, not this argument.
        RetrofitHelper.init(ServerConfig.baseUrl);
        SpUtil.setFileName("velsadex_class_live");
    }
}
