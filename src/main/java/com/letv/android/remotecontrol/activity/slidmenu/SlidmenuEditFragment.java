/*
 * Shows the left menu's device list in edit mode as a fragment that the host activity shows and
 * hides. onCreateView inflates the list and builds a LeftMenuDeviceAdapter for the host, which
 * must be a MainControlActivity. show(position) puts the adapter into edit mode at that row and
 * shows the fragment, and hide() leaves edit mode and hides it. show, hide and getAdapter use the
 * adapter, so onCreateView must have run before they are called.
 */
package com.letv.android.remotecontrol.activity.slidmenu;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.adapter.LeftMenuDeviceAdapter;

public class SlidmenuEditFragment extends Fragment {

    private View rootView;
    private ListView mListView;
    private Context mContext;
    private View mAddDeviceView;
    private SlidmenuManager.SlidingListener mSlidingListener;
    private LeftMenuDeviceAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the host activity as the Context for the adapter built in onCreateView.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_left_menu, null);
        mAddDeviceView = inflater.inflate(
                R.layout.layout_left_menu_add_device, null);
        // The cast throws ClassCastException unless the host is a MainControlActivity.
        mAdapter = new LeftMenuDeviceAdapter(mContext,
                (MainControlActivity) getActivity());
        mListView = (ListView) rootView.findViewById(R.id.left_menu_List);
        mListView.setAdapter(mAdapter);
        return rootView;
    }

    public void setListener(final SlidmenuManager.SlidingListener Listener) {
        this.mSlidingListener = Listener;
    }

    public void show(final int position) {
        final InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // If a view holds focus, its window token is used to toggle the soft keyboard before the
        // list enters edit mode.
        if (imm != null) {
            View v = getActivity().getCurrentFocus();
            if (v != null) {
                imm.showSoftInputFromInputMethod(v.getWindowToken(), 0);
                imm.toggleSoftInputFromWindow(v.getWindowToken(),
                        0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        // Clears old input before choosing the row and turning on edit mode; notifyDataSetChanged
        // then rebinds the rows so the change shows.
        mAdapter.clearEditText();
        mAdapter.setEditPosition(position);
        mAdapter.setEditMode(true);
        mAdapter.notifyDataSetChanged();
        FragmentTransaction transation = getActivity().getFragmentManager()
                .beginTransaction();
        transation.show(this);
        transation.commit();
    }

    public void hide() {
        // Edit mode is turned off and input cleared before the rows are rebound and the fragment
        // is hidden.
        mAdapter.setEditMode(false);
        mAdapter.clearEditText();
        mAdapter.notifyDataSetChanged();
        FragmentTransaction transation = getActivity().getFragmentManager()
                .beginTransaction();
        transation.hide(this);
        transation.commit();
    }

    public LeftMenuDeviceAdapter getAdapter() {
        return mAdapter;
    }

}
