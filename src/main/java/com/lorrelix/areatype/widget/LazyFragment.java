/*
 * Fragment base that calls loadData only after its view exists and it is marked visible to the
 * user, and only when it has no parent or its parent is a LazyFragment marked visible. After
 * loading, it gives visible child LazyFragments the same chance. A second path through
 * onHiddenChanged(false) loads when the parent is not hidden and then notifies non-hidden
 * children. isForceLoad lets a subclass reload on every trigger, and onDestroy resets every flag.
 */
package com.lorrelix.areatype.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.List;

public abstract class LazyFragment extends BaseFragment {
    private boolean isVisibleToUser;
    private boolean isViewCreated;
    private boolean isDataLoaded;
    /**
     * Starts true, so until onHiddenChanged(false) arrives this fragment counts as hidden when its
     * children run their checks in onBecameVisible.
     */
    private boolean isHiddenState = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // The hint may arrive before the view exists; tryLoadData then does nothing, and
        // onActivityCreated retries later.
        tryLoadData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        tryLoadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.isHiddenState = hidden;
        if (!hidden) {
            onBecameVisible();
        }
    }

    // true when there is no parent or the parent lazy fragment is visible to the user
    private boolean onDownloadFailed() {
        Fragment parentFragment = getParentFragment();
        return parentFragment == null || (parentFragment instanceof LazyFragment && ((LazyFragment) parentFragment).isVisibleToUser);
    }

    // lets child lazy fragments that are visible to the user load their data
    private void hideProgress2() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment f : fragments) {
                if (f instanceof LazyFragment && ((LazyFragment) f).isVisibleToUser) {
                    ((LazyFragment) f).tryLoadData();
                }
            }
        }
    }

    /**
     * Override to return true so that every qualifying trigger calls loadData again, not only the
     * first.
     */
    protected boolean isForceLoad() {
        return false;
    }

    public void tryLoadData() {
        // Example: the hint true arrives while isViewCreated is still false, so nothing loads.
        // onActivityCreated then sets isViewCreated and the load runs once. After that,
        // isDataLoaded blocks repeats unless isForceLoad returns true.
        if (isViewCreated && isVisibleToUser && onDownloadFailed() && (isForceLoad() || !isDataLoaded)) {
            loadData();
            // The flag is set only after loadData returns, and children are tried only after this
            // fragment has loaded.
            isDataLoaded = true;
            hideProgress2();
        }
    }

    // notifies child lazy fragments that are not hidden
    private void showLoading() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (!fragments.isEmpty()) {
            for (Fragment f : fragments) {
                if (f instanceof LazyFragment && !((LazyFragment) f).isHiddenState) {
                    ((LazyFragment) f).onBecameVisible();
                }
            }
        }
    }

    // true when the parent is hidden; a parent that is not a lazy fragment counts as hidden
    private boolean hideLoading() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            if (parentFragment instanceof LazyFragment) {
                return ((LazyFragment) parentFragment).isHiddenState;
            }
        } else {
            return false;
        }
        return true;
    }

    public void onBecameVisible() {
        // Checks neither isViewCreated nor isVisibleToUser. A fragment with no parent always
        // passes the parent check.
        if (!hideLoading() && (isForceLoad() || !isDataLoaded)) {
            loadData();
            isDataLoaded = true;
            showLoading();
        }
    }

    @Override
    public void onDestroy() {
        // Resetting all flags means a recreated fragment goes through the full loading sequence
        // again.
        isViewCreated = false;
        isVisibleToUser = false;
        isDataLoaded = false;
        isHiddenState = true;
        super.onDestroy();
    }

    protected abstract void loadData();
}
