/*
 * Renders a mixed list of duty and work-order beans in one RecyclerView, building each row's
 * columns in code according to the bean's class. An optional footer row can follow the data.
 * getItemCount and getItemViewType agree that, when needBot is set, the one extra position after
 * the data is the footer, and creation and binding dispatch on that. setFlag chooses which of the
 * footer's two views shows the next time the footer is bound. Tapping a data row opens
 * HNCountDetailActivity with a type code and the bean.
 */
package com.caldanor.zsyw.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.zsyw.bean.CMNETBean;
import com.caldanor.zsyw.bean.OnDutyBean;
import com.caldanor.zsyw.bean.donghuanBean;
import com.caldanor.zsyw.bean.geJieBean;
import com.caldanor.zsyw.bean.hexinBean;
import com.caldanor.zsyw.bean.jiakeBean;
import com.caldanor.zsyw.bean.jikeBean;
import com.caldanor.zsyw.bean.wuxianBean;
import com.brivetia.terminal20170418.component.main.more.HNCountDetailActivity;

import droid.app.hp.work.R;

import java.util.ArrayList;

public class hnAcountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Read only when the footer is bound: true shows foot_layout, false shows dixian.
     */
    private boolean flag = true;
    /**
     * Fixed at construction. When true, the item count is one more than the list size and the last
     * position is the footer.
     */
    private boolean needBot = true;
    /**
     * Kept by reference, and elements may be of any class. Only the eight bean classes checked in
     * ModleHolder.setData produce columns or a detail type.
     */
    private ArrayList<Object> list;
    /**
     * View type codes from getItemViewType. onCreateViewHolder treats any value other than
     * ITEM_DATA as the footer.
     */
    private static final int ITEM_FOOTER = 1;
    private static final int ITEM_DATA = 2;

    public hnAcountAdapter(ArrayList<Object> list, Context context, boolean needBot) {
        this.context = context;
        this.list = list;
        this.needBot = needBot;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // 根据viewType来进行绑定
        if (viewType == ITEM_DATA) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hn_acount_item, parent, false);
            holder = new ModleHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_footer, parent, false);
            holder = new FooterViewHolder(v);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // 判断当前item类型
        // 需要底部布局时，最后一个item为底部布局，所以判断当前position是否equal getItemCount()-1
        if (needBot) {
            // Example: with needBot and 3 beans the count is 4, so position 3 is the footer and
            // positions 0 to 2 are data.
            if (position == (getItemCount() - 1))
                return ITEM_FOOTER;
        }
        return ITEM_DATA;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 针对不同的item类型，进行绑定
        if (holder instanceof ModleHolder) {
            ModleHolder modle = (ModleHolder) holder;
            modle.setData(list.get(position), position);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder modle = (FooterViewHolder) holder;
            modle.setdata(flag);
        }
    }

    @Override
    public int getItemCount() {
        if (needBot) {
            return list.size() + 1;
        }
        return list.size();
    }

    public class ModleHolder extends RecyclerView.ViewHolder {

        /**
         * These initializers run after super(view) has set itemView, so the lookups find the views
         * of the inflated hn_acount_item.
         */
        private LinearLayout acount_layout_all = (LinearLayout) itemView.findViewById(R.id.acount_layout_all);
        private LinearLayout acount_layout = (LinearLayout) itemView.findViewById(R.id.acount_layout);
        private TextView acount_layout_title = (TextView) itemView.findViewById(R.id.acount_layout_title);

        public ModleHolder(View view) {
            super(view);
        }

        void setData(final Object object, int position) {
            // Only the first row's title is drawn in #029af4. The color is set on every bind
            // because holders are reused across positions.
            if (position == 0) {
                acount_layout_title.setTextColor(Color.parseColor("#029af4"));
            } else {
                acount_layout_title.setTextColor(Color.parseColor("#333333"));
            }
            // Clears the columns a reused holder built for its previous bean before this bean's
            // columns are added.
            acount_layout.removeAllViewsInLayout();
            // The title is hidden first; only the titled bean types below show it again. An
            // object of any other type adds no columns.
            acount_layout_title.setVisibility(View.GONE);
            if (object instanceof OnDutyBean) {
                OnDutyBean dutybean = (OnDutyBean) object;
                // Duty rows get three text columns weighted 1 plus a stacked column weighted 1.5.
                // Of the total 4.5, that is about 22% of the free width each and 33% for the
                // stacked one.
                AddText(dutybean.getJob_uname(), "#333333", 40, 1);
                AddText(dutybean.getBanci(), "#333333", 40, 1);
                AddText(dutybean.getJob(), "#333333", 40, 1);
                addLayout(dutybean.getTime_range(), dutybean.getLocal_comp_name(), 40);
            } else if (object instanceof geJieBean) {
                geJieBean gejieBean = (geJieBean) object;
                acount_layout_title.setVisibility(View.VISIBLE);
                acount_layout_title.setText(gejieBean.getSkive_title());
                // Each titled type shows its title plus one AddTextLeft line, with a labelled
                // field on the left and the city on the right.
                AddTextLeft("割接类型：" + gejieBean.getSkive_type(), "地市：" + gejieBean.getLocal_comp_name());
            } else if (object instanceof wuxianBean) {
                wuxianBean wuxian = (wuxianBean) object;
                acount_layout_title.setVisibility(View.VISIBLE);
                acount_layout_title.setText(wuxian.getTitle());
                AddTextLeft("预约人：" + wuxian.getDisp_oprt(), "地市：" + wuxian.getLocal_comp_name());
            } else if (object instanceof donghuanBean) {
                donghuanBean donghuan = (donghuanBean) object;
                acount_layout_title.setVisibility(View.VISIBLE);
                acount_layout_title.setText(donghuan.getRoom_name());
                AddTextLeft("预约人：" + donghuan.getOptr_name(), "地市：" + donghuan.getLocal_comp_name());
            } else if (object instanceof CMNETBean) {
                CMNETBean cmne = (CMNETBean) object;
                acount_layout_title.setVisibility(View.VISIBLE);
                acount_layout_title.setText(cmne.getTitle() + "  " + cmne.getDn());
                AddTextLeft("预约人：" + cmne.getNotifier(), "地市：" + cmne.getLocal_comp_name());
            } else if (object instanceof jiakeBean) {
                jiakeBean jiake = (jiakeBean) object;
                acount_layout_title.setVisibility(View.VISIBLE);
                acount_layout_title.setText(jiake.getEms_name() + " " + jiake.getDn());
                AddTextLeft("预约人：" + jiake.getContact_person(), "地市：" + jiake.getLocal_comp_name());
            } else if (object instanceof hexinBean) {
                hexinBean hexin = (hexinBean) object;
                // Rows for this type have no title. Three gray 35dp columns weighted 2, 1 and 1
                // give the first column half the width.
                AddText(hexin.getDecs_dn(), "#878787", 35, 2);
                AddText(hexin.getNotifier(), "#878787", 35, 1);
                AddText(hexin.getLocal_comp_name(), "#878787", 35, 1);
            } else if (object instanceof jikeBean) {
                jikeBean jikeBean = (jikeBean) object;
                acount_layout_title.setVisibility(View.VISIBLE);
                acount_layout_title.setText(jikeBean.getProcessinstname());
                AddTextLeft("派单人：" + jikeBean.getSend_man(), "地市：" + jikeBean.getLocal_comp_name());
            }

            // A new listener is set on every bind, replacing the previous bean's. object is
            // captured, so a tap sends the bean bound here.
            acount_layout_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type codes 1 to 8 follow the order of the checks. An object of any other
                    // class starts the activity with neither type nor bean.
                    Intent intent = new Intent(context, HNCountDetailActivity.class);
                    if (object instanceof OnDutyBean) {
                        intent.putExtra("type", "1");
                        // Each cast selects one of putExtra's typed overloads, such as
                        // Serializable or Parcelable, so every bean class must match one for these
                        // calls to compile.
                        intent.putExtra("bean", (OnDutyBean) object);
                    } else if (object instanceof geJieBean) {
                        intent.putExtra("type", "2");
                        intent.putExtra("bean", (geJieBean) object);
                    } else if (object instanceof wuxianBean) {
                        intent.putExtra("type", "3");
                        intent.putExtra("bean", (wuxianBean) object);
                    } else if (object instanceof donghuanBean) {
                        intent.putExtra("type", "4");
                        intent.putExtra("bean", (donghuanBean) object);
                    } else if (object instanceof CMNETBean) {
                        intent.putExtra("type", "5");
                        intent.putExtra("bean", (CMNETBean) object);
                    } else if (object instanceof jiakeBean) {
                        intent.putExtra("type", "6");
                        intent.putExtra("bean", (jiakeBean) object);
                    } else if (object instanceof hexinBean) {
                        intent.putExtra("type", "7");
                        intent.putExtra("bean", (hexinBean) object);
                    } else if (object instanceof jikeBean) {
                        intent.putExtra("type", "8");
                        intent.putExtra("bean", (jikeBean) object);
                    }
                    context.startActivity(intent);
                }
            });
        }

        /**
         * whith is a height in dp: converted once by dip2px and used for both the wrapper and the
         * TextView, while the width comes only from weight. The margins are raw pixels, so their
         * size on screen changes with density.
         */
        private void AddText(String text, String color, float whith, float weight) {
            LinearLayout itemLaout = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dip2px(context, whith), weight);
            params.setMargins(10, 5, 10, 5);
            params.gravity = Gravity.CENTER_VERTICAL;
            itemLaout.setLayoutParams(params);
            TextView mTextView = new TextView(context);
            mTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(context, whith)));
            mTextView.setText(text);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mTextView.setTextColor(Color.parseColor(color));
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setMaxLines(2);
            mTextView.setPadding(0, 0, 0, 0);
            itemLaout.addView(mTextView);
            acount_layout.addView(itemLaout);
        }

        /**
         * Adds one full-width row 30dp high, split into two equal halves. The left text is aligned
         * left and the right text aligned right, both 14sp in #999999.
         */
        private void AddTextLeft(String left, String right) {
            LinearLayout itemLaout = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(context, 30));
            params.gravity = Gravity.CENTER_VERTICAL;
            itemLaout.setOrientation(LinearLayout.HORIZONTAL);
            itemLaout.setLayoutParams(params);

            TextView mTextViewtop = new TextView(context);
            mTextViewtop.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            mTextViewtop.setText(left);
            mTextViewtop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTextViewtop.setTextColor(Color.parseColor("#999999"));
            mTextViewtop.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            mTextViewtop.setPadding(0, 0, 0, 0);

            TextView mTextViewbot = new TextView(context);
            mTextViewbot.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            mTextViewbot.setText(right);
            mTextViewbot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTextViewbot.setTextColor(Color.parseColor("#999999"));
            mTextViewbot.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            mTextViewbot.setPadding(0, 0, 0, 0);

            itemLaout.addView(mTextViewtop);
            itemLaout.addView(mTextViewbot);

            acount_layout.addView(itemLaout);
        }


        /**
         * Adds a vertical column of weight 1.5 and whith dp high, with a #029af4 title above
         * #999999 text, both 16sp and centered. Margins are 5 raw pixels.
         */
        private void addLayout(String title, String text, float whith) {
            LinearLayout itemLaout = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dip2px(context, whith), 1.5f);
            params.setMargins(5, 5, 5, 5);
            itemLaout.setOrientation(LinearLayout.VERTICAL);
            itemLaout.setLayoutParams(params);

            TextView mTextViewtop = new TextView(context);
            mTextViewtop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mTextViewtop.setText(title);
            mTextViewtop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mTextViewtop.setTextColor(Color.parseColor("#029af4"));
            mTextViewtop.setGravity(Gravity.CENTER);
            mTextViewtop.setPadding(0, 0, 0, 0);

            TextView mTextViewbot = new TextView(context);
            mTextViewbot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mTextViewbot.setText(text);
            mTextViewbot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mTextViewbot.setTextColor(Color.parseColor("#999999"));
            mTextViewbot.setGravity(Gravity.CENTER);
            mTextViewbot.setPadding(0, 0, 0, 0);

            itemLaout.addView(mTextViewtop);
            itemLaout.addView(mTextViewbot);

            acount_layout.addView(itemLaout);
        }
    }

    /**
     * 底部刷新布局
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout foot_layout;
        private TextView dixian;

        public FooterViewHolder(View itemView) {
            super(itemView);
            dixian = (TextView) itemView.findViewById(R.id.dixian);
            foot_layout = (LinearLayout) itemView.findViewById(R.id.foot_layout);
        }

        /**
         * Called with the adapter's flag on every footer bind. Both visibilities are set each
         * time, so a reused footer never keeps an old state.
         */
        void setdata(Boolean flag) {
            if (flag) {
                foot_layout.setVisibility(View.VISIBLE);
                dixian.setVisibility(View.GONE);
            } else {
                foot_layout.setVisibility(View.GONE);
                dixian.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both conversions add 0.5 before truncating, which rounds to the nearest whole number. At
     * density 2.75, 100px gives 36.36 + 0.5, which truncates to 36dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * At density 3.0, 40dp gives 120 + 0.5, which truncates to 120px. At 2.75, 35dp gives 96.25 +
     * 0.5, which truncates to 96px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
