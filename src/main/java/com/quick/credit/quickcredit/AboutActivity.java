/*
 * Screen that shows about information. initView attaches an AboutPresenter, looks up the views,
 * asks the presenter to load data, logs a page-view event to two analytics loggers and sets the
 * title text. The presenter answers through showAboutInfo, which fills in the mailbox text. The
 * back button finishes the activity.
 */
package com.quick.credit.quickcredit;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mvp.library.base.BaseAppCompatActivity;
import com.facebook.appevents.AppEventsLogger;
import com.quick.credit.quickcredit.application.MyApplication;
import com.quick.credit.quickcredit.bean.AboutBean;
import com.quick.credit.quickcredit.presenter.AboutPresenter;
import com.quick.credit.quickcredit.view.AboutView;

/**
 * @name:AboutActivity
 * 目的:关于界面AboutActivity
 */
public class AboutActivity extends BaseAppCompatActivity<AboutView, AboutPresenter> implements AboutView, View.OnClickListener {


    //邮箱
    public TextView googleMailboxText;
    // 返回上一级界面
    public ImageView backButton;
    // 关于界面标题栏
    public TextView aboutUsText;

    public AppEventsLogger logger = AppEventsLogger.newLogger(null);


    //初始化View
    @Override
    public void initView() {
        // Attached before getPresenter().loadData() below, since getPresenter would otherwise
        // return null.
        attachPresenter(new AboutPresenter());
        //对控件的绑定
        backButton = findViewById(R.id.back_button);
        googleMailboxText = findViewById(R.id.google_mailbox_text);
        aboutUsText = findViewById(R.id.about_us_text);

        //初始化presenter数据
        getPresenter().loadData();
        //记录关于界面的浏览事件
        logger.logEvent("event_pv_about", null);

        // The same event name is logged a second time through the application-wide analytics
        // instance.
        MyApplication.analytics.logEvent("event_pv_about", null);

        aboutUsText.setText("About Us");

    }


    @Override
    public void initListener() {
        // The base onCreate calls this after initView, so backButton has already been looked up.
        backButton.setOnClickListener(this);
    }


    /**
     * 点击事件的处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the back button is handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.back_button:
                //点击返回上一级界面
                finish();
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.about;
    }


    //显示从服务器拿到的相关关于界面的信息
    @Override
    public void showAboutInfo(AboutBean aboutBean) {
        // If the bean, its data or the mailbox is null or empty, the text is left as inflated from
        // the layout.
        if (aboutBean != null && aboutBean.getData() != null && !TextUtils.isEmpty(aboutBean.getData().getGoogleMailbox())) {
            googleMailboxText.setText(aboutBean.getData().getGoogleMailbox());
        }
    }


    @Override
    public void onError(Exception e) {

    }
}
