/*
 * Hooks BaseTotalBarActivity calls during onCreate: getLayoutId, then initView, then initData.
 */
package com.tordevia.tangshan.base;

public interface ActivityInitializer {
    void initData();

    int getLayoutId();

    void initView();
}
