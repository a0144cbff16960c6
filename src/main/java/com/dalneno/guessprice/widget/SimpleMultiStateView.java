/*
 * Gives layouts a concrete MultiStateView to place, passing the context and the XML attributes
 * straight to the parent constructors.
 */
package com.dalneno.guessprice.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 类名：SimpleMultiStateView
 * <p>Description: 布局中使用的多状态view，逻辑见MultiStateView</p>
 */
public class SimpleMultiStateView extends MultiStateView {

    public SimpleMultiStateView(Context context) {
        super(context);
    }

    public SimpleMultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
