package com.lorrelix;

/**
 * Base of the screens' view contracts; T is the presenter type that drives the view.
 */
public interface BasePresenter<T> {
}
