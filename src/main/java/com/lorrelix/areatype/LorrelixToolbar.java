/*
 * Custom toolbar that inflates a layout, chosen by a styled attribute, into itself. Callers then
 * fill in and toggle four child views found by ID: a title text, a back image, an icon image and a
 * menu text. Each public setter looks its target up again by ID and does nothing when that view is
 * absent or of the wrong class, so a custom layout may leave any of them out. The constructors all
 * chain to the three-argument form, and every setter depends on the container that constructor
 * fills in.
 */
package com.lorrelix.areatype;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class LorrelixToolbar extends FrameLayout {
    /**
     * Holds the result of inflation, which is this toolbar itself because inflate is given this as
     * root. It stays null when obtainStyledAttributes yields null, and then every null-checked
     * setter does nothing.
     */
    private ViewGroup container;

    public LorrelixToolbar(@NonNull Context context) {
        this(context, null);
    }

    public LorrelixToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LorrelixToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the lorrelix_toolbar attributes; when layoutResId is not set, the default layout
        // def_toolbar_layout is used instead.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.lorrelix_toolbar);
        if (typedArray != null) {
            int layoutResId = typedArray.getResourceId(R.styleable.lorrelix_toolbar_layoutResId, R.layout.def_toolbar_layout);
            // Recycled right after the one value it needs is read, since that ID is already copied
            // into layoutResId before inflation.
            typedArray.recycle();
            // Inflating with this as parent attaches the layout's views as children of the toolbar
            // and returns the toolbar, so the later findViewById calls search its own children.
            container = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutResId, this);
        }
    }

    private void setChildrenClickListener(OnClickListener listener) {
       setClickListenerRecursive(container,listener);
    }

    /**
     * Walks the tree depth-first and sets the listener only on leaf views: nested ViewGroups get
     * no listener themselves, but their children do. A null listener leaves every view unchanged
     * rather than clearing existing listeners.
     */
    private void setClickListenerRecursive(ViewGroup viewGroup,OnClickListener listener) {
        if (viewGroup==null)return;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof ViewGroup){
                setClickListenerRecursive((ViewGroup) childAt,listener);
            }else {
                if (childAt!=null&&listener!=null){
                    childAt.setOnClickListener(listener);
                }
            }
        }
    }

    private void setChildrenLongClickListener(@Nullable OnLongClickListener listener) {
        setLongClickListenerRecursive(container,listener);
    }

    /**
     * Same depth-first walk as the click version, but for long clicks; a null listener again
     * changes nothing.
     */
    private void setLongClickListenerRecursive(ViewGroup viewGroup,OnLongClickListener listener){
        if (viewGroup==null)return;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof ViewGroup){
                setLongClickListenerRecursive((ViewGroup) childAt,listener);
            }else {
                if (childAt != null && listener != null) {
                    childAt.setOnLongClickListener(listener);
                }
            }
        }
    }

    public void setTitle(@StringRes int resId) {
        setTitleText(getContext().getString(resId));
    }

    /**
     * Setting text also forces the title VISIBLE, so a layout may start with the title hidden and
     * still show it here.
     */
    public void setTitleText(String text) {
        if (container != null) {
            View tv_title = container.findViewById(R.id.toolbar_text);
            if (tv_title != null && tv_title instanceof TextView) {
                TextView textView = (TextView) tv_title;
                textView.setText(text);
                textView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Changes only the typeface; the title's text and visibility stay as they were.
     */
    public void setTitleTypeface(Typeface typeface) {
        if (container != null) {
            View tv_title = container.findViewById(R.id.toolbar_text);
            if (tv_title != null && tv_title instanceof TextView) {
                TextView textView = (TextView) tv_title;
                textView.setTypeface(typeface);
            }
        }
    }

    /**
     * A resId of 0 is ignored, so it cannot clear the image; a nonzero ID also forces the back
     * image VISIBLE.
     */
    public void setBackIcon(int resId) {
        if (container != null && resId != 0) {
            View iv_back = container.findViewById(R.id.toolbar_back);
            if (iv_back != null && iv_back instanceof ImageView) {
                ImageView imageView = (ImageView) iv_back;
                imageView.setImageResource(resId);
                imageView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Same rules as setBackIcon, applied to the icon image.
     */
    public void setIcon(int resId) {
        if (container != null && resId != 0) {
            View iv_icon = container.findViewById(R.id.toolbar_icon);
            if (iv_icon != null && iv_icon instanceof ImageView) {
                ImageView imageView = (ImageView) iv_icon;
                imageView.setImageResource(resId);
                imageView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The value goes straight to setVisibility, so it takes View's VISIBLE, INVISIBLE or GONE
     * constants.
     */
    public void setIconVisibility(int visibility) {
        if (container != null) {
            View iv_icon = container.findViewById(R.id.toolbar_icon);
            if (iv_icon != null && iv_icon instanceof ImageView) {
                iv_icon.setVisibility(visibility);
            }
        }
    }

    /**
     * Showing text also forces the menu VISIBLE; setIconMenuSwitch(true) can hide it again.
     */
    public void setMenuText(String text) {
        if (container != null) {
            View tv_menu = container.findViewById(R.id.toolbar_text_menu);
            if (tv_menu != null && tv_menu instanceof TextView) {
                TextView textView = (TextView) tv_menu;
                textView.setText(text);
                textView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Takes a resolved color value that is handed directly to setTextColor, not a color resource
     * ID.
     */
    public void setMenuTextColor(int color) {
        if (container != null) {
            View tv_menu = container.findViewById(R.id.toolbar_text_menu);
            if (tv_menu != null && tv_menu instanceof TextView) {
                TextView textView = (TextView) tv_menu;
                textView.setTextColor(color);
            }
        }
    }

    /**
     * Unlike the color setter, this takes a drawable resource ID. It is applied only when the menu
     * view is a TextView.
     */
    public void setMenuBackground(@DrawableRes int resID) {
        if (container != null) {
            View tv_menu = container.findViewById(R.id.toolbar_text_menu);
            if (tv_menu != null && tv_menu instanceof TextView) {
                tv_menu.setBackgroundResource(resID);
            }
        }
    }

    /**
     * A disabled menu stays on screen but no longer responds to clicks, including the listener
     * from setIconClickListener.
     */
    public void setMenuEnabled(boolean enable) {
        if (container != null) {
            View tv_menu = container.findViewById(R.id.toolbar_text_menu);
            if (tv_menu != null && tv_menu instanceof TextView) {
                tv_menu.setEnabled(enable);
            }
        }
    }

    /**
     * whether the icon is shown
     * the menu is shown when the icon is not visible
     */
    public void setIconMenuSwitch(boolean iconShown) {
        View iv_icon = container.findViewById(R.id.toolbar_icon);
        View tv_menu = container.findViewById(R.id.toolbar_text_menu);
        // Exactly one of the two views ends up VISIBLE and the other GONE. For example, true shows
        // the icon and removes the menu from layout; a view missing from the layout is skipped.
        if (iconShown) {
            if (iv_icon != null) {
                iv_icon.setVisibility(VISIBLE);
            }
            if (tv_menu != null) {
                tv_menu.setVisibility(GONE);
            }
        } else {
            if (iv_icon != null) {
                iv_icon.setVisibility(GONE);
            }
            if (tv_menu != null) {
                tv_menu.setVisibility(VISIBLE);
            }
        }
    }

    public void setBackClickListener(OnClickListener listener){
        // A null listener returns early, so this cannot remove a back listener that is already
        // set.
        if (container == null || listener == null) return;
        View iv_back = container.findViewById(R.id.toolbar_back);
        if (iv_back != null) {
            iv_back.setOnClickListener(listener);
            // Attaching a listener also shows the back image, even when no image was set through
            // setBackIcon.
            iv_back.setVisibility(VISIBLE);
        }
    }

    public void setIconClickListener(OnClickListener onClickListener) {
        // A null listener returns early here as well, leaving any existing listeners in place.
        if (container == null || onClickListener == null) return;
        View iv_icon = container.findViewById(R.id.toolbar_icon);
        if (iv_icon != null) {
            iv_icon.setOnClickListener(onClickListener);
        }
        // The same listener is attached to the menu text too, so whichever view setIconMenuSwitch
        // shows fires it. The listener can tell them apart by the View passed to onClick.
        View tv_menu = container.findViewById(R.id.toolbar_text_menu);
        if (tv_menu != null) {
            tv_menu.setOnClickListener(onClickListener);
        }
    }


}
