/*
 * AppCompat base for screens with a toolbar. onCreate inflates the subclass layout, installs the
 * toolbar as the action bar, copies the activity title into a custom title view when present, and
 * adds a back button. It then colors the status bar and runs initView and initData. A loading
 * dialog is created lazily on first showLoading and reused.
 */
package com.tordevia.tangshan.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.util.ClickUtil;
import com.tordevia.tangshan.util.StatusBarUtil;

import java.util.Objects;

public abstract class BaseTotalBarActivity extends AppCompatActivity
        implements ActivityInitializer {

    private LoadingDialog loadingDialog;
    private TextView titleView;

    protected void setNavigationClickListener(View.OnClickListener listener) {
        // A null listener installs the default, which finishes the screen unless
        // ClickUtil.isFastClick(500) flags a repeated tap.
        if (listener != null) {
            getToolbar().setNavigationOnClickListener(listener);
        } else {
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtil.isFastClick(500)) {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Requires the toolbar_title view to sit inside the Toolbar, since its layout params are cast
     * to Toolbar.LayoutParams; also clears any compound drawables.
     */
    protected void setTitleText(CharSequence text) {
        titleView.setText(text);
        Toolbar.LayoutParams params = (Toolbar.LayoutParams) titleView.getLayoutParams();
        params.gravity = Gravity.CENTER;
        titleView.setLayoutParams(params);
        titleView.setCompoundDrawables(null, null, null, null);
    }

    public  void dismissLoading(){
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    public void showLoading(){
        // Created on first use and kept, so later calls show the same dialog.
        if (loadingDialog == null){
            loadingDialog = new LoadingDialog(this,"\u7b49\u5f85\u4e2d...");
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }
    public Toolbar getToolbar() {
        // Looks the view up on every call and returns null when the layout has no R.id.toolbar.
        return  findViewById(R.id.toolbar);
    }

    /**
     * Subclasses return false to keep the back icon off.
     */
    protected boolean isBackButtonEnabled() {
        return true;
    }

    protected void initBackButton() {
        getToolbar().setNavigationIcon(R.drawable.comm_back);
        setNavigationClickListener(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        if (titleView != null) {
            titleView.setText(getTitle());
            // Relies on the action bar set just above; with a title view but no toolbar in the
            // layout, this can throw.
            Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        }
        if(getToolbar() != null&&isBackButtonEnabled()){
            initBackButton();
        }
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.title_background_1));
        // initView runs before initData, after the content view and toolbar are in place.
        initView();
        initData();
    }
}
