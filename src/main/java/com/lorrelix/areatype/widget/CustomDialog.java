/*
 * Builder-style wrapper around a Dialog that inflates a fixed layout with an optional title, a
 * message or custom content, and up to two buttons. create must be called first, because it
 * inflates the views and constructs the Dialog that every other setter relies on. Each setter
 * returns this for chaining. Optional parts start GONE, and show makes visible only what the
 * setters recorded in the has flags, adding a default confirm button when none was set. A
 * ButtonClickListener's return value decides whether a click keeps the dialog open. The area type
 * in AreaState selects special fonts.
 */
package com.lorrelix.areatype.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.areatype.AreaState;
import com.lorrelix.areatype.R;

public class CustomDialog {
    private Dialog dialog;
    private Context context;
    private FrameLayout contentView;
    private LinearLayout titleLayout;
    private LinearLayout background;
    private TextView titleView;
    private TextView messageView;
    private RtlLinearLayout buttonLayout;
    private TextView negativeButton;
    private TextView positiveButton;
    /**
     * These four flags record what the setters supplied; only updateButtonVisibility reads them,
     * when show is called.
     */
    private boolean hasContent = false;
    private boolean hasMessage = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;

    public CustomDialog(Context context) {
        this.context = context;
    }

    public CustomDialog create() {
        View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_view, null);
        background= (LinearLayout) view.findViewById(R.id.lLayout_bg);
        contentView = (FrameLayout) view.findViewById(R.id.base_dialog_content_view);
        // Each optional section starts GONE and becomes VISIBLE only in updateButtonVisibility.
        contentView.setVisibility(View.GONE);
        titleLayout = (LinearLayout) view.findViewById(R.id.dialog_title_layout);
        titleLayout.setVisibility(View.GONE);
        titleView = (TextView) view.findViewById(R.id.dialog_title_text);
        messageView = (TextView) view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);
        buttonLayout = (RtlLinearLayout) view.findViewById(R.id.btn_ll);
        negativeButton = (TextView) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (TextView) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The panel is 78% of screen width; for example, 1080 px gives (int) 842.4 = 842 px. Its
        // height wraps the content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(screenWidth*0.78f),ViewGroup.LayoutParams.WRAP_CONTENT);
        background.setLayoutParams(layoutParams);//modify dialog size
        // Area types 5 and 11 switch the title, message and buttons to fonts loaded from assets.
        // Both typefaces are loaded before any is applied, so if either asset fails to load, no
        // view's typeface changes.
        if (5 == AreaState.getAreaType() || 11 == AreaState.getAreaType()){
            try {
                Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/AdobeArabic-Bold.otf");
                Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/AdobeArabic-Regular.otf");
                titleView.setTypeface(bold);
                messageView.setTypeface(regular);
                positiveButton.setTypeface(bold);
                negativeButton.setTypeface(bold);
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
        return this;
    }

    /**
     * Inflates the layout without a parent and then goes through setContentView, so the same
     * content and message rules apply.
     */
    public CustomDialog setContentLayout(int layoutId) {
        return setContentView(View.inflate(context, layoutId, null));
    }

    /**
     * Switches the button row to vertical orientation, which stacks the two buttons.
     */
    public CustomDialog setVertical(){
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        return this;
    }
    /**
     * Points the dialog window at hostToken with type TYPE_APPLICATION_ATTACHED_DIALOG, so it is
     * attached to that host window. FLAG_ALT_FOCUSABLE_IM inverts how the window's focusability
     * relates to the input method. Any exception, such as one raised before create has built the
     * dialog, is printed and the chain continues.
     */
    public CustomDialog setWindowToken(IBinder hostToken){
        try {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.token = hostToken;
            attributes.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(attributes);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return this;
    }

    public CustomDialog setContentView(View contentView) {
        // A view that already has a parent cannot be added elsewhere, so that parent is emptied of
        // all its children, not only this view, before adding.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        this.hasContent = true;
        // Content and message exclude each other: whichever of setContentView and setMessage runs
        // last decides which is shown.
        this.hasMessage = false;
        this.contentView.addView(contentView);
        return this;
    }

    public CustomDialog setTitle(String title) {
        // An empty or null title hides the title row. A non-empty one adds the title-to-message
        // top margin and is parsed as HTML.
        if (TextUtils.isEmpty(title)) {
            titleLayout.setVisibility(View.GONE);
        } else {
            adjustMessageMargin();
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(Html.fromHtml(title));
        }
        return this;
    }

    private void adjustMessageMargin() {
        Resources resources = messageView.getContext().getResources();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageView.getLayoutParams();
        params.topMargin = (int) resources.getDimension(R.dimen.base_dialog_tittle2msg);
        messageView.setLayoutParams(params);
    }

    public CustomDialog setMessage(String message) {
        // Clears hasContent even when the message is empty, so calling setMessage("") after
        // setContentView leaves neither the content nor the message shown.
        hasContent = false;
        if (TextUtils.isEmpty(message)) {
            hasMessage = false;
        } else {
            hasMessage = true;
        }
        // The message is parsed as HTML, so markup such as bold tags renders as styling rather
        // than literal text.
        messageView.setText(hasMessage ? Html.fromHtml(message) : "");
        return this;
    }

    public CustomDialog setMessageCentered(boolean center) {
        // false aligns to LEFT, not START, so the alignment does not follow the layout direction.
        messageView.setGravity(center ? Gravity.CENTER : Gravity.LEFT);
        return this;
    }
    public CustomDialog setButtonsRtl(boolean rtl) {
        // Only stores the flag on the button row's RtlLinearLayout.
        buttonLayout.setRtl(rtl);
        return this;
    }
    /**
     * Sets back-key cancelling and outside-touch cancelling to the same value; call
     * setCanceledOnTouchOutside afterwards to make them differ.
     */
    public CustomDialog setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        dialog.setCanceledOnTouchOutside(flag);
        return this;
    }
    public CustomDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    /**
     * Takes a color resource ID and resolves it here, unlike LorrelixToolbar.setMenuTextColor;
     * both buttons receive the same color.
     */
    public CustomDialog setButtonTextColor(int color_resId) {
        negativeButton.setTextColor(context.getResources().getColor(color_resId));
        positiveButton.setTextColor(context.getResources().getColor(color_resId));
        return this;
    }
    /**
     * An empty string falls back to the yes string resource. The click handler set below replaces
     * any earlier positive listener.
     */
    public CustomDialog setPositiveButton(String text, final ButtonClickListener listener) {
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText(context.getResources().getString(R.string.yes));
        } else {
            positiveButton.setText(text);
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the listener returns true nothing more happens and the dialog stays open. A
                // false result or a null listener dismisses it.
                if (listener != null && listener.onButtonClick(CustomDialog.this, v)) {
                } else {
                    dialog.dismiss();
                }
            }
        });

        return this;
    }

    /**
     * Same rules as setPositiveButton, but an empty string falls back to the cancel string.
     */
    public CustomDialog setNegativeButton(String text, final ButtonClickListener listener) {
        hasNegative = true;
        if ("".equals(text)) {
            negativeButton.setText(context.getResources().getString(R.string.cancel));
        } else {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && listener.onButtonClick(CustomDialog.this, v)) {
                } else {
                    dialog.dismiss();
                }
            }
        });

        return this;
    }

    /**
     * Behaves exactly like setPositiveButton: the same text fallback, the same click handling and
     * the same flag.
     */
    public CustomDialog setPositiveButtonListener(String text,final ButtonClickListener listener) {
        this.hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText(context.getResources().getString(R.string.yes));
        } else {
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && listener.onButtonClick(CustomDialog.this, v)) {
                } else {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    /**
     * Only ever sets views VISIBLE and never hides them. A section already made visible by an
     * earlier show therefore stays visible even if its flag is later cleared.
     */
    private void updateButtonVisibility() {
        if (hasContent) contentView.setVisibility(View.VISIBLE);
        if (hasMessage) messageView.setVisibility(View.VISIBLE);
        if (!hasPositive && !hasNegative) {// no button set: show a default confirm button
            positiveButton.setText(context.getResources().getString(R.string.yes));
            positiveButton.setVisibility(View.VISIBLE);
            // The default button only dismisses, and its handler replaces any earlier positive
            // click listener.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // The three remaining branches show exactly the buttons that were set: both, positive
        // only, or negative only.
        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
        }
        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
        }
        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        // Visibility is applied just before showing, so after create the setters may be called in
        // any order.
        updateButtonVisibility();
        try {
            // Any exception from showing is logged and swallowed, so show never throws to the
            // caller.
            dialog.show();
        } catch (Exception e) {
            Log.e(CustomDialog.class.getSimpleName(), "dialog.show() threw", e);
        }
    }

    public boolean isShowing() {
        // Returns false before create has run, because dialog is still null at that point.
        boolean result = false;
        if (dialog != null) result = dialog.isShowing();
        return result;
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Return true to keep the dialog open after the click, or false to let the button dismiss it.
     */
    public interface ButtonClickListener {
        boolean onButtonClick(CustomDialog dialog, View v);
    }
}
