/*
 * A RelativeLayout whose children can be cut off from touch input: while the flag is set it claims
 * every touch event itself, and otherwise interception follows RelativeLayout's normal rules.
 */
package com.lorrelix.gleffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptableViewGroup extends RelativeLayout{
	
	private boolean intercepting = false;
	
	public InterceptableViewGroup(Context context) {
		super(context);
	}
	
	public InterceptableViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	};
	
	public InterceptableViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	};
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(intercepting){
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * Read on each interception check, so it takes effect for the next touch event.
	 */
	public void setIntercepting(boolean intercept){
		intercepting = intercept;
	}

}
