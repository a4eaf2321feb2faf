/*
 * Shows an adapter-backed list in a popup whose background is an arrow-bearing drawable, with an
 * optional prompt, header and footer placed around the list. Setters only store state. show()
 * computes the content width, and the overridden hooks buildDropDown, onPrevShow and
 * onPopupPositionChange assemble or reuse the content view, measure its size, pick the background
 * and aim the arrow at the anchor. Setting a prompt, header or footer, and dismiss, all clear the
 * content view, so the next buildDropDown rebuilds the view tree. Heights come from private
 * ListView and PopupWindow methods reached by reflection. A held touch or a drag on the list can
 * re-show the popup with the input method marked as not needed.
 */
package com.letv.shared.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SpinnerAdapter;

import com.letv.shared.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Keeps one list view for its whole life and wraps it in new LinearLayout containers each time the
 * content view is rebuilt.
 */
public class LeListPopupWindow extends LeBasePopupWindow {
    /**
     * Prompt position values read by the switch in buildDropDown. Only these two values put the
     * prompt view into the container.
     */
    public static final int POSITION_PROMPT_ABOVE = 0;
    public static final int POSITION_PROMPT_BELOW = 1;
    /**
     * Shared by all instances. Its constructor looks up the private list members once, when the
     * class is loaded.
     */
    private static final ListViewReflector listViewHelper = new ListViewReflector();
    /**
     * Created in initPopupDrawable. updateBackgroundDrawable uses this drawable when the popup
     * drops up and the one below when it drops down.
     */
    private Drawable arrowDrawableAbove = null;
    private Drawable arrowDrawableBelow = null;

    private View promptView;
    /**
     * Default placement of the prompt. It is read only when buildDropDown rebuilds the content.
     */
    private int promptPosition = POSITION_PROMPT_ABOVE;
    /**
     * Upper bound on visible list rows for ResizeTask. The default of Integer.MAX_VALUE means the
     * bound never blocks a resize.
     */
    int maxListChildCount = Integer.MAX_VALUE;

    private ListAdapter mAdapter;
    /**
     * Created on the first setAdapter call and reused, moving from the old adapter to the new one.
     */
    private DataSetObserver dataSetObserver;
    private Drawable listSelector;
    private OnItemClickListener onItemClickListener;
    private OnItemSelectedListener onItemSelectedListener;
    private final ScrollStateListener scrollListener = new ScrollStateListener();
    /**
     * Created once in the constructor. Rebuilds detach it and put it into new containers instead
     * of recreating it.
     */
    private DropDownListView dropDownList;
    /**
     * Reflected PopupWindow method, cached after its first lookup in computeMaxAvailableHeight.
     */
    private Method getMaxAvailableHeightMethod;
    private View headerView;
    private View footerView;
    private boolean modal;
    /**
     * Mirrors the drawable last chosen by updateBackgroundDrawable, so that onPrevShow can set its
     * arrow offset.
     */
    private Drawable currentPopupDrawable;
    /**
     * Checked by ResizeTask. While false, neither the touch path nor the scroll path changes the
     * popup.
     */
    private boolean dropDownResizeEnabled = false;
    private final ResizeTouchListener touchListener = new ResizeTouchListener();
    private final ResizeTask resizeTask = new ResizeTask();
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the resize task runs
     * on that thread.
     */
    private Handler mHandler = new Handler();
    
    /**
     * Reused buffer for getLocationOnScreen in onPrevShow, so no array is allocated on each show.
     */
    private int[] anchorLocation = new int[2];

    public LeListPopupWindow(Context context) {
        this(context, null);
    }

