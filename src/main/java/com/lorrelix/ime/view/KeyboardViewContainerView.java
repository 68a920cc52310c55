/*
 * Hosts the keyboard, its candidate bar and related panels, and gives the input method lazy access
 * to them by looking each child up by id once and caching it. refreshBackground reapplies the skin
 * to the keyboard background, the optional animated background layer, the candidate bar and the
 * scroll area. dispatchTouchEvent first reports every touch to listeners held only through weak
 * references, then dispatches the event as usual.
 */
package com.lorrelix.ime.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lorrelix.common.ViewSkinUtil;
import com.lorrelix.keyboard.KeyboardView;
import com.lorrelix.softkeyboard.KeyboardContainer;
import com.lorrelix.softkeyboard.LatinKeyboardLayout;
import com.lorrelix.softkeyboard.skin.AnimatedBitmapDrawable;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinAnimator;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.uzbekistan.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class KeyboardViewContainerView extends ConstraintLayout {
  private LatinKeyboardLayout keyboardLayout;
  private CandidateView candidateView;
  private ScrollView scrollView;
  private View keyboardBkgAnimator;
  /**
   * Weak references let a registered listener be collected without first being removed; entries
   * that have been cleared are dropped on the next touch.
   */
  private List<WeakReference<KeyboardContainer.TouchListener>> touchListeners =
      new ArrayList<>();

  public KeyboardViewContainerView(Context context) {
    super(context);
  }

  public KeyboardViewContainerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public KeyboardViewContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public KeyboardView getKeyboardView() {
    // Makes sure the cached layout has been looked up before use, so callers need not call
    // getKeyboardLayout first.
    if (keyboardLayout == null) {
      getKeyboardLayout();
    }
    return keyboardLayout.getKeyboardView();
  }

  public LatinKeyboardLayout getKeyboardLayout() {
    if (keyboardLayout == null) {
      keyboardLayout = findViewById(R.id.latin_keyboard_layout);
    }
    return keyboardLayout;
  }

  public CandidateView getCandidateView() {
    if (candidateView == null) {
      candidateView = findViewById(R.id.candidate);
    }
    return candidateView;
  }

  public ViewGroup getPastedPanel() {
    return findViewById(R.id.pasted_panel);
  }

  public ScrollView getScrollView() {
    if (keyboardLayout == null) {
      getKeyboardLayout();
    }
    return keyboardLayout.getScrollView();
  }

  /**
   * Returns the cached layout without a lookup, so it stays null until getKeyboardLayout,
   * getKeyboardView or getScrollView has run.
   */
  public LatinKeyboardLayout peekKeyboardLayout() {
    return keyboardLayout;
  }

  public View getKeyboardBkgAnimator() {
    if (keyboardBkgAnimator == null) {
      keyboardBkgAnimator = findViewById(R.id.keyboard_bkg_animator);
    }
    return keyboardBkgAnimator;
  }

  public void refreshBackground() {
    final int defaultId = R.drawable.sg_inputview_bkg;

    //背景图
    ViewSkinUtil.setBackgroundPreservingBounds(
        findViewById(R.id.keyboard_bkg),
        SkinManager.getSkinDrawable(getContext(), "bkg_keyboard.png", defaultId));

    // With a skin animator, the animator layer gets a drawable driven by the animator's frames;
    // without one, its background is set to null so an earlier skin's animation is not left
    // behind.
    SkinAnimator noticeAnimator = SkinManager.loadSkinAnimator(getContext());
    if (noticeAnimator != null) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
      // Frames are decoded as mutable bitmaps and scaled from a source density of 480 to the
      // screen's own density.
      options.inMutable = true;
      options.inScreenDensity = dm.densityDpi;
      options.inTargetDensity = dm.densityDpi;
      options.inDensity = 480;

      AnimatedBitmapDrawable drawable = new AnimatedBitmapDrawable(options);
      ViewSkinUtil.setBackgroundPreservingBounds(
          findViewById(R.id.keyboard_bkg_animator), drawable);
      drawable.setAnimation(noticeAnimator.valueAnimator, noticeAnimator.frames);
    } else {
      ViewSkinUtil.setBackgroundPreservingBounds(
          findViewById(R.id.keyboard_bkg_animator), null);
    }

    ViewSkinUtil.setBackgroundPreservingBounds(
        getCandidateView(),
        SkinManager.getSkinDrawable(getContext(), "bkg_panel.png",
            R.drawable.sg_candidate_view_bkg));

    Skin skin = SkinManager.getCurrentSkin();
    // The area behind the scroll view is transparent by default. It falls back to the key-up
    // drawable only when there is no skin, the skin has no name, or the skin has one of two
    // specific names.
    int id = R.drawable.transparent;
    if (skin == null || TextUtils.isEmpty(skin.getName())
        || "default".equals(skin.getName())
        || "xiami-ios".equals(skin.getName())) {
      id = com.lorrelix.imageeditor.R.drawable.sg_key_up;
    }

    Drawable leftDrawable = SkinManager.getSkinDrawable(getContext(), "bkg_left.png", id);
    ViewSkinUtil.setBackgroundPreservingBounds(getScrollView(), leftDrawable);
    // Runs last, so the candidate view restyles its own content after its background has been set.
    getCandidateView().applySkin();
  }

  public void addTouchListener(KeyboardContainer.TouchListener touchListener) {
    touchListeners.add(new WeakReference<>(touchListener));
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    try {
      // Live listeners are copied into a fresh list that then replaces the field, which prunes
      // collected ones without changing the list being iterated.
      List<WeakReference<KeyboardContainer.TouchListener>> list = new ArrayList<>();
      for (WeakReference<KeyboardContainer.TouchListener> listener : touchListeners) {
        KeyboardContainer.TouchListener touchListener = listener.get();
        if (touchListener != null) {
          touchListener.onTouch(ev);
          list.add(listener);
        }
      }
      touchListeners = list;
    } catch (Exception e) {
      // If a listener throws, the error is logged and the remaining listeners are skipped for this
      // event, but the event still reaches the child views.
      ThrowableExtension.printStackTrace(e);
    }
    return super.dispatchTouchEvent(ev);
  }
}
