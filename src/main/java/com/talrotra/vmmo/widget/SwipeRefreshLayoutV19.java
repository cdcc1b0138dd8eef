/*
 * Pull-to-refresh layout that adds nothing to SwipeRefreshLayout; both constructors just pass
 * through, for code and for XML.
 */
package com.talrotra.vmmo.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshLayoutV19 extends SwipeRefreshLayout {
    public SwipeRefreshLayoutV19(Context context) {
        super(context);
    }

    public SwipeRefreshLayoutV19(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
