package com.norlenia.hiyougo.ui;

import android.support.v4.app.Fragment;

/** Skeleton: its job's issue writes it. */
public class DiscountUnusedFragment extends Fragment {
}
