/*
 * Tracks a priority for each registered feature view and stores, by class simple name, which one
 * should be shown, so the choice survives restarts. A view whose simple name matches the saved key
 * is registered at MAX_PRIORITY, and every other view at MIN_PRIORITY. Marking a view used lowers
 * every positive priority by one and sets that view to MAX_PRIORITY, so the most recently used
 * view wins. getCurrentView returns the highest entry above the minimum, and refreshCurrentView
 * writes its simple name back to preferences. The same class also restores and stores the
 * keyboard's transliterate flag.
 */
package com.lorrelix.ime.priority;

import android.view.View;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.PrefUtils;
import com.lorrelix.ime.LorrelixSoftKeyboard;

import java.util.HashMap;
import java.util.Map;

/**
 * 视图优先级管理器，用于现实各功能视图将的切换，优先级初始为0，数值越大优先级月高
 */
public class ViewPriorityManager {
    public static  final  int MIN_PRIORITY = 0; //最低优先级
    public static final  int MAX_PRIORITY = Integer.MAX_VALUE; //最高优先级

    private LorrelixSoftKeyboard keyboard;

    //功能视图的优先级列表
    private Map<View, Integer> viewPriorities = new HashMap<>();

    private boolean enabled = true;

    private View pendingView; //待显示的视图
    /**
     * Read once in the constructor, so later writes to this preference affect only the
     * registrations of the next instance.
     */
    private final String viewKeyPref ; //上次保存的需显示视图的类名

    private boolean forceShow;

    public ViewPriorityManager(LorrelixSoftKeyboard keyboard) {
        this.keyboard = keyboard;
        //恢复拼读键盘状态
        keyboard.transliterateOn = PrefUtils.getBoolean(BaseApp.appContext, "IS_TRANSLITERATE_OPEN", false);
        viewKeyPref = PrefUtils.getString(BaseApp.appContext, "currentNeedShowView", "QuickToolContainer");
    }

    //启用或禁用
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Writes the preference only when the value actually changes.
     */
    public void setTransliterateOpen(boolean open) {
        if(keyboard.transliterateOn != open) {
            keyboard.transliterateOn = open;
            PrefUtils.putBoolean(BaseApp.appContext, "IS_TRANSLITERATE_OPEN", keyboard.transliterateOn);
        }
    }

    public void setForceShow(boolean force) {
        forceShow = force;
    }

    public boolean isForceShow() {
        return forceShow;
    }

    public boolean isTransliterateOpen() {
        return keyboard.transliterateOn;
    }

    /**
     * 设置待显示的视图
     */
    public void setPendingView(View view) {
        this.pendingView = view;
    }


    /**
     * 设置功能视图优先级属性
     */
    public void registerView(View view) {
        // Registering the same view again overwrites its earlier priority.
        if (view.getClass().getSimpleName().equals(viewKeyPref)) {
            viewPriorities.put(view, MAX_PRIORITY);
        }else {
            viewPriorities.put(view, MIN_PRIORITY);
        }
    }

    public void onViewUsed(View view) {
        markViewUsed(view, false);
    }

    /**
     * 更新视图优先级 单向，一次更新一个优先级
     */
    public void markViewUsed(View view, boolean force) {
        // Ignored while disabled or for a null view.
        if (!enabled || view == null) {
            return;
        }
        bumpView(view);
    }

    /**
     * 更新当前显示的视图，即最高优先级的视图
     */
    public void prioritizeView(View view) {
        if (!enabled) {
            return;
        }
        // The given view first drops to MIN, so the highest remaining entry is chosen. Ties go to
        // the last entry met in HashMap iteration, whose order is unspecified. If that entry is
        // already at MAX, bumpView returns without changes. If every entry is at MIN, only the
        // stored key is refreshed.
        viewPriorities.put(view, MIN_PRIORITY);

        Map.Entry<View, Integer> maxView = null;
        for (Map.Entry<View, Integer> current : viewPriorities.entrySet()) {
            //查找优先级最高的视图,最高优先级的视图，即当前显示的视图
            if (maxView == null || maxView.getValue() <= current.getValue()) {
                    maxView = current;
            }
        }

        //根据最高优先级视图 更新当前选定切换的视图
        if (maxView.getValue() != MIN_PRIORITY) {
            markViewUsed(maxView.getKey(), true);
        }else {
            refreshCurrentView();
        }

    }

    private void bumpView(View view) {
        Integer priority = viewPriorities.get(view);
        // Unregistered views are ignored. A view already at MAX is left as it is, which also skips
        // the decrements and the preference write.
        if (priority == null || priority == MAX_PRIORITY) {
            return;
        }
        // Example: A=MAX, B=MAX-1, C=0; using C gives A=MAX-1, B=MAX-2, C=MAX. Entries at MIN stay
        // there, so priorities never go below zero.
        for (View existing : viewPriorities.keySet()) {
            if (viewPriorities.get(existing) > MIN_PRIORITY) {
                viewPriorities.put(existing, viewPriorities.get(existing) - 1);
            }
        }
        viewPriorities.put(view, MAX_PRIORITY);
        refreshCurrentView();
    }

    /**
     * 当前需要显示的功能视图
     */
    public View getCurrentView() {
        if (!enabled) {
            return null;
        }


        Map.Entry<View, Integer> maxView = null;

        for (Map.Entry<View, Integer> current : viewPriorities.entrySet()) {

            if (maxView == null || maxView.getValue() <= current.getValue()) {
                maxView = current;
            }
        }

        // Null when disabled, when nothing is registered, or when every view is at MIN.
        if (maxView == null || maxView.getValue() == MIN_PRIORITY) {
            return null ;
        }

        return maxView.getKey();

    }

    /**
     * 刷新当前视图
     */
    public void refreshCurrentView() {
        View currentView = getCurrentView();
        if (currentView == null) {
            // An empty string is stored when no view qualifies.
            PrefUtils.putString(BaseApp.appContext, "currentNeedShowView", "");
        }else {
            String cs = currentView.getClass().getSimpleName();
            PrefUtils.putString(BaseApp.appContext, "currentNeedShowView",cs);

        }
    }
}
