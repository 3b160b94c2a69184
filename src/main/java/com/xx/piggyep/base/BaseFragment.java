package com.xx.piggyep.base;

import android.support.v4.app.Fragment;

/**
 * Base of the order list fragments.
 */
public class BaseFragment extends Fragment {
}
