/*
 * Builds a bottom tab in code. A centred vertical column holds a 27dp icon over a title, and a
 * hidden badge bubble is layered over it in the FrameLayout and pushed right and up by margins.
 * Selecting the tab raises and enlarges the icon (on KitKat and later) and recolours the title,
 * and setPosition selects the tab when it is first (0). The badge shows a count capped at 99+, and
 * getBadgeCount parses the number back from that text, which is the only place the count is kept.
 */
package com.lorrelix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;
import com.lorrelix.common.FontUtils;

public class TabItem extends FrameLayout {

    private TextView badgeView;
    private ImageView iconView;
    private TextView titleView;
    private Context context;
    /**
     * Stays -1 until setPosition is called; getPosition returns it unchanged.
     */
    private int position = -1;

    public TabItem(Context context, @DrawableRes int icon, CharSequence title) {
        this(context, null, icon, title);
    }

    public TabItem(Context context, AttributeSet attrs, int icon, CharSequence title) {
        this(context, attrs, 0, icon, title);
    }

    public TabItem(Context context, AttributeSet attrs, int defStyle, int icon, CharSequence title) {
        super(context, attrs, defStyle);

        initViews(context, icon, title);
    }

    private void initViews(Context context, int icon, CharSequence title) {
        this.context = context;

        // Takes the theme's borderless selectable background as the tab's background, and recycles
        // the TypedArray right after reading its single attribute.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
        setBackgroundDrawable(typedArray.getDrawable(0));
        typedArray.recycle();

        // Clipping is turned off here and on the inner column so that the badge and the selected
        // icon, which is pulled upward by a negative margin, can draw outside their parents'
        // bounds.
        setClipChildren(false);
        setClipToPadding(false);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setClipChildren(false);
        linearLayout.setClipToPadding(false);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(layoutParams);

        iconView = new ImageView(context);
        // 27dp is converted to pixels for this screen and truncated to an int; setSelected
        // restores this same size when the tab is deselected.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, this.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconView.setLayoutParams(iconParams);
        // icon must be a valid drawable resource id; it is resolved with no theme (null).
        iconView.setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), icon, null));
        linearLayout.addView(iconView);

        titleView = new TextView(context);
        titleView.setText(title);
        FontUtils.applyFont(titleView);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int titleTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.getResources().getDisplayMetrics());
        titleParams.topMargin = titleTopMargin;
        // The one-argument setTextSize takes scaled pixels (sp).
        titleView.setTextSize(14);
        titleView.setTextColor(this.getResources().getColor(com.lorrelix.softkeyboard.uzbekistan.R.color.tab_unselect));
        titleView.setLayoutParams(titleParams);
        linearLayout.addView(titleView);

        addView(linearLayout);

        // The minimum width equals the 20dp height, so a single digit still fills a square, and
        // longer text widens the badge, with 5dp of padding on each side.
        int badgeHeight = dpToPx(context, 20);
        int paddingHorizontal = dpToPx(context, 5);
        badgeView = new TextView(context);
        badgeView.setBackgroundResource(com.lorrelix.softkeyboard.uzbekistan.R.drawable.bg_msg_bubble);
        badgeView.setMinWidth(badgeHeight);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        badgeView.setGravity(Gravity.CENTER);
        LayoutParams badgeViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, badgeHeight);
        // The badge starts centred in the frame; the 17dp left margin and 14dp bottom margin then
        // shift it right and up from the centre.
        badgeViewParams.gravity = Gravity.CENTER;
        badgeViewParams.leftMargin = dpToPx(context, 17);
        badgeViewParams.bottomMargin = dpToPx(context, 14);
        badgeView.setLayoutParams(badgeViewParams);
        // Stays hidden until setBadgeCount receives a positive count.
        badgeView.setVisibility(GONE);
        addView(badgeView);
    }

    /**
     * When selected, the icon grows to 44dp with a -24dp top margin so that it rises above the
     * column; when deselected, it returns to 27dp with no margin. These size changes happen only
     * on API 19 and later, while the selected state and title colour change on every version.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int selectedIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, this.getResources().getDisplayMetrics());
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(selectedIconSize, selectedIconSize);
                int iconTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -24f, this.getResources().getDisplayMetrics());
                iconParams.topMargin = iconTopMargin;
                iconView.setLayoutParams(iconParams);
            }
            // Passes the selected state down to the icon, so its drawable can show its selected
            // state.
            iconView.setSelected(true);
            this.titleView.setTextColor(this.getResources().getColor(com.lorrelix.softkeyboard.uzbekistan.R.color.keyboard_primary_color_dark));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, this.getResources().getDisplayMetrics());
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                iconView.setLayoutParams(iconParams);
            }
            iconView.setSelected(false);
            this.titleView.setTextColor(this.getResources().getColor(com.lorrelix.softkeyboard.uzbekistan.R.color.tab_unselect));
        }
    }


    public void setPosition(int position) {
        this.position = position;
        // Only position 0 selects itself, so tab 0 starts selected; any other position leaves the
        // selection unchanged.
        if (position == 0) {
            setSelected(true);
        }
    }

    public int getPosition() {
        return this.position;
    }

    public void setBadgeCount(int count) {
        // For zero or a negative count, the text is reset to 0 and the badge hidden, so
        // getBadgeCount then returns 0.
        if (count <= 0) {
            badgeView.setText(String.valueOf(0));
            badgeView.setVisibility(GONE);
        } else {
            badgeView.setVisibility(VISIBLE);
            // For example, a count of 150 shows 99+, which getBadgeCount reads back as 99.
            if (count > 99) {
                badgeView.setText("99+");
            } else {
                badgeView.setText(String.valueOf(count));
            }
        }
    }

    /**
     * Reads the count from the badge text regardless of visibility; any text that does not parse
     * as an integer yields 0.
     */
    public int getBadgeCount() {
        int count = 0;
        if (!TextUtils.isEmpty(badgeView.getText())) {
            if (badgeView.getText().toString().equals("99+")) {
                count = 99;
            } else {
                try {
                    count = Integer.valueOf(badgeView.getText().toString());
                } catch (Exception e) {
                    count = 0;
                }
            }
        }
        return count;
    }

    /**
     * For example, 20dp at density 2.0 gives 40 px; fractions are truncated.
     */
    private int dpToPx(Context context, float dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
