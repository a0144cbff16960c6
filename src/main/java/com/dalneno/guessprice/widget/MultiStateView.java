/*
 * FrameLayout that switches between its content children and up to four state layouts: empty,
 * retry, loading and no network. Callers set the layout ids through the chained setters and then
 * call build() once. build() inflates each id into a hidden child added after the content, and the
 * show methods then toggle visibility across all children. A reload listener receives taps on the
 * retry and no-network views.
 */
package com.dalneno.guessprice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 类名：MultiStateView
 * <p>Description: 多状态布局，在内容（后加入的子view，如webview）与空、重试、加载、无网络布局间切换</p>
 */
public class MultiStateView extends FrameLayout {

    public interface OnReloadListener {
        void onReload();
    }

    private int mEmptyResId;
    private int mRetryResId;
    private int mLoadingResId;
    private int mNoNetResId;

    private View mEmptyView;
    private View mRetryView;
    private View mLoadingView;
    private View mNoNetView;

    private OnReloadListener mOnReloadListener;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateView setEmptyResource(int resId) {
        mEmptyResId = resId;
        return this;
    }

    public MultiStateView setRetryResource(int resId) {
        mRetryResId = resId;
        return this;
    }

    public MultiStateView setLoadingResource(int resId) {
        mLoadingResId = resId;
        return this;
    }

    public MultiStateView setNoNetResource(int resId) {
        mNoNetResId = resId;
        return this;
    }

    /**
     * Inflates the state layouts, hidden, on top of the content. A tap on the retry or no-network
     * view calls the reload listener.
     */
    public MultiStateView build() {
        mEmptyView = inflateState(mEmptyResId);
        mRetryView = inflateState(mRetryResId);
        mLoadingView = inflateState(mLoadingResId);
        mNoNetView = inflateState(mNoNetResId);
        OnClickListener reload = v -> {
            if (mOnReloadListener != null) {
                mOnReloadListener.onReload();
            }
        };
        if (mRetryView != null) {
            mRetryView.setOnClickListener(reload);
        }
        if (mNoNetView != null) {
            mNoNetView.setOnClickListener(reload);
        }
        return this;
    }

    private View inflateState(int resId) {
        // An id of 0 means the state was never set. The view then stays null, and the show method
        // that uses it behaves like showContent.
        if (resId == 0) {
            return null;
        }
        // It is inflated with this as parent so its layout params suit a FrameLayout, but attached
        // by addView so it lands after the content and draws on top of it.
        View view = LayoutInflater.from(getContext()).inflate(resId, this, false);
        view.setVisibility(GONE);
        addView(view);
        return view;
    }

    public void setOnReLoadListener(OnReloadListener listener) {
        mOnReloadListener = listener;
    }

    public void showContent() {
        show(null);
    }

    public void showLoadingView() {
        show(mLoadingView);
    }

    public void showErrorView() {
        show(mRetryView);
    }

    public void showNoNetView() {
        show(mNoNetView);
    }

    /**
     * Shows only the given state view; with null, shows the content children instead.
     */
    private void show(View stateView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == mEmptyView || child == mRetryView
                    || child == mLoadingView || child == mNoNetView;
            // A state child is visible only if it is the one asked for, and a content child only
            // when none is asked for. For example, with children webview, retry and loading,
            // show(loading) hides webview and retry and shows loading.
            boolean visible = isState ? child == stateView : stateView == null;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
