package com.valvozo.greendriver.base.ui;

import android.widget.BaseAdapter;

/**
 * The app's list adapters' base.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
}
