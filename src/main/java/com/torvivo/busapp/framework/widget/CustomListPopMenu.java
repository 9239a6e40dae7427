/*
 * Shows a modal drop-down list of toolbar menu items, each row being an icon, a text and a
 * divider. Every constructor funnels into init, which fixes a 500-pixel width and a wrap-content
 * height. setMenu then wraps the item array in a MenuOptionAdapter and hands it the current row
 * height. countDisplay derives the popup width and row height from a screen size, and only a
 * derived width of at least OPTION_MIN_WIDTH replaces the current width. The adapter recycles row
 * views through a ViewHolder kept in each view's tag.
 */
package com.torvivo.busapp.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.fragment.layout.ToolbarLayout;
import com.torvivo.busapp.framework.resource.ResourceHelper;
import com.torvivo.commom.utils.StringUtils;

public class CustomListPopMenu extends ListPopupWindow {
    private final static String TAG = "CustomListPopMenu";
    // 屏幕宽度
    private int mWindowWidth;
    // 屏幕高度
    private int mWindowHeight;
    // 宽与屏幕的百分比例控制计算
    private double WIDTH_PERCENT = 0.46875;
    // item高度与屏幕高度的比例
    private double ITEM_HEIGHT_PERCENT = 0.125;

    // 宽度最小值[与屏幕宽度对应值]
    private double WIDTH_MIN_VALUE = 160.0;
    // 弹窗宽度
    private int mOptionWidth;
    // 弹窗高度
    private int mOptionHeight;
    private static final int OPTION_MIN_WIDTH = 300;
    private Context mContext;

    public CustomListPopMenu(Context context) {
        super(context);
        init(context);
    }

    public CustomListPopMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomListPopMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CustomListPopMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setHeight(ListPopupWindow.WRAP_CONTENT);
        // This pixel width stays in force unless countDisplay computes a width of at least
        // OPTION_MIN_WIDTH.
        setWidth(500);
        setModal(true);
    }

    public void setMenu(ToolbarLayout.MenuItem[] menuitems) {
        MenuOptionAdapter menuOptionAdapter = new MenuOptionAdapter(mContext, menuitems);
        // mOptionHeight is 0 until countDisplay sets it, and at 0 the adapter gives rows no
        // explicit height.
        menuOptionAdapter.setHeight(mOptionHeight);
        setAdapter(menuOptionAdapter);
    }

    /**
     * 计算item内容的 高和宽
     */
    private void countDisplay(int width, int height) {
        mWindowWidth = width;
        mWindowHeight = height;

        Log.w(TAG, " width:" + width + " height:" + height + "width percent:" + WIDTH_PERCENT);

        if (mWindowWidth > 0) {
            // Example: a 1080-pixel-wide screen gives 1080 * 0.46875 = 506.25, truncated to 506; a
            // width of 0 or less skips this and keeps the previous value.
            mOptionWidth = (int) (mWindowWidth * 1.0 * WIDTH_PERCENT);
        }
        if (mWindowHeight > 0) {
            // A 1920-pixel-high screen gives rows of 1920 * 0.125 = 240 pixels.
            mOptionHeight = (int) (mWindowHeight * ITEM_HEIGHT_PERCENT);
        }
        Log.w(TAG, " option width:" + mOptionWidth);

        // A 600-pixel screen yields 281, below 300, so the popup keeps its earlier width instead
        // of shrinking.
        if (mOptionWidth >= OPTION_MIN_WIDTH) {
            setWidth(mOptionWidth);
        }
    }

    /**
     * Adapter over a MenuItem array; a null array counts as empty, and every item id is 0.
     */
    public static class MenuOptionAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private ToolbarLayout.MenuItem[] smenuItems;
        private int mHeight;

        public MenuOptionAdapter(Context context, ToolbarLayout.MenuItem[] menuitems) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
            smenuItems = menuitems;
        }

        public int getCount() {
            return smenuItems != null ? smenuItems.length : 0;
        }

        public void setHeight(int height) {
            mHeight = height;
        }

        public Object getItem(int position) {
            // Positions at or past the end return null rather than throwing.
            return smenuItems != null && smenuItems.length > position ? smenuItems[position] : null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                // Inflated with no parent, so the row height is set here explicitly when one is
                // known.
                convertView = mInflater.inflate(R.layout.menu_option_item, null);

                if (mHeight > 0) {
                    convertView.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            mHeight));
                }
                vh = new ViewHolder();
                vh.menuImg = convertView.findViewById(R.id.menu_item_icon);
                vh.menuText = convertView.findViewById(R.id.menu_item_text);
                vh.divider = convertView.findViewById(R.id.menu_divider);
                // The holder is stored in the tag so a recycled convertView skips the findViewById
                // lookups in the else branch.
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            if (position < smenuItems.length) {
                // The icon is bound only when the item names a non-empty icon resource.
                if (!StringUtils.isEmpty(smenuItems[position].getIcon())) {
                    ResourceHelper.getInstance(mContext).setImageViewResId(vh.menuImg,
                            smenuItems[position].getIcon(), 0);
                }
                vh.menuText.setText(smenuItems[position].getText());
                // Every row but the last shows its divider, so a three-item menu has dividers
                // under rows 0 and 1.
                if (position < smenuItems.length - 1) {
                    vh.divider.setVisibility(View.VISIBLE);
                } else {
                    vh.divider.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }

    private static class ViewHolder {
        private ImageView menuImg;
        private TextView menuText;
        private LinearLayout divider;

    }
}
