// Stand-in for MultiTypeView (com.shizhefei.view.multitype), an outside library no registry serves.
package com.shizhefei.view.multitype;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** 竖向排列的 RecyclerView，各项由 MultiTypeAdapter 生成。 */
public class MultiTypeView extends RecyclerView {

    public MultiTypeView(Context context) {
        this(context, null);
    }

    public MultiTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
