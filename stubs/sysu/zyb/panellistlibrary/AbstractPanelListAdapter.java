// Stand-in for PanelList (sysu.zyb.panellistlibrary), an outside library no registry serves.
package sysu.zyb.panellistlibrary;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格适配器。尺寸均为 dp：左上角标题 titleWidth × titleHeight，行表头（rowDataList）高 titleHeight，
 * 列表头（行号 1..n）宽 titleWidth，每格宽取 itemWidthList、高 itemHeight。
 * getContentAdapter 返回 null 时，内容由 contentDataList 逐行逐格生成。
 * 行表头与内容左右同步滚动，列表头与内容上下同步滚动。本替代品不带下拉刷新。
 */
public abstract class AbstractPanelListAdapter {

    private static final int DEFAULT_ITEM_WIDTH = 100;

    private final Context context;
    private final PanelListLayout pl_root;
    private final ListView lv_content;

    private int titleWidth = 60;
    private int titleHeight = 40;
    private int itemHeight = 50;
    private String rowColor = "#E0E0E0";
    private boolean swipeRefreshEnabled = true;
    private List<String> rowDataList = new ArrayList<>();
    private List<List<String>> contentDataList = new ArrayList<>();
    private List<Integer> itemWidthList = new ArrayList<>();

    public AbstractPanelListAdapter(Context context, PanelListLayout pl_root, ListView lv_content) {
        this.context = context;
        this.pl_root = pl_root;
        this.lv_content = lv_content;
    }

    /** 内容 ListView 的适配器；返回 null 时用 contentDataList 生成 */
    protected abstract BaseAdapter getContentAdapter();

    /**
     * The flag is only stored and never read: this stub builds no pull-to-refresh view, as its
     * class comment says, so turning it on or off changes nothing in the table it lays out.
     */
    public void setSwipeRefreshEnabled(boolean enabled) {
        this.swipeRefreshEnabled = enabled;
    }

    /** 行表头的背景色 */
    public void setRowColor(String color) {
        this.rowColor = color;
    }

    public void setRowDataList(List<String> rowDataList) {
        this.rowDataList = rowDataList;
    }

    public void setContentDataList(List<List<String>> contentDataList) {
        this.contentDataList = contentDataList;
    }

    public void setTitleWidth(int dp) {
        this.titleWidth = dp;
    }

    public void setTitleHeight(int dp) {
        this.titleHeight = dp;
    }

    public void setItemWidthList(List<Integer> itemWidthList) {
        this.itemWidthList = itemWidthList;
    }

    public void setItemHeight(int dp) {
        this.itemHeight = dp;
    }

    private int px(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private int itemWidth(int column) {
        return column < itemWidthList.size() ? itemWidthList.get(column) : DEFAULT_ITEM_WIDTH;
    }

    private TextView cell(String text, int widthPx, int heightPx) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setSingleLine(false);
        tv.setText(text);
        tv.setLayoutParams(new LinearLayout.LayoutParams(widthPx, heightPx));
        return tv;
    }

    private LinearLayout row(List<String> cells, int heightPx) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < cells.size(); i++) {
            row.addView(cell(cells.get(i), px(itemWidth(i)), heightPx));
        }
        return row;
    }

    /** 由 PanelListLayout.setAdapter 调用：搭出表格并装上数据 */
    void initAdapter() {
        if (lv_content.getParent() instanceof ViewGroup) {
            ((ViewGroup) lv_content.getParent()).removeView(lv_content);
        }
        pl_root.removeAllViews();

        int columns = rowDataList.size();
        for (List<String> r : contentDataList) {
            columns = Math.max(columns, r.size());
        }
        int contentWidth = 0;
        for (int i = 0; i < columns; i++) {
            contentWidth += px(itemWidth(i));
        }

        BaseAdapter adapter = getContentAdapter();
        if (adapter == null) {
            adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return contentDataList.size();
                }

                @Override
                public Object getItem(int position) {
                    return contentDataList.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    LinearLayout r = row(contentDataList.get(position), px(itemHeight));
                    r.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px(itemHeight)));
                    return r;
                }
            };
        }
        final BaseAdapter contentAdapter = adapter;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        // 上：左上角标题 + 行表头
        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setBackgroundColor(Color.parseColor(rowColor));
        top.addView(cell("", px(titleWidth), px(titleHeight)));
        final HorizontalScrollView rowScroll = new HorizontalScrollView(context);
        rowScroll.setHorizontalScrollBarEnabled(false);
        rowScroll.addView(row(rowDataList, px(titleHeight)));
        top.addView(rowScroll, new LinearLayout.LayoutParams(0, px(titleHeight), 1));
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 下：列表头（行号）+ 内容
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        final ListView lv_column = new ListView(context);
        lv_column.setVerticalScrollBarEnabled(false);
        lv_column.setDividerHeight(0);
        final BaseAdapter columnAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return contentAdapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return position + 1;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(new AbsListView.LayoutParams(px(titleWidth), px(itemHeight)));
                tv.setText(String.valueOf(position + 1));
                return tv;
            }
        };
        lv_column.setAdapter(columnAdapter);
        contentAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                columnAdapter.notifyDataSetChanged();
            }
        });
        bottom.addView(lv_column, new LinearLayout.LayoutParams(px(titleWidth), ViewGroup.LayoutParams.MATCH_PARENT));
        final HorizontalScrollView contentScroll = new HorizontalScrollView(context);
        contentScroll.addView(lv_content, new ViewGroup.LayoutParams(contentWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        bottom.addView(contentScroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        pl_root.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        lv_content.setDividerHeight(0);
        lv_content.setAdapter(contentAdapter);

        // 同步滚动
        rowScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                if (contentScroll.getScrollX() != x) {
                    contentScroll.scrollTo(x, 0);
                }
            }
        });
        contentScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                if (rowScroll.getScrollX() != x) {
                    rowScroll.scrollTo(x, 0);
                }
            }
        });
        lv_content.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View first = view.getChildAt(0);
                if (first != null) {
                    lv_column.setSelectionFromTop(firstVisibleItem, first.getTop());
                }
            }
        });
    }
}
