/*
 * A modal drop-down list that shows toolbar menu items, each as an icon, a label and a divider.
 * Every constructor runs init, which sets a width of 500 and a content-wrapping height.
 * countDisplay can later size the popup and its rows from the window's dimensions. setMenu builds
 * a MenuOptionAdapter that receives the computed row height and fills cached row views from the
 * item array.
 */
package com.torvivo.commom.view.toolbar;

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

import com.torvivo.busapp.framework.fragment.layout.ToolbarLayout;
import com.torvivo.busapp.framework.resource.ResourceHelper;
import com.torvivo.commom.R;
import com.torvivo.commom.utils.StringUtils;

public class CustomListPopMenu extends ListPopupWindow {
    private static final String TAG = "CustomListPopMenu";
    /**
     * A computed popup width below this many pixels is ignored, and the current width is kept.
     */
    private static final int OPTION_MIN_WIDTH = 300;

    private Context mContext;
    private int mWindowWidth;
    private int mWindowHeight;
    private int mOptionWidth;
    private int mOptionHeight;
    /**
     * Fraction of the window width used for the popup; the next field is the fraction of the
     * window height used for each row.
     */
    private double WIDTH_PERCENT = 0.46875; //widow*1.0 * WIDTH_PERCENT
    private double ITEM_HEIGHT_PERCENT = 0.125;
    private double WIDTH_MIN_VALUE = 160;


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
        setWidth(500);
        setModal(true);
    }

    /**
     * The row height passed on stays 0 until countDisplay has run with a positive height. The
     * adapter treats 0 as leaving the inflated layout's own height in place.
     */
    public void setMenu(ToolbarLayout.MenuItem[] items) {
        MenuOptionAdapter adapter = new MenuOptionAdapter(mContext, items);
        adapter.setHeight(mOptionHeight);
        setAdapter(adapter);
    }


    /**
     * A 1280 by 800 window gives a width of 1280 * 0.46875 = 600, which is at least 300 and is
     * applied, and rows 800 * 0.125 = 100 high. A 600-wide window gives 281, so the width stays as
     * it was. A zero or negative dimension keeps the value computed earlier.
     */
    private void countDisplay(int width, int height) {
        mWindowWidth = width;
        mWindowHeight = height;
        Log.w(TAG, " width:" + width + " height:" + height + "width percent:" + WIDTH_PERCENT);

        if (mWindowWidth > 0) {
            mOptionWidth = (int) (mWindowWidth * 1.0 * WIDTH_PERCENT);
        }

        if (mWindowHeight > 0) {
            mOptionHeight = (int) (mWindowHeight * ITEM_HEIGHT_PERCENT);
        }
        Log.w(TAG, " option width:" + mOptionWidth);

        if (mOptionWidth >= OPTION_MIN_WIDTH) {
            setWidth(mOptionWidth);
        }
    }


    public static class MenuOptionAdapter extends BaseAdapter {
        private ToolbarLayout.MenuItem[] smenuItems;
        private LayoutInflater mInflater;
        private int mHeight;
        private Context mContext;

        public MenuOptionAdapter(Context context, ToolbarLayout.MenuItem[] inItems) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
            smenuItems = inItems;
        }

        @Override
        public int getCount() {
            // A null item array counts as an empty menu.
            return smenuItems != null ? smenuItems.length : 0;
        }

        public void setHeight(int height) {
            mHeight = height;
        }

        @Override
        public Object getItem(int i) {
            // Positions at or past the end return null instead of throwing.
            if (smenuItems != null && smenuItems.length > i) {
                return smenuItems[i];
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder vh;
            // A row is inflated only when there is no view to reuse. The fixed height is applied
            // at that point, so reused rows keep the height they were created with.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.menu_option_item, null);
                if (mHeight > 0) {
                    convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
                }
                vh = new ViewHolder();
                vh.menuImg = convertView.findViewById(R.id.menu_item_icon);
                vh.menuText = convertView.findViewById(R.id.menu_item_text);
                vh.divider = convertView.findViewById(R.id.menu_divider);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            if (position < smenuItems.length) {
                // The icon is set only for items with a non-empty icon name, which is resolved
                // through ResourceHelper.
                if (!StringUtils.isEmpty(smenuItems[position].getIcon()))
                    ResourceHelper.getInstance(mContext).setImageViewResId(vh.menuImg, smenuItems[position].getIcon(), 0);
                vh.menuText.setText(smenuItems[position].getText());

                // Every row except the last shows a divider, so the list ends without a trailing
                // line.
                if ((position < smenuItems.length - 1)) {
                    vh.divider.setVisibility(View.VISIBLE);
                } else {
                    vh.divider.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }

    /**
     * Kept in each row's tag so that reusing a row skips findViewById.
     */
    private static class ViewHolder {
        private ImageView menuImg;
        private TextView menuText;
        private LinearLayout divider;
    }


}
