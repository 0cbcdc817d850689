package com.fenvarix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Empty page behind Home's tabs 1 and 2. Those tabs act as buttons (coin shop, go live) and
 * HomeActivity reselects the previous tab, so this page is never shown with content.
 */
public class GoLiveContainerTabFragment extends Fragment {

    public GoLiveContainerTabFragment() {
        // Required empty public constructor
    }

    /**
     * The two values are kept in the arguments only; Home passes empty strings.
     */
    public static Fragment newInstance(String param1, String param2) {
        GoLiveContainerTabFragment fragment = new GoLiveContainerTabFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }
}
