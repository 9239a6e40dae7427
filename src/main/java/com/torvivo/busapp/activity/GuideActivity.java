/*
 * Shows a swipeable guide of up to four pages, each an inflated layout whose image is loaded from
 * app assets, with one radio dot per page that tracks the page in view. onCreate sets the layout
 * and calls initView, which wires the ViewPager listener, fills mList through createViews and then
 * adds the dots. The listener picks dots by page position, so the dot count must match mList.
 * Layout, view and drawable ids are all looked up by name through ResourceHelper.
 */
package com.torvivo.busapp.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvivo.busapp.framework.resource.ResourceHelper;
import com.torvivo.busapp.view.ViewPagerAdapter;
import com.torvivo.commom.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GuideActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = GuideActivity.class.getSimpleName();
    private ViewPager viewPager;
    private List<View> mList;
    private boolean mFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setTranslucent(getWindow(), true);

        int layoutid = ResourceHelper.getInstance(this).getLayoutId("guide_layout");
        // Only a positive id is treated as found; otherwise no content view is set.
        if (layoutid > 0)
            setContentView(layoutid);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        titleLayout.setVisibility(View.GONE);
        int radioGroupId = ResourceHelper.getInstance(this).getId("guide_radiogroup");
        int viewPagerId = ResourceHelper.getInstance(this).getId("guide_viewpager");
        // If either id is missing, no pages or dots are built; onClick is only registered on pages
        // made inside this branch, so it never runs with a null viewPager.
        if (radioGroupId > 0 && viewPagerId > 0) {
            final RadioGroup radioGroup = findViewById(radioGroupId);
            viewPager = findViewById(viewPagerId);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                // Checks the dot for the page in view, assuming the group's children are
                // RadioButtons in page order.
                @Override
                public void onPageSelected(int position) {

                    ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            mList = new ArrayList<View>();
            createViews();
            ViewPagerAdapter mAdapter = new ViewPagerAdapter(mList);
            viewPager.setAdapter(mAdapter);
            // 添加底部原点
            for (int i = 0; i < mList.size(); i++) {
                // Dots are added only after createViews has filled mList, so there is exactly one
                // per page.
                RadioButton rb = newRadioButton();
                radioGroup.addView(rb);
            }
            // 设置默认第一个被选中
            if (radioGroup.getChildCount() > 0)
                ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        }
    }

    // 新建原点
    private RadioButton newRadioButton() {
        RadioButton rb = new RadioButton(this);
        // Dots ignore taps; their checked state changes only through onPageSelected.
        rb.setClickable(false);
        int rid = ResourceHelper.getInstance(this).getDrawableId("guide_radio_btn");
        rb.setButtonDrawable(rid);

        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, 10 on each side, not scaled for screen density.
        lp.setMargins(10, 10, 10, 10);
        rb.setLayoutParams(lp);
        return rb;
    }

    // 将新的页面添加到集合中
    private void createViews() {
        mList.clear();

        // 根据应用信息获取动态向导信息
        int wel = 3;
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // The guide meta-data value sets the page count, with 3 kept when it is absent or the
            // lookup throws; anything above 4 is capped because only four page layouts exist. For
            // example, guide=6 gives 4 pages, guide=2 gives 2, and 0 or less gives none.
            if (appInfo.metaData != null) {
                String app = String.valueOf(appInfo.metaData
                        .getInt("guide", wel));
                if (!app.isEmpty()) {
                    wel = Integer.parseInt(app);
                    if (wel > 4) wel = 4;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        View g1;

        LayoutInflater inflater = LayoutInflater.from(this);
        String swg[] = {"vp_g1", "vp_g2", "vp_g3", "vp_g4",};
        String sdrawableviewIds[] = {"guide1", "guide2", "guide3", "guide4",};
        int idrawableviewIds[] = {0, 0, 0, 0,};
        String sdrawablemipmapIds[] = {"g1", "g2", "g3", "g4",};
        int wg[] = {0, 0, 0, 0,};
        int ocount = 0;
        // Resolves, by position, the layout id and image view id for all four pages, whether or
        // not each is shown.
        for (String s : swg) {
            wg[ocount] = ResourceHelper.getInstance(this).getLayoutId(s);
            idrawableviewIds[ocount] = ResourceHelper.getInstance(this).getId(sdrawableviewIds[ocount]);
            ocount++;
        }

        SimpleDraweeView vdv;
        for (int i = 0; i < wel; i++) {
            g1 = inflater.inflate(wg[i], null);
            vdv = g1.findViewById(idrawableviewIds[i]);
            vdv.setImageURI("asset://image/" + sdrawablemipmapIds[i]);
            if (i == wel - 1) {
                g1.setOnClickListener(this);
            }
            mList.add(g1);
        }
    }

    @Override
    public void onClick(View view) {
        // Only a tap while the final page is showing leaves the guide; finish() drops this
        // activity so back does not return to it.
        if (viewPager.getCurrentItem() == mList.size() - 1) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
