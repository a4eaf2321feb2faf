/*
 * Process-wide singleton that swaps BaseFragment screens in one container of one attached
 * activity. It mirrors what is on screen in its own stack, mStack. attachToActivity must be called
 * first; until then, or after clear, the replace and pop methods return without changing anything.
 * The three-argument replaceFragment resets navigation to a single root, reusing a fragment by its
 * class-name tag when one exists. The four-argument form always makes a new instance and can push
 * it onto the back stack so that popBackStack can return to the previous one.
 */
package com.letv.android.remotecontrol.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.letv.android.remotecontrol.commons_utils.LogUtil;

import java.util.Enumeration;
import java.util.Stack;

public class BaseFragmentManager
{
    private final String TAG = "BaseFragmentManager";
    private final String BASE = "com.letv.android.remotecontrol.activity.video.";
    private int sourceId;
    private FragmentActivity context;
    private FragmentManager mFragmentManager;
    /**
     * peek and pop return null on an empty stack instead of throwing EmptyStackException, so
     * getCurFragment and popBackStack can be called when nothing is shown.
     */
    private Stack<BaseFragment> mStack = new Stack<BaseFragment>()
    {
        @Override
        public synchronized BaseFragment peek()
        {
            return isEmpty() ? null : super.peek();
        }
        
        @Override
        public synchronized BaseFragment pop()
        {
            return isEmpty() ? null : super.pop();
        }
        
        @Override
        public synchronized boolean add(BaseFragment object)
        {
            return super.add(object);
        };
        
    };
    private BaseFragment lastFragment;
    private boolean canBack = false;
    
    /**
     * Volatile so that the double-checked locking in getFragmentManager never hands out a partly
     * built instance.
     */
    private static volatile BaseFragmentManager instance = null;
    
    public BaseFragmentManager()
    {
    }
    
    public static BaseFragmentManager getFragmentManager()
    {
        if (instance == null)
        {
            synchronized (BaseFragmentManager.class)
            {
                if (instance == null)
                {
                    instance = new BaseFragmentManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Holds the activity and its support FragmentManager; sourceId is the container view id used
     * by every later add and replace.
     */
    public void attachToActivity(FragmentActivity activity, int replaceSourceId)
    {
        this.context = activity;
        this.mFragmentManager = activity.getSupportFragmentManager();
        sourceId = replaceSourceId;
    }
    
    public boolean isCanBack()
    {
        return canBack;
    }
    
    /**
     * Returns without change if any fragment of the same class is already on mStack. For example,
     * if the stack holds A, replaceFragment(A.class, …) does nothing.
     */
    public void replaceFragment(Class<? extends BaseFragment> clazz, Bundle bundle, String path)
    {
        if (!mStack.isEmpty())
        {
            for (Enumeration<BaseFragment> elements = mStack.elements(); elements.hasMoreElements();)
            {
                BaseFragment frag = elements.nextElement();
                if (clazz == frag.getClass()) return;
            }
        }
        
        if (mFragmentManager == null) { return; }
        
        if (mFragmentManager.getBackStackEntryCount() != 0)
        {
            // POP_BACK_STACK_INCLUSIVE with a null name pops every back-stack entry, leaving this
            // call's fragment as the only root.
            mFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        mStack.clear();
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
        // Fragments added by this method carry the class name as their tag, so one detached
        // earlier is found here and reattached instead of being rebuilt.
        BaseFragment fragment = (BaseFragment) mFragmentManager.findFragmentByTag(clazz.getName());
        if (lastFragment != null)
        {
            // Detach rather than remove, so the previous root stays in the FragmentManager and can
            // be found by its tag later.
            mTransaction.detach(lastFragment);
        }
        
        if (fragment == null)
        {
            
            // The class comes from BASE plus path; for example, path "Foo" instantiates
            // com.letv.android.remotecontrol.activity.video.Foo, while clazz supplies only the tag
            // and the duplicate check.
            fragment =
                    (BaseFragment) BaseFragment.instantiate(context, BASE + path);
            mTransaction.add(sourceId, fragment, clazz.getName());
            if (fragment != null)
            {
                fragment.setArguments(bundle);
            }
        }
        else
        {
            mTransaction.attach(fragment);
        }
        
        mTransaction.commit();
        lastFragment = fragment;
        mStack.add(fragment);
    }
    
    /**
     * Records canBack for isCanBack. Unlike the three-argument form, there is no duplicate check,
     * and a new instance is always created.
     */
    public void replaceFragment(Class<? extends BaseFragment> clazz, Bundle bundle, String path, boolean canBack)
    {
        
        this.canBack = canBack;
        
        if (mFragmentManager == null)
        {
            LogUtil.d(TAG, "error mFragmentManager is null");
            return;
        }
        
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
        BaseFragment fragment =
                (BaseFragment) BaseFragment.instantiate(context, BASE + path);
        
        if (fragment != null)
        {
            fragment.setArguments(bundle);
        }
        
        fragment.setCanBackPressed(canBack);
        
        if (!canBack)
        {
            // Without back navigation, the container's contents are replaced and no back-stack
            // entry is recorded.
            mTransaction.replace(sourceId, fragment).commit();
        }
        else
        {
            // With back navigation, the current top is hidden rather than removed, so popping the
            // entry named BASE+path shows it again.
            if (getCurFragment() != null)
            {
                mTransaction.hide(getCurFragment());
            }
            if (!fragment.isAdded())
            {
                mTransaction.add(sourceId, fragment).addToBackStack(BASE+path).commit();
            }
            else
            {
                mTransaction.show(fragment).addToBackStack(BASE+path).commit();
            }
            
        }
        
        // The fragment is pushed in both modes, so getCurFragment returns it whichever branch ran.
        mStack.add(fragment);
    }
    
    public BaseFragment getCurFragment()
    {
        return mStack.peek();
        
    }
    
    public synchronized void popBackStack()
    {
        if (mFragmentManager == null)
        {
            LogUtil.d(TAG, "mFragmentManager is null");
            return;
        }
        
        // The support FragmentManager pops asynchronously, while mStack is updated at once.
        mStack.pop();
        mFragmentManager.popBackStack();
        
        // For example, popping from [root, detail] leaves one fragment, so isCanBack becomes
        // false.
        if (mStack.size() == 1) canBack = false;
        
        // The new top's onResume is called directly. Because BaseFragment runs onFragmentResume
        // only once, this call does not repeat that hook.
        if (getCurFragment() != null) getCurFragment().onResume();
    }
    
    /**
     * Drops the activity references; until attachToActivity is called again, replaceFragment and
     * popBackStack return early.
     */
    public void clear()
    {
        mFragmentManager = null;
        context = null;
        lastFragment = null;
        mStack.clear();
    }
}
