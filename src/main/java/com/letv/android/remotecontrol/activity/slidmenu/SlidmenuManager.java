/*
 * Coordinates the two slide-menu fragments found in the activity layout: the normal device menu
 * and its editor. The constructor wires a SlidingListener into the menu fragment and hides the
 * editor, so the menu is visible first. When the menu reports a rename request, the manager hides
 * the menu, shows the editor at that row and records edit mode; changeToCancelEditMode reverses
 * the swap and refreshes the menu.
 */
package com.letv.android.remotecontrol.activity.slidmenu;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;

import com.letv.android.remotecontrol.R;
import com.letv.android.remotecontrol.adapter.LeftMenuDeviceAdapter;

public class SlidmenuManager {
    private Context mContext;

    private SlidmenuFragment mSlidingMenuFragment;

    private SlidmenuEditFragment mSlidingMenuEditorFragment;

    /**
     * True while the editor fragment is shown in place of the menu; getChangeDeviceNameMode
     * reports it.
     */
    private boolean mChangeDevice = false;

    public SlidmenuManager(Activity activity) {
        mContext = activity;
        // Both fragments must already exist in the layout when the manager is built, since they
        // are used without null checks here.
        mSlidingMenuFragment = (SlidmenuFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_sliding_menu);
        mSlidingMenuFragment.setListener(mListener);

        mSlidingMenuEditorFragment = (SlidmenuEditFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_sliding_menu_editor);
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.hide(mSlidingMenuEditorFragment);
        transaction.commit();
    }

    /**
     * Installs the same empty-list callback on both adapters, skipping any fragment or adapter
     * that is null.
     */
    public void setDeviceIsEmptyListener(LeftMenuDeviceAdapter.DeviceIsEmptyListener mCallback) {
        if (mSlidingMenuFragment != null) {
            LeftMenuDeviceAdapter adapter = mSlidingMenuFragment.getAdapter();
            if (adapter != null) {
                adapter.setDeviceIsEmptyListener(mCallback);
            }
        }

        if (mSlidingMenuEditorFragment != null) {
            LeftMenuDeviceAdapter adapter = mSlidingMenuEditorFragment.getAdapter();
            if (adapter != null) {
                adapter.setDeviceIsEmptyListener(mCallback);
            }
        }
    }

    private void changeToEditMode(int position) {
        mChangeDevice = true;
        mSlidingMenuFragment.hide();
        mSlidingMenuEditorFragment.show(position);
    }

    public void changeToCancelEditMode() {
        mChangeDevice = false;
        mSlidingMenuEditorFragment.hide();
        mSlidingMenuFragment.show();
        mSlidingMenuFragment.update();
    }

    public void cancelModify() {
        mSlidingMenuFragment.cancelModifyDeviceName();
    }

    public boolean getChangeDeviceNameMode() {
        return mChangeDevice;
    }

    public void updateChooseID(int chooseid) {
        mSlidingMenuFragment.updateAdapterChooseId(chooseid);
    }

    public interface SlidingListener {
        enum Action {
            ACTION_CHANGE_TO_EDIT_MODE
        }

        void action(Action action, Object... objects);
    }

    private SlidingListener mListener = new SlidingListener() {
        @Override
        public void action(Action action, Object... objects) {

            switch (action) {
                case ACTION_CHANGE_TO_EDIT_MODE:
                    // The menu fragment passes its long-pressed row index as the first extra
                    // argument, autoboxed to Integer.
                    int position = (Integer) objects[0];
                    changeToEditMode(position);
                    break;

                default:
                    break;
            }
        }
    };
}
