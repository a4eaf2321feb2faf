/*
 * A tappable view that cycles its centered image through a list of types: each click moves
 * currentType to the next entry of canUseTypeList, wrapping to the start. Every change, from a
 * click, a new list or setCurrentType, keeps the old type, reports old and new to
 * SelectChangeCallBack when one is set, then calls updateUi. Types match by key only.
 * setCanUseTypeList must run before setCurrentType(int), which reads the list directly.
 */
package com.cymetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

public class SelectButton extends RelativeLayout
{
	private ImageView iv;
	/**
	 * Null until a list or type is set; it is compared to list entries through SeletctType.equals,
	 * so only its key matters.
	 */
	private SeletctType currentType;
	private float normolAlpha = 1;
	private float pressedAlpha = 0.5f;
	private List<SeletctType> canUseTypeList;
	private SelectChangeCallBack selectChangeCallBack;

	public SelectButton(Context context)
	{
		super(context);
		this.initView();
	}

	public SelectButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.initView();
	}

	private void initView()
	{
		iv = new ImageView(getContext());
		RelativeLayout.LayoutParams ivLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(iv, ivLp);
		// Registers the cycling listener through super, because this class's own
		// setOnClickListener drops any listener passed to it.
		super.setOnClickListener(onClickListener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The image stays dimmed while a finger is down or moving; up, cancel and any other action
		// restore the normal alpha.
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
		{
			iv.setAlpha(pressedAlpha);
		}
		else
		{
			iv.setAlpha(normolAlpha);
		}
		return super.onTouchEvent(event);
	}

	public void setImageSize(int width, int height)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		lp.width = width;
		lp.height = height;
		iv.setLayoutParams(lp);
	}

	public void setImageTouchAlpha(float normolAlpha, float pressedAlpha)
	{
		this.normolAlpha = normolAlpha;
		this.pressedAlpha = pressedAlpha;
		this.iv.setAlpha(normolAlpha);
	}

	private void moveNextSelect()
	{
		if (canUseTypeList != null && !canUseTypeList.isEmpty())
		{
			// Stays -1 when currentType is null or not in the list, which makes the next index 0.
			// Example: with three types and currentType at index 2, nextIndex is 3, which wraps to
			// 0.
			int currIndex = -1;
			for (int i = 0; i < this.canUseTypeList.size(); i++)
			{
				SeletctType type = this.canUseTypeList.get(i);
				if (type.equals(currentType))
				{
					currIndex = i;
					break;
				}
			}
			int nextIndex = (currIndex + 1);
			if (nextIndex >= this.canUseTypeList.size())
			{
				nextIndex = 0;
			}
			SeletctType lastType = this.currentType;
			this.currentType = this.canUseTypeList.get(nextIndex);
			if (selectChangeCallBack != null)
			{
				selectChangeCallBack.onSelectChange(this, lastType, this.currentType);
			}
			this.updateUi();
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l)
	{
		// Discards the given listener, so clicks stay tied to moveNextSelect.
		Log.e("ss", "不能自定义click listener");
	}

	public void setSelectChangeCallBack(SelectChangeCallBack selectChangeCallBack)
	{
		this.selectChangeCallBack = selectChangeCallBack;
	}

	public void setCanUseTypeList(List<SeletctType> canUseTypeList)
	{
		// Rejects null or empty lists because the selection logic always picks an entry from the
		// list.
		if (canUseTypeList == null || canUseTypeList.isEmpty())
		{
			throw new RuntimeException("不能设置空选择组");
		}
		this.canUseTypeList = canUseTypeList;
		boolean hasCurrType = false;
		for (SeletctType type : this.canUseTypeList)
		{
			if (type.equals(this.currentType))
			{
				hasCurrType = true;
				break;
			}
		}
		// A current type missing from the new list is replaced by the first entry and reported;
		// otherwise the selection is kept and no callback fires.
		if (!hasCurrType)
		{
			SeletctType lastType = this.currentType;
			this.currentType = this.canUseTypeList.get(0);
			if (selectChangeCallBack != null)
			{
				selectChangeCallBack.onSelectChange(this, lastType, this.currentType);
			}
		}
		this.updateUi();
	}

	public void setCurrentType(SeletctType targetType)
	{
		Log.e("kk", "targetType " + targetType);
		if (targetType == null)
		{
			throw new RuntimeException("不能设置空选择组");
		}
		Log.e("kk", "currentType " + currentType);
		// Setting an equal type skips the callback but still refreshes the image.
		if (!targetType.equals(this.currentType))
		{
			SeletctType lastType = this.currentType;
			this.currentType = targetType;
			if (selectChangeCallBack != null)
			{
				selectChangeCallBack.onSelectChange(this, lastType, this.currentType);
			}
			else
			{
				Log.e("kk", "this.selectChangeCallBack is null ");
			}
		}
		this.updateUi();
	}

	public void setCurrentType(int targetTypeKey)
	{
		// Falls back to the first entry when no type has the given key, so an unknown key selects
		// index 0.
		SeletctType targetType = this.canUseTypeList.get(0);
		for (SeletctType type : this.canUseTypeList)
		{
			if (type.key == targetTypeKey)
			{
				targetType = type;
				break;
			}
		}
		if (targetType != null)
		{
			this.setCurrentType(targetType);
		}
	}

	private void updateUi()
	{
		// Posting defers the image change to the view's message queue, and currentType is read
		// when the runnable runs, so quick successive changes end on the latest type.
		iv.post(new Runnable()
		{
			@Override
			public void run()
			{
				iv.setImageResource(currentType.imageRes);
			}
		});
	}

	public static class SeletctType
	{
		private int imageRes;
		private int key;

		public int getKey()
		{
			return key;
		}

		@Override
		public String toString()
		{
			return "SeletctType{key=" + key + '}';
		}

		public SeletctType(int imageRes, int key)
		{
			this.imageRes = imageRes;
			this.key = key;
		}

		@Override
		public boolean equals(Object o)
		{
			// Compares only the key, so two types with the same key but different images count as
			// the same selection.
			if (o == null || !(o instanceof SeletctType))
			{
				return false;
			}
			SeletctType other = (SeletctType) o;
			return this.key == other.key;
		}
	}

	public interface SelectChangeCallBack
	{
		/**
		 * 选择状态更改回调
		 * 
		 * @param selectButton 哪个选择组
		 * @param lastTyp		上次选择状态
		 * @param currnetType		当前选择状态
		 */
		void onSelectChange(SelectButton selectButton, SeletctType lastTyp, SeletctType currnetType);
	}

	private OnClickListener onClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			moveNextSelect();
		}
	};
}
