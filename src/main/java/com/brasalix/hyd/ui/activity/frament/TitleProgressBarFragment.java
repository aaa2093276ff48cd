/*
 * Inflates the title_progressbar_fragmet layout and returns it as the fragment's view, keeping the
 * root in baseview.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import wen.ddsjw.mhd.R;

public class TitleProgressBarFragment extends Fragment {
    private View baseview;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        baseview = inflater.inflate(R.layout.title_progressbar_fragmet, container, false);
        return baseview;
    }


}
