// Stand-in for PanelList (sysu.zyb.panellistlibrary), an outside library no registry serves.
package sysu.zyb.panellistlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 表格的外框。布局里把内容 ListView 放在它里面（或旁边）；setAdapter 时由适配器
 * 搭出 左上角标题 + 行表头 + 列表头 + 内容 四块，并让它们同步滚动。
 */
public class PanelListLayout extends FrameLayout {

    public PanelListLayout(Context context) {
        super(context);
    }

    public PanelListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(AbstractPanelListAdapter adapter) {
        adapter.initAdapter();
    }
}