    public LeListPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeListPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * The drawables must exist before updateBackgroundDrawable runs, otherwise the background
     * would be set to null. The arrows start hidden.
     */
    public LeListPopupWindow(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initPopupDrawable();
        updateBackgroundDrawable(true);
        setArrowVisible(false);

        // modal is still false at this point, so the list is always created with forceFocus true.
        // A later setModal does not change this.
        dropDownList = new DropDownListView(context, !modal);
        dropDownList.setFocusable(true);
        dropDownList.setFocusableInTouchMode(true);
        // Selecting a real row clears selectionHidden, so isInTouchMode falls back to the real
        // touch mode. buildDropDown replaces this listener when a user selection listener has been
        // set.
        dropDownList.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // -1 is AdapterView.INVALID_POSITION, which is reported when nothing is selected.
                if (position != -1) {
                    DropDownListView dropDownList = LeListPopupWindow.this.dropDownList;

                    if (dropDownList != null) {
                        dropDownList.selectionHidden = false;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        dropDownList.setOnScrollListener(scrollListener);
    }

    /**
     * Set a drawable to use as the list item selector.
     * 
     * @param selector List selector drawable to use in the popup.
     */
    public void setListSelector(Drawable selector) {
        // Only stored. The list receives it when buildDropDown rebuilds the content. A null
        // selector leaves the list's current selector in place.
        if (listSelector != selector) {
            listSelector = selector;
        }
    }

    /**
     * <p>
     * Changes the modality of this popup window.
     * </p>
     * 
     * @param modal true to make the popup modal, false otherwise
     */
    public void setModal(boolean modal) {
        // Also sets the window's focusability. The list's forceFocus, fixed in the constructor, is
        // not changed.
        this.modal = modal;
        setFocusable(modal);
    }

    /**
     * <p>
     * Indicates whether the popup window is modal.
     * </p>
     * 
     * @return true if the popup is modal, false otherwise
     */
    public boolean isModal() {
        return modal;
    }

    /**
     * Only stored. The content view is not cleared here, so a showing popup keeps its old layout
     * until something else forces a rebuild.
     */
    public void setPromptPosition(int promptPosition) {
        this.promptPosition = promptPosition;
    }

    /**
     * @return The ListView displayed within the popup window
     */
    public ListView getListView() {
        return dropDownList;
    }

    /**
     * Specifies the adapter containing the data to display.
     * 
     * @param adapter The adapter
     */
    public void setAdapter(ListAdapter adapter) {
        // The single observer is unregistered from the old adapter before it is registered on the
        // new one, so old adapters no longer re-show or dismiss this popup. The list itself gets
        // the adapter only on the next rebuild in buildDropDown. Passing null leaves no adapter
        // observed.
        if (dataSetObserver == null) {
            dataSetObserver = new AdapterDataObserver();
        } else if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(dataSetObserver);
        }

        mAdapter = adapter;

        if (mAdapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
    }

    /**
     * Set a listener to receive a callback when one of the list items has been
     * clicked.
     * 
     * @param clickListener Listener to register
     * 
     * @see ListView#setOnItemClickListener(android.widget.AdapterView.OnItemClickListener)
     */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        // Applied to the list on the next rebuild. Null clears the list's click listener at that
        // point.
        if (onItemClickListener != clickListener) {
            onItemClickListener = clickListener;
        }
    }

    /**
     * Set a selection listener to receive a callback when one of the list
     * items has been selected.
     * 
     * @param selectionListener Listener to register
     * 
     * @see ListView#setOnItemSelectedListener(android.widget.AdapterView.OnItemSelectedListener)
     */
    public void setOnItemSelectedListener(final OnItemSelectedListener selectionListener) {
        // Applied only when non-null at rebuild time. Otherwise the constructor's listener, which
        // clears selectionHidden, stays installed.
        if (onItemSelectedListener != selectionListener) {
            onItemSelectedListener = selectionListener;
        }
    }

    /**
     * Set a view to act as an user prompt for this list. The view will be
     * placed above or below the list, depending on the prompt position.
     * 
     * @param promptView View to use as an user prompt for the list.
     */
    public void setPromptView(View promptView) {
        final boolean showing = isShowing();
        // An open popup keeps its content view, so it is dismissed to let show() rebuild it.
        if (showing) {
            dismiss();
        }

        this.promptView = promptView;
        // A null content view makes buildDropDown take its rebuild branch, which wraps the new
        // prompt with the list.
        super.setContentView(null);

        if (showing) {
            show();
        }
    }

    /**
     * A view that still has a parent cannot be added to another ViewGroup, so the prompt is
     * detached before a later rebuild reuses it.
     */
    private void removePromptView() {
        removeView(promptView);
    }

    /**
     * Null views and parents that are not ViewGroups are ignored.
     */
    private void removeView(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();

            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    /**
     * Add the view to the top of this list
     * 
     * @param headerView header view
     */
    public void setHeaderView(View headerView) {
        final boolean showing = isShowing();
        if (showing) {
            dismiss();
        }

        this.headerView = headerView;
        // Clear the content view so that buildDropDown rebuilds it
        super.setContentView(null);

        if (showing) {
            show();
        }
    }

    /**
     * Add the view to the bottom of this list
     * 
     * @param footerView footer view
     */
    public void setFooterView(View footerView) {
        final boolean showing = isShowing();
        if (showing) {
            dismiss();
        }

        this.footerView = footerView;
        // A null content view forces buildDropDown to rebuild with the new footer.
        super.setContentView(null);

        if (showing) {
            show();
        }
    }

    /**
     * Measures up to the first 15 items with unconstrained specs, keeps the widest, then adds the
     * background's left and right padding. For example, items 120, 200 and 180 px wide with 10 px
     * padding on each side give 220. A null adapter gives 0. With zero items only the padding is
     * returned. Writes mTempPaddingRect.
     */
    int measureContentWidth(SpinnerAdapter adapter, Drawable background) {
        int width = 0;

        if (adapter != null) {
            final int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            final int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Make an estimate by laying out the first few items
            final int start = 0;
            int count = Math.min(adapter.getCount(), 15);
            final int end = count;
            int prevType = 0;

            // Ensure the end slot is filled
            int start2 = 0;
            // With start2 at 0 this is max(0, negative or zero), so the loop always starts at item
            // 0. For example, 5 items give max(0, 0 - 10) = 0.
            start2 = Math.max(0, start2 - (15 - (end - start)));

            View child = null;
            int itemType = 0;

            for (int i = start2; i < end; i++) {
                itemType = adapter.getItemViewType(i);
                // A recycled view is passed to getView only while consecutive items share a view
                // type. A change of type forces the adapter to inflate a new view.
                if (itemType != prevType) {
                    child = null;
                }
                prevType = itemType;
                child = adapter.getView(i, child, dropDownList);

                int childWidth = 0;

                // Give child width a default if its LayoutParams is null.
                if (child.getLayoutParams() == null) {
                    final ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    child.setLayoutParams(p);
                }

                child.measure(widthMeasureSpec, heightMeasureSpec);
                childWidth = child.getMeasuredWidth();
                width = Math.max(width, childWidth);
            }

            if (background != null) {
                // Padding is added once, after the loop, so it is not counted per item.
                background.getPadding(mTempPaddingRect);
                width += mTempPaddingRect.left + mTempPaddingRect.right;
            }
        }

        return width;
    }

    /**
     * Sets the content width from mPopupWidth in one of three modes: wrap to the items, header and
     * footer; match the anchor; or a fixed width less the background padding. An anchor view must
     * be set, because its layout direction and width are read unconditionally.
     */
    void updateContentWidth() {
        final Drawable background = getBackground();
        View anchor = getAnchorView();
        int hOffset = 0;

        if (background != null) {
            background.getPadding(mTempPaddingRect);
            if (anchor.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                hOffset += mTempPaddingRect.right;
            } else {
                hOffset -= mTempPaddingRect.left;
            }
        } else {
            // With no background, the padding is zeroed so that the width limit below subtracts
            // nothing.
            mTempPaddingRect.right = 0;
            mTempPaddingRect.left = 0;
        }

        final int paddingLeft = anchor.getPaddingLeft();
        final int paddingRight = anchor.getPaddingRight();
        final int offset = hOffset;
        final int anchorWidth = anchor.getWidth();
        if (mPopupWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // In this mode mAdapter must also implement SpinnerAdapter, or the cast throws
            // ClassCastException. A null adapter passes the cast and measures as 0.
            int widthSpec = measureContentWidth((SpinnerAdapter) mAdapter, getBackground());
            // Limit is the screen width less the background's horizontal padding. For example,
            // 1080 - 12 - 12 = 1056.
            int contentWidthLimit = mContext.getResources().getDisplayMetrics().widthPixels
                    - mTempPaddingRect.left - mTempPaddingRect.right;
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            if (headerView != null) {
                // Measuring needs layout params, so wrap_content ones are supplied when the view
                // has none.
                if (headerView.getLayoutParams() == null) {
                    final ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    headerView.setLayoutParams(p);
                }
                headerView.measure(widthMeasureSpec, heightMeasureSpec);
                widthSpec = Math.max(widthSpec, headerView.getMeasuredWidth());
            }

            if (footerView != null) {
                if (footerView.getLayoutParams() == null) {
                    final ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    footerView.setLayoutParams(p);
                }
                footerView.measure(widthMeasureSpec, heightMeasureSpec);
                widthSpec = Math.max(widthSpec, footerView.getMeasuredWidth());
            }

            // Clamped to the limit. For example, a widest view of 900 px stays 900, while 1200 px
            // becomes 1056.
            setContentWidth(widthSpec > contentWidthLimit ? contentWidthLimit : widthSpec);
        } else if (mPopupWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
            // The anchor's width inside its own padding. For example, a 600 px anchor with 16 px
            // padding on each side gives 568.
            setContentWidth(anchorWidth - paddingLeft - paddingRight);
        } else {
            Drawable popupBackground = getBackground();
            int contentWidth = mPopupWidth;
            if (popupBackground != null) {
                popupBackground.getPadding(mTempPaddingRect);
                // The padding-reduced width is used for the content; mPopupWidth keeps the set width.
                contentWidth -= mTempPaddingRect.left + mTempPaddingRect.right;
            }
            setContentWidth(contentWidth);
        }
    }

    @Override
    protected void onPopupPositionChange(boolean isUpper) {
        // isUpper selects the drop-up drawable, which also becomes the arrow target in onPrevShow.
        updateBackgroundDrawable(isUpper);
    }

    private void updateBackgroundDrawable(boolean isDropUp) {
        setBackgroundDrawable(isDropUp ? arrowDrawableAbove : arrowDrawableBelow);
        if (isDropUp) {
            currentPopupDrawable = arrowDrawableAbove;
        } else {
            currentPopupDrawable = arrowDrawableBelow;
        }
    }

    /**
     * Sets the flag on both drawables, so it survives a later switch between above and below.
     */
    public void setArrowVisible(boolean visible) {
        if (arrowDrawableAbove != null && arrowDrawableAbove instanceof LePopupDrawable) {
            ((LePopupDrawable) arrowDrawableAbove).setArrowVisible(visible);
        }
        if (arrowDrawableBelow != null && arrowDrawableBelow instanceof LePopupDrawable) {
            ((LePopupDrawable) arrowDrawableBelow).setArrowVisible(visible);
        }
    }

    /**
     * Creates each drawable only if it is missing, so a second call keeps the existing drawables
     * and their arrow state. Both drawables share one ColorStateList.
     */
    public void initPopupDrawable() {
        Resources res = getContext().getResources();
        ColorStateList csl = res.getColorStateList(R.color.le_lepopupwindow_background_color);

        if (arrowDrawableAbove == null) {
            arrowDrawableAbove = new LePopupDrawable(8.0f, csl, false);
        }
        if (arrowDrawableBelow == null) {
            arrowDrawableBelow = new LePopupDrawable(8.0f, csl, true);
        }
    }

    /**
     * Computes how far the arrow must move from the popup's center to point at the anchor's
     * center, clamped so it stays within (winWidth - DEFAULT_ARROW_WIDTH) / 2 - 8 of the center on
     * either side.
     */
    @Override
    protected void onPrevShow(View anchor, int xoff, int yoff, int winWidth) {
        int anchorW = anchor.getWidth();

        anchor.getLocationOnScreen(anchorLocation);
        Rect windowDisplayFrame = new Rect();
        anchor.getWindowVisibleDisplayFrame(windowDisplayFrame);

        int offset = xoff;
        // When clipping is enabled and the popup would pass the right edge of the visible frame,
        // the popup is taken to end at that edge. For example, xoff 800, width 400 and frame right
        // 1080 give offset 680.
        if (xoff + winWidth > windowDisplayFrame.right && isClippingEnabled()) {
            offset = windowDisplayFrame.right - winWidth;
        }
        // Anchor center minus popup center. For example, an anchor at x 100 that is 200 wide
        // (center 200) and a popup at 50 that is 400 wide (center 250) give -50, which moves the
        // arrow 50 px left of center.
        int arrowDiff = (anchorLocation[0] + (anchorW / 2)) - (offset + (winWidth / 2));
        if (arrowDiff > ((winWidth - LePopupDrawable.DEFAULT_ARROW_WIDTH) / 2)
                - 8) {
            arrowDiff = ((winWidth - LePopupDrawable.DEFAULT_ARROW_WIDTH) / 2)
                    - 8;
        }
        if (arrowDiff < -(((winWidth - LePopupDrawable.DEFAULT_ARROW_WIDTH) / 2)
                - 8)) {
            arrowDiff = -(((winWidth - LePopupDrawable.DEFAULT_ARROW_WIDTH) / 2) - 8);
        }
        // The cast holds because initPopupDrawable creates both drawables as LePopupDrawable.
        if (currentPopupDrawable != null) {
            ((LePopupDrawable) currentPopupDrawable).setArrowOffset(arrowDiff);
        }
    }

    @Override
    protected Point buildDropDown() {
        Point out = new Point();
        ViewGroup dropDownView;
        int totalHeight = 0;
        
        int otherHeights = 0;

        if (super.getContentView() == null) {
            final Context context = this.mContext;
            // Each view may still sit in a container from an earlier build and must be detached
            // before it is added again.
            removeView(dropDownList);
            removeView(this.promptView);
            removeView(this.headerView);
            removeView(this.footerView);
            dropDownView = dropDownList;
            dropDownList.setAdapter(mAdapter);
            if (onItemSelectedListener != null) {
                dropDownList.setOnItemSelectedListener(onItemSelectedListener);
            }
            dropDownList.setOnItemClickListener(onItemClickListener);
            if (listSelector != null) {
                dropDownList.setSelector(listSelector);
            }
            View promptView = this.promptView;

            if (promptView != null) {
                // 如果指定了提示view 将准备把 列表view 和 提示view加到一个linearlayout中
                // see LeListPopupWindow#POSITION_PROMPT_ABOVE and
                // LeListPopupWindow#POSITION_PROMPT_BELOW
                LinearLayout hintContainer = new LinearLayout(context);
                hintContainer.setOrientation(LinearLayout.VERTICAL);

                // Height 0 with weight 1 lets the list take whatever height is left after the
                // prompt.
                LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);

                switch (promptPosition) {
                    case POSITION_PROMPT_BELOW:
                        hintContainer.addView(dropDownView, hintParams);
                        hintContainer.addView(promptView);
                        break;

                    case POSITION_PROMPT_ABOVE:
                        hintContainer.addView(promptView);
                        hintContainer.addView(dropDownView, hintParams);
                        break;

                }

                // A height spec of 0 equals MeasureSpec.UNSPECIFIED with size 0, so the prompt
                // takes its natural height.
                final int widthSpec = MeasureSpec
                        .makeMeasureSpec(mPopupWidth, MeasureSpec.AT_MOST);
                promptView.measure(widthSpec, 0);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) promptView
                        .getLayoutParams();
                // The cast holds because LinearLayout.addView converts any other params into
                // LinearLayout.LayoutParams. This height is later subtracted from the space the
                // list may use.
                otherHeights = promptView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

                dropDownView = hintContainer;
            }

            View headerView = this.headerView;
            View footerView = this.footerView;
            // When a prompt is also set, dropDownView is already the prompt container, so it is
            // nested between the header and the footer in this second container.
            if (headerView != null || footerView != null) {
                // 如果指定了headerview 或者 footerview 将准备把 列表view 和 header/footer view加到一个linearlayout中
                LinearLayout hintContainer = new LinearLayout(context);
                hintContainer.setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
                if (headerView != null) {
                    hintContainer.addView(headerView);
                    hintContainer.addView(dropDownView, hintParams);
                }

                if (footerView != null) {
                    if (headerView == null) {
                        hintContainer.addView(dropDownView, hintParams);
                    }
                    hintContainer.addView(footerView);
                }

                if (headerView != null) {
                    final int widthSpec = MeasureSpec.makeMeasureSpec(mPopupWidth,
                            MeasureSpec.AT_MOST);
                    headerView.measure(widthSpec, 0);

                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView
                            .getLayoutParams();
                    // otherHeights accumulates the prompt, header and footer heights with their
                    // margins.
                    otherHeights += headerView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                }

                if (footerView != null) {
                    final int widthSpec = MeasureSpec.makeMeasureSpec(mPopupWidth,
                            MeasureSpec.AT_MOST);
                    footerView.measure(widthSpec, 0);

                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerView
                            .getLayoutParams();
                    otherHeights += footerView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                }

                // We now probably have a container for both our list and other
                // elements
                dropDownView = hintContainer;
            }

            // From here on, buildDropDown takes the reuse branch until a setter or dismiss clears
            // the content view.
            super.setContentView(dropDownView);
        } else {
            // When the views are reused, the earlier measured heights of the prompt, header and
            // footer are counted in otherHeights.
            dropDownView = (ViewGroup) super.getContentView();
            final View promptView = this.promptView;
            if (promptView != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) promptView
                        .getLayoutParams();
                // Uses the measured sizes kept from the last measure pass, so changes to the
                // prompt's content since then are not reflected.
                otherHeights = promptView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
            if (headerView != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView
                        .getLayoutParams();
                otherHeights += headerView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
            if (footerView != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerView
                        .getLayoutParams();
                otherHeights += footerView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }

        int paddingTop = 0, paddingBottom = 0;

        Drawable background = getBackground();
        // totalHeight becomes the background's top plus bottom padding. Unless an offset was set
        // explicitly, the popup is shifted up by the top padding.
        if (background != null) {
            background.getPadding(mTempPaddingRect);
            paddingTop = mTempPaddingRect.top;
            paddingBottom = mTempPaddingRect.bottom;
            int popupBackgroundPadding = paddingTop + paddingBottom;
            if (!mIsPopupVerticalOffsetSet) {
                mPopupVerticalOffset = -mTempPaddingRect.top;
            }
            totalHeight = popupBackgroundPadding;
        } else {
            // Zeroes the padding so the width specs and the returned width below add nothing.
            mTempPaddingRect.setEmpty();
            totalHeight = 0;
        }

        // When the input method is not needed, the bottom decorations are left out of the
        // available height. ResizeTask switches into this mode.
        final boolean ignoreBottomDecorations = getInputMethodMode() == PopupWindow.INPUT_METHOD_NOT_NEEDED;

        final int maxHeight = computeMaxAvailableHeight(this, getAnchorView(),
                mPopupVerticalOffset, ignoreBottomDecorations);
        // In this mode nothing is measured: the width is the anchor's width and the height is all
        // available space plus the background padding.
        if (mAlwaysVisible || mPopupHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
            out.x = getAnchorView().getWidth();
            // display as much as possible if height is MATCH_PARENT
            out.y = maxHeight + totalHeight;

            return out;

        }

        ViewGroup.LayoutParams dropDownViewParams = dropDownView.getLayoutParams();
        if (dropDownViewParams == null) {
            dropDownViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec;
        int screenWidth = this.mContext.getResources().getDisplayMetrics().widthPixels;
        // Width spec for measuring the rows. For example, with a 1080 px screen and 12 px padding
        // on each side: wrap gives AT_MOST 1056, match gives EXACTLY 1056, and a fixed width of
        // 500 gives EXACTLY 476.
        switch (mPopupWidth) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                childWidthSpec = MeasureSpec.makeMeasureSpec(screenWidth
                        - (mTempPaddingRect.left + mTempPaddingRect.right), MeasureSpec.AT_MOST);
                break;
            case ViewGroup.LayoutParams.MATCH_PARENT:
                childWidthSpec = MeasureSpec.makeMeasureSpec(screenWidth
                        - (mTempPaddingRect.left + mTempPaddingRect.right), MeasureSpec.EXACTLY);
                break;
            default:
                childWidthSpec = MeasureSpec.makeMeasureSpec(mPopupWidth
                        - (mTempPaddingRect.left + mTempPaddingRect.right), MeasureSpec.EXACTLY);
                break;
        }

        int heightSpec;

        // Measures the rows starting at position 0, capped at the space left after the prompt,
        // header and footer. For example, maxHeight 1000 with an 80 px header and a 60 px footer
        // allows at most 860. Returns 0 if the reflective call fails.
        int listViewHeight = listViewHelper.measureHeightOfChildren(this.dropDownList,
                childWidthSpec, 0, -1, maxHeight - otherHeights, -1);
        // An empty list gets no background padding, so the height is just the extra views. For
        // example, continuing the figures above: 500 px of rows with 24 px padding give 140 + 24 +
        // 500 = 664.
        if (listViewHeight > 0) {
            // Add padding only if the list has items in it
            otherHeights += totalHeight;
        }

        heightSpec = otherHeights + listViewHeight;
        // Uses dropDownView's last measured width plus the horizontal background padding. This
        // method does not measure dropDownView itself.
        out.x = dropDownView.getMeasuredWidth() + mTempPaddingRect.left + mTempPaddingRect.right;

        out.y = heightSpec;

        return out;
    }

    /**
     * Calls PopupWindow's private getMaxAvailableHeight on the given popup, which is always this
     * instance. Any reflection failure prints the stack trace and returns 0.
     */
    private int computeMaxAvailableHeight(LeListPopupWindow popupWindow, View anchor, int ioffset,
            boolean ignoreBottomDecorations) {
        try {
            if (getMaxAvailableHeightMethod == null) {
                getMaxAvailableHeightMethod = PopupWindow.class.getDeclaredMethod(
                        "getMaxAvailableHeight", View.class, int.class, boolean.class);
            }
            return (Integer) getMaxAvailableHeightMethod.invoke(popupWindow, anchor, ioffset,
                    ignoreBottomDecorations);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The width is computed only when the popup is not already showing, so re-shows from the data
     * observer or ResizeTask keep the current width. The touch interceptor is installed on every
     * call.
     */
    @Override
    public void show() {
        if (!isShowing()) {
            updateContentWidth();
        }
        setTouchInterceptor(touchListener);
        super.show();
    }

    @Override
    public void dismiss() {
        // After the base dismiss, the prompt is detached and the content view is cleared so the
        // next show rebuilds it. Any pending delayed resize is cancelled so it cannot re-show the
        // popup.
        super.dismiss();

        removePromptView();
        super.setContentView(null);
        
        mHandler.removeCallbacks(resizeTask);
    }

    /**
     * Enables the resize that ResizeTouchListener and ScrollStateListener trigger through
     * ResizeTask.
     */
    public void setDropDownOnTouchResizeEnabled(boolean enable) {
        dropDownResizeEnabled = enable;
    }

    public boolean isDropDownOnTouchResizeEnabled() {
        return dropDownResizeEnabled;
    }

    /**
     * A ListView that, while forceFocus is set, reports having focus and window focus whatever the
     * popup window's real focus is.
     */
    private static class DropDownListView extends ListView {
        private boolean forceFocus;
        private boolean selectionHidden;

        public DropDownListView(Context context, boolean forceFocus) {
            super(context, null, android.R.attr.dropDownListViewStyle);
            this.forceFocus = forceFocus;
            setCacheColorHint(Color.TRANSPARENT); // Transparent, since the background drawable
                                  // could be anything.
        }

        @Override
        public boolean isInTouchMode() {
            // Reports touch mode while the selection is hidden. The listener set in the
            // constructor clears selectionHidden once a row is selected.
            return (forceFocus && selectionHidden) || super.isInTouchMode();
        }

        @Override
        public boolean hasWindowFocus() {
            return forceFocus || super.hasWindowFocus();
        }

        @Override
        public boolean isFocused() {
            return forceFocus || super.isFocused();
        }

        @Override
        public boolean hasFocus() {
            return forceFocus || super.hasFocus();
        }
        
        private static final Property<Drawable, Integer> ALPHA_PROPERTY =
                new Property<Drawable, Integer>(Integer.class, "alpha") {

                    @Override
                    public void set(Drawable dr, Integer alpha) {
                        dr.setAlpha(alpha.intValue());
                    }

                    @Override
                    public Integer get(Drawable dr) {
                        return dr.getAlpha();
                    }
                };
    }

    private class ScrollStateListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When a drag starts and the input method is not already marked not needed, the
            // delayed resize is cancelled and the task runs at once. The content-view check keeps
            // it from acting on a dismissed popup.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    && !isInputMethodNotNeeded() && getContentView() != null) {
                mHandler.removeCallbacks(resizeTask);
                resizeTask.run();
            }
        }
        
    }

    private class ResizeTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            int x = (int) event.getX();
            int y = (int) event.getY();

            // A press inside the popup's bounds schedules the resize after 250 ms. A release
            // cancels it, so only a press held that long fires it. Other actions, including
            // cancel, leave it pending.
            if (action == MotionEvent.ACTION_DOWN && isShowing() && x >= 0 && x < getWidth()
                    && y >= 0 && y < getHeight()) {
                mHandler.postDelayed(resizeTask, 250);
            } else if (action == MotionEvent.ACTION_UP) {
                mHandler.removeCallbacks(resizeTask);
            }

            // Returning false lets the touch continue to the popup's normal handling.
            return false;
        }

    }

    private class ResizeTask implements Runnable {

        @Override
        public void run() {
            // Runs only when enabled and when the list has more items than visible rows, that is,
            // not everything fits. For example, 30 items with 8 rows shown qualify, but 5 items
            // with 5 rows do not.
            if (dropDownResizeEnabled && dropDownList != null
                    && dropDownList.getCount() > dropDownList.getChildCount()
                    && dropDownList.getChildCount() <= maxListChildCount) {
                // Marks the input method as not needed so that the next buildDropDown ignores the
                // bottom decorations. show() then re-measures the height without recomputing the
                // width, because the popup is already showing.
                setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                show();
            }
        }

    }

    /**
     * Looks up private AbsListView, AdapterView and ListView members in its constructor. Each
     * lookup that fails prints its stack trace and leaves that field null.
     */
    private static class ListViewReflector {

        private Method positionSelectorMethod;
        private Method setSelectedPositionIntMethod;
        private Field selectorField;
        private Method updateSelectorStateMethod;
        private Method measureHeightOfChildrenMethod;

        ListViewReflector() {
            try {
                selectorField = AbsListView.class.getDeclaredField("mSelector");
                selectorField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            try {
                updateSelectorStateMethod = AbsListView.class
                        .getDeclaredMethod("updateSelectorState");
                updateSelectorStateMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            try {
                setSelectedPositionIntMethod = AdapterView.class.getDeclaredMethod(
                        "setSelectedPositionInt", int.class);
                setSelectedPositionIntMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            try {
                positionSelectorMethod = AbsListView.class.getDeclaredMethod("positionSelector",
                        int.class, View.class);
                positionSelectorMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            try {
                measureHeightOfChildrenMethod = ListView.class.getDeclaredMethod(
                        "measureHeightOfChildren", int.class, int.class, int.class, int.class,
                        int.class);
                measureHeightOfChildrenMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        /**
         * Any failure, including a missing method, is caught and yields a height of 0.
         */
        public int measureHeightOfChildren(ListView listView, int widthMeasureSpec,
                int startPosition, int endPosition, int maxHeight, int disallowPartialChildPosition) {
            int height = 0;
            try {
                height = (Integer) measureHeightOfChildrenMethod.invoke(listView, widthMeasureSpec,
                        startPosition, endPosition, maxHeight, disallowPartialChildPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return height;
        }

    }

    /**
     * Ties the popup to the adapter: a content change re-shows a showing popup, which re-measures
     * the height through the reuse branch of buildDropDown.
     */
    private class AdapterDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            if (isShowing()) {
                show();
            }
        }

        @Override
        public void onInvalidated() {
            // Invalidation dismisses the popup, which also clears its content view for the next
            // show.
            dismiss();
        }
    }
}
