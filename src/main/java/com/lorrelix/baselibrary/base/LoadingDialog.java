/*
 * Shows a centred, rotating loading icon as a BaseDialog overlay. Its content is built during the
 * BaseDialog constructor, and the rotation starts there. Both the hide callback and the dismiss
 * callback stop it.
 */
package com.lorrelix.baselibrary.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrelix.baselibrary.R;

public class LoadingDialog extends BaseDialog {
    /**
     * These fields have no initialisers, so values assigned while the super constructor runs
     * createContentView are kept. Adding "= null" would erase them after construction.
     */
    private ImageView loadingImage;
    private Animation rotateAnimation;
    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        loadingImage = new ImageView(context);
        loadingImage.setImageResource(R.drawable.loading_icon);
        layout.addView(loadingImage);

        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        loadingImage.startAnimation(rotateAnimation);

        // A later setDialogListener or setDismissListener call from a caller replaces these
        // listeners, and the rotation is then no longer stopped on dismiss.
        setDismissListener(new OnOutsideDismissListener() {
            @Override
            public void onDismiss() {
                stopAnimation();
            }
        });
        setDialogListener(new DialogListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {
                stopAnimation();
            }
        });
        return layout;
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams() {
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    /**
     * This can run twice in one dismissal, once from each listener; the null checks make the
     * second call do nothing to the animation.
     */
    private void stopAnimation() {
        if (loadingImage != null) {
            loadingImage.clearAnimation();
        }
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
    }
}
