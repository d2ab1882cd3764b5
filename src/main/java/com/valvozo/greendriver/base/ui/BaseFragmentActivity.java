package com.valvozo.greendriver.base.ui;

import android.support.v4.app.FragmentActivity;

/**
 * The base of screens that hold fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
