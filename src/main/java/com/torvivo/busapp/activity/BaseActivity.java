package com.torvivo.busapp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.torvivo.busapp.R;

/**
 * Base of the older shell screens: a title bar above the content, which a screen may hide.
 */
public class BaseActivity extends AppCompatActivity {
    protected View titleLayout;
    private ViewGroup contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This calls super, not the override below, because that override inflates into
        // contentLayout, which is not found until the next lines.
        super.setContentView(R.layout.activity_base);
        titleLayout = findViewById(R.id.title_layout);
        contentLayout = (ViewGroup) findViewById(R.id.content_layout);
    }

    /**
     * A screen's layout goes under the title bar. Earlier content is removed first, so a second
     * call replaces the first rather than stacking on it.
     */
    @Override
    public void setContentView(int layoutResID) {
        contentLayout.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentLayout);
    }
}
