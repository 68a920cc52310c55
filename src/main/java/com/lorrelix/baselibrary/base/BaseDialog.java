/*
 * Shows a content view built by a subclass as an in-app overlay. It does this by adding a
 * full-screen, translucent, dimmed container straight to the WindowManager. The constructor
 * prepares the window parameters and, by default, builds the container and its content. show and
 * dismiss then add and remove that container, calling the before/after hooks and the
 * DialogListener around it. The container also watches input: a press that starts outside the
 * content, or a released back or menu key, dismisses the overlay and then notifies the
 * OnOutsideDismissListener.
 */
package com.lorrelix.baselibrary.base;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 弹窗基类
 */

public abstract class BaseDialog {
    protected Context context;
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams windowParams;
    protected DialogContainer container;
    protected View contentView;
    protected DialogListener dialogListener;
    protected boolean showing = false;
    protected boolean cancelOnTouchOutside = true;
    private OnOutsideDismissListener dismissListener;

    public BaseDialog(Context context) {
        this(context, true);
    }

    /**
     * Passing false defers building the view, so initView must be called before show or dismiss,
     * since both read the container.
     */
    public BaseDialog(Context context, boolean createNow) {
        this.context = context;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // The full-screen size lets the container receive touches outside the content, which is
        // how outside taps are detected.
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.format = PixelFormat.TRANSLUCENT;
        // This is the default dim; setDimAmount and setBackgroundDim both overwrite this same
        // field.
        windowParams.dimAmount = 0.4f;
        if (createNow) {
            initView();
        }
    }

    /**
     * An existing container is reused, but each call creates and adds another content view.
     * Calling it twice leaves two children, with contentView pointing at the newer one.
     */
    protected void initView() {
        if (container == null) {
            container = new DialogContainer(context);
        }
        contentView = createContentView();
        container.addView(contentView, createLayoutParams());
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * By default the content is full width, as tall as its content and pinned to the bottom;
     * LoadingDialog overrides this to centre its content.
     */
    protected FrameLayout.LayoutParams createLayoutParams() {
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        return lp;
    }

    public void setWindowAnimations(int res) {
        windowParams.windowAnimations = res;
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    protected abstract View createContentView();

    public void setDimAmount(float amount) {
        windowParams.dimAmount = amount;
    }


    /**
     * Attachment, not the showing flag, prevents a second add: if the container already has a
     * parent nothing happens, so the hooks and listener run once per add.
     */
    public synchronized void show() {
        if (container.getParent() != null) {
            return;
        }
        onBeforeShow();
        // addView failures are logged, and showing and onShow are then skipped.
        try {
            windowManager.addView(container, windowParams);
        } catch (Exception e) {
            Log.e("BaseDialog", "addView failed", e);
            return;
        }
        this.showing = true;
        onAfterShow();
        if (dialogListener != null) {
            dialogListener.onShow();
        }
    }

    /**
     * 在窗口显示前执行的回调
     */
    protected void onBeforeShow() {

    }

    /**
     * 在窗口显示后执行的回调
     */
    protected void onAfterShow() {

    }

    /**
     * The flag is cleared even when the container is not attached. The hooks and onHide run
     * whenever it was attached, even if removeView throws.
     */
    public synchronized void dismiss() {
        this.showing = false;
        if (container.getParent() == null) {
            return;
        }
        onBeforeDismiss();
        try {
            windowManager.removeView(container);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        onAfterDismiss();
        if (dialogListener != null) {
            dialogListener.onHide();
        }
    }

    protected void onBeforeDismiss() {

    }

    protected void onAfterDismiss() {

    }

    /**
     * 弹出期间忽略返回键(默认不忽略)
     */
    protected boolean shouldIgnoreBack() {
        // An override returning true also stops the menu key from dismissing, because both keys
        // share this check.
        return false;
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public boolean isShowing() {
        return showing;
    }



    /**
     * This full-screen root only inspects events and always passes them on to normal dispatch, so
     * the content still receives every event.
     */
    private class DialogContainer extends FrameLayout {
        private boolean outsideTouched = false;
        public DialogContainer(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            final Rect rect = new Rect();
            contentView.getHitRect(rect);
            final int x = (int)ev.getX(), y = (int)ev.getY();
            final int action = ev.getAction();
            // Only the press position is tested, so a press outside that is dragged inside and
            // released still counts as outside. The event and the hit rect are both in the
            // container's coordinates, since the content view is its direct child.
            if (!rect.contains(x, y) && action == MotionEvent.ACTION_DOWN) {
                outsideTouched = true;
            }
            // CANCEL is handled like UP. The flag is cleared even when outside cancelling is off.
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && outsideTouched) {
                outsideTouched = false;
                if (cancelOnTouchOutside) {
                    dismiss();
                    // This listener fires after dismiss here and also for the back and menu keys
                    // below.
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Only the key release dismisses; the event still goes on to normal dispatch
            // afterwards.
            if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_BACK ||
                    event.getKeyCode() == KeyEvent.KEYCODE_MENU) && !shouldIgnoreBack()) {
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
            return super.dispatchKeyEvent(event);
        }
    }

    public void setBackgroundDim(float dim) {
        windowParams.dimAmount = dim;
    }

    public void setDismissListener(OnOutsideDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 弹窗状态监听器
     */
    public interface DialogListener {
        /**
         * 展示监听
         */
        void onShow();

        /**
         * 消失监听
         */
        void onHide();
    }

    public interface OnOutsideDismissListener {
        void onDismiss();
    }
}
