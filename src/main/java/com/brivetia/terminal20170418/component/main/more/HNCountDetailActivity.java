/*
 * Renders a read-only detail screen for a single record that the launching Intent carries. The
 * "type" extra, a string from "1" to "8", picks three things: the screen title, one of the eight
 * label arrays and the bean class to read from the "bean" extra. For each label, in array order,
 * the matching Add…Bean method turns the label's index into one getter call on that bean. It then
 * passes the label and the value to AddText, which appends a two-column row and a divider to
 * count_detail_layout. Rows therefore appear in label-array order, so each array's length and
 * order must match the cases of its mapping method.
 */
package com.brivetia.terminal20170418.component.main.more;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.zsyw.bean.CMNETBean;
import com.caldanor.zsyw.bean.OnDutyBean;
import com.caldanor.zsyw.bean.donghuanBean;
import com.caldanor.zsyw.bean.geJieBean;
import com.caldanor.zsyw.bean.hexinBean;
import com.caldanor.zsyw.bean.jiakeBean;
import com.caldanor.zsyw.bean.jikeBean;
import com.caldanor.zsyw.bean.wuxianBean;
import com.brivetia.terminal20170418.BaseActivity;

import droid.app.hp.work.R;

public class HNCountDetailActivity extends BaseActivity {

    /**
     * Receives every generated row and divider. It is assigned only in initUI, and it must be set
     * before the first AddText call.
     */
    private LinearLayout count_detail_layout;

    /**
     * Holds the Intent's "type" extra. It is read only in onCreate, to choose which kind of record
     * to show.
     */
    private String type;
    /**
     * Labels for type "1". Position i is paired with case i of AddOnDutyBean, so these six labels
     * map to cases 0 through 5. Reordering, inserting or removing a label needs the same change in
     * that switch, or values land beside the wrong label.
     */
    private String zhibanList[] = {"值班人","值班时间段","值班角色","地市名称","上报时间","班次"};
    /**
     * Labels for type "2". The ten entries are paired by index with cases 0 through 9 of
     * AddgeJieBeanBean.
     */
    private String gejieList[] = {"割接类型","割接标题","割接网元","开始时间","结束时间","影响范围","地市名称","上报时间","割接联系人","割接联系电话"};
    /**
     * Labels for type "3". The nine entries are paired by index with cases 0 through 8 of
     * AddwuxianBeanBean.
     */
    private String wuxianList[] = {"开始时间","结束时间","主题","工单号","类型","地市","预约人","预约人联系方式","发起时间"};
    /**
     * Labels for type "4". The eleven entries are paired by index with cases 0 through 10 of
     * AdddonghuanBean.
     */
    private String donghuanList[] = {"开始时间","结束时间","主题","工单号","类型","机房","厂家","地市","区县","预约人","发起时间"};
    /**
     * Labels for type "5". The eleven entries are paired by index with cases 0 through 10 of
     * AddCMNETBean.
     */
    private String CMNETList[] = {"开始时间","结束时间","主题","工单号","网元名称","IP地址","设备类型","厂家","地市","预约人","发起时间"};
    /**
     * Labels for type "6". The twelve entries are paired by index with cases 0 through 11 of
     * AddjiakeBean.
     */
    private String jiakeList[] = {"开始时间","结束时间","主题","工单号","网元名称","专业","设备类型","预约方式","地市","预约人","预约人联系方式","发起时间"};
    /**
     * Labels for type "7". The eight entries are paired by index with cases 0 through 7 of
     * AddhexinBean.
     */
    private String hexinwangList[] = {"开始时间","结束时间","工单号","网元名称","地市","预约人","预约人联系方式","发起时间"};
    /**
     * Labels for type "8". The sixteen entries are paired by index with cases 0 through 15 of
     * AddjikeBean.
     */
    private String jikeproList[] = {"工单编号","CRM订单号","客户名称","工单主题","工单类型","当前环节","派单人","A端安装地址","Z端安装地址","处理时限","A端客户联系人","A端客户联系人电话","Z端客户联系人","Z端客户联系人电话","所属地市","所属区县"};







    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initUI runs, because findViewById can only find
        // count_detail_layout once the content view exists.
        setContentView(R.layout.activity_countdetail_hn);
        userToolBar(true);
        initUI();
        if (getIntent() != null){
            // type is compared against exact strings. Any value other than "1" through "8" matches
            // no branch, so no title is set here and no rows are added.
            type = getIntent().getStringExtra("type");
            if (type.equals("1")){
                setTitle("值班情况");
                // The "bean" extra is cast to the class that belongs to this type. If the sender
                // puts a different Serializable class under "bean" for this type, the cast throws
                // ClassCastException.
                OnDutyBean dutyBean = (OnDutyBean) getIntent().getSerializableExtra("bean");
                // The loop index drives the mapping rather than the label text. For example, i = 1
                // gives the label "值班时间段", and AddOnDutyBean case 1 pairs it with getTime_range().
                for (int i =0 ; i < zhibanList.length;i++){
                    String text = zhibanList[i];
                    AddOnDutyBean(text,i,dutyBean);
                }

            }else if (type.equals("2")){
                setTitle("割接调整");
                // The same label-then-getter loop repeats in every branch below, and only the
                // label array, the bean class and the mapping method change.
                geJieBean gejie = (geJieBean) getIntent().getSerializableExtra("bean");
                for (int i = 0; i < gejieList.length; i++){
                    String text = gejieList[i];
                    AddgeJieBeanBean(text,i,gejie);
                }

            }else if (type.equals("3")){
                setTitle("无线工程预约");
                wuxianBean wuxian = (wuxianBean) getIntent().getSerializableExtra("bean");

                for (int i = 0; i < wuxianList.length; i++){
                    String text = wuxianList[i];
                    AddwuxianBeanBean(text,i,wuxian);
                }

            }else if (type.equals("4")){
                setTitle("动环工程预约");
                donghuanBean donghuan = (donghuanBean) getIntent().getSerializableExtra("bean");
                for (int i = 0; i < donghuanList.length; i++){
                    String text = donghuanList[i];
                    AdddonghuanBean(text,i,donghuan);
                }

            }else if (type.equals("5")){
                setTitle("CMNET专业工程");
                CMNETBean CMNET = (CMNETBean) getIntent().getSerializableExtra("bean");
                for (int i = 0; i < CMNETList.length; i++){
                    String text = CMNETList[i];
                    AddCMNETBean(text,i,CMNET);
                }

            }else if (type.equals("6")){
                setTitle("家客专业工程");
                jiakeBean jiake = (jiakeBean) getIntent().getSerializableExtra("bean");
                for (int i = 0; i < jiakeList.length; i++){
                    String text = jiakeList[i];
                    AddjiakeBean(text,i,jiake);
                }

            }else if (type.equals("7")){
                setTitle("核心网专业工程");
                hexinBean hexin = (hexinBean) getIntent().getSerializableExtra("bean");
                for (int i = 0; i < hexinwangList.length; i++){
                    String text = hexinwangList[i];
                    AddhexinBean(text,i,hexin);
                }

            }else if (type.equals("8")){
                setTitle("集客任务工单");
                jikeBean jike = (jikeBean) getIntent().getSerializableExtra("bean");
                for (int i = 0; i < jikeproList.length; i++){
                    String text = jikeproList[i];
                    AddjikeBean(text,i,jike);
                }

            }

        }
    }

    private void initUI() {
        // This is the only assignment of the container that AddText appends to.
        count_detail_layout = (LinearLayout)findViewById(R.id.count_detail_layout);

    }

    /**
     * Builds one row as a horizontal LinearLayout holding two equally wide TextViews, with the
     * label on the left and the value on the right. It then adds a thin divider below the row.
     * Both views go to count_detail_layout in the order row then divider, so every row, including
     * the last, is followed by its own divider.
     */
    private void AddText(String key,String value){
        LinearLayout.LayoutParams mLayoutParams;
        LinearLayout itemLaout = new LinearLayout(HNCountDetailActivity.this);
        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 10-unit spacing around each row is the same pixel count
        // on every screen density.
        mLayoutParams.setMargins(10, 10, 10, 10);
        itemLaout.setOrientation(LinearLayout.HORIZONTAL);
        itemLaout.setLayoutParams(mLayoutParams);

        TextView mTextViewLeft = new TextView(HNCountDetailActivity.this);
        // 设置layout
        mLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        mTextViewLeft.setLayoutParams(mLayoutParams);
        // A colon is appended to the label, so "班次" is shown as "班次:".
        mTextViewLeft.setText(key + ":");
        mTextViewLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15); // 设置sp大小
        mTextViewLeft.setTextColor(Color.BLACK);
        mTextViewLeft.setGravity(Gravity.LEFT);
        mTextViewLeft.setPadding(20, 10, 0, 10);

        TextView mTextViewRight = new TextView(HNCountDetailActivity.this);
        // 设置layout
        mLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        mTextViewRight.setLayoutParams(mLayoutParams);
        // The value is shown exactly as the bean's getter returned it, and no formatting is
        // applied here.
        mTextViewRight.setText(value);
        mTextViewRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The gray value color comes from a hex string, while the label stays black, which sets
        // the two columns apart.
        mTextViewRight.setTextColor(Color.parseColor("#878787"));
        mTextViewRight.setGravity(Gravity.RIGHT);
        mTextViewRight.setPadding(0, 10, 20, 10);

        itemLaout.addView(mTextViewLeft);
        itemLaout.addView(mTextViewRight);

        View lineview = new View(HNCountDetailActivity.this);
        // The divider spans the full width and is 2 pixels high, with 10-pixel side margins that
        // line up with the row's margins.
        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        mLayoutParams.setMargins(10,0,10,0);
        lineview.setLayoutParams(mLayoutParams);
        lineview.setBackgroundColor(getResources().getColor(R.color.bg_light_gray));

        // The row must be added before its divider; swapping these two calls would place each
        // divider above its row.
        count_detail_layout.addView(itemLaout);
        count_detail_layout.addView(lineview);


    }


    /**
     * Maps label index i to the OnDutyBean getter for that position. There is no default case, so
     * an index outside 0 to 5 adds nothing. Every case calls a getter on bean, so bean must be
     * non-null.
     */
    private void AddOnDutyBean(String text, int i , OnDutyBean bean){
        switch (i){
            case 0:
                AddText(text,bean.getJob_uname());
                break;
            case 1:
                AddText(text,bean.getTime_range());
                break;
            case 2:
                AddText(text,bean.getJob());
                break;
            case 3:
                AddText(text,bean.getLocal_comp_name());
                break;
            case 4:
                AddText(text,bean.getRefer_times());
                break;
            case 5:
                AddText(text,bean.getBanci());
                break;
        }
    }

    /**
     * Maps index i, 0 to 9, to the geJieBean getter whose position matches gejieList. An index
     * outside that range adds no row.
     */
    private void AddgeJieBeanBean(String text, int i , geJieBean bean){
        switch (i){
            case 0:
                AddText(text,bean.getSkive_type());
                break;
            case 1:
                AddText(text,bean.getSkive_title());
                break;
            case 2:
                AddText(text,bean.getName());
                break;
            case 3:
                AddText(text,bean.getStart_time());
                break;
            case 4:
                AddText(text,bean.getEnd_time());
                break;
            case 5:
                AddText(text,bean.getAffect_circs());
                break;
            case 6:
                AddText(text,bean.getLocal_comp_name());
                break;
            case 7:
                AddText(text,bean.getRefer_times());
                break;
            case 8:
                AddText(text,bean.getGjlinker());
                break;
            case 9:
                AddText(text,bean.getGjlinker_tel());
                break;

        }
    }

    /**
     * Maps index i, 0 to 8, to the wuxianBean getter in the same order as wuxianList. Case 7
     * supplies the contact number shown beside the eighth label.
     */
    private void AddwuxianBeanBean(String text, int i , wuxianBean bean){
        switch (i){
            case 0:
                AddText(text,bean.getStart_time());
                break;
            case 1:
                AddText(text,bean.getEnd_time());
                break;
            case 2:
                AddText(text,bean.getTitle());
                break;
            case 3:
                AddText(text,bean.getGch_id());
                break;
            case 4:
                AddText(text,bean.getGongcheng_type());
                break;
            case 5:
                AddText(text,bean.getLocal_comp_name());
                break;
            case 6:
                AddText(text,bean.getDisp_oprt());
                break;
            case 7:
                AddText(text,bean.getTelno());
                break;
            case 8:
                AddText(text,bean.getG_insert_time());
                break;

        }
    }

    /**
     * Maps index i, 0 to 10, to the donghuanBean getter in the same order as donghuanList. An
     * index outside that range adds no row.
     */
    private void AdddonghuanBean(String text, int i , donghuanBean bean){
        switch (i){
            case 0:
                AddText(text,bean.getStart_time());
                break;
            case 1:
                AddText(text,bean.getEnd_time());
                break;
            case 2:
                AddText(text,bean.getTitle());
                break;
            case 3:
                AddText(text,bean.getGch_id());
                break;
            case 4:
                AddText(text,bean.getGch_type());
                break;
            case 5:
                AddText(text,bean.getRoom_name());
                break;
            case 6:
                AddText(text,bean.getVendor_name());
                break;
            case 7:
                AddText(text,bean.getLocal_comp_name());
                break;
            case 8:
                AddText(text,bean.getCountry_name());
                break;
            case 9:
                AddText(text,bean.getOptr_name());
                break;
            case 10:
                AddText(text,bean.getGinsert_time());
                break;

        }
    }


    /**
     * Maps index i, 0 to 10, to the CMNETBean getter in the same order as CMNETList. For example,
     * case 5 supplies getIp_address() for the "IP地址" label.
     */
    private void AddCMNETBean(String text, int i , CMNETBean cmnetBean){
        switch (i){
            case 0:
                AddText(text,cmnetBean.getStart_time());
                break;
            case 1:
                AddText(text,cmnetBean.getEnd_time());
                break;
            case 2:
                AddText(text,cmnetBean.getTitle());
                break;
            case 3:
                AddText(text,cmnetBean.getGch_id());
                break;
            case 4:
                AddText(text,cmnetBean.getDn());
                break;
            case 5:
                AddText(text,cmnetBean.getIp_address());
                break;
            case 6:
                AddText(text,cmnetBean.getObject_name());
                break;
            case 7:
                AddText(text,cmnetBean.getVendorname());
                break;
            case 8:
                AddText(text,cmnetBean.getLocal_comp_name());
                break;
            case 9:
                AddText(text,cmnetBean.getNotifier());
                break;
            case 10:
                AddText(text,cmnetBean.getG_insert_time());
                break;

        }
    }

    /**
     * Maps index i, 0 to 11, to the jiakeBean getter in the same order as jiakeList. Cases 9 and
     * 10 supply the contact person and the phone number.
     */
    private void AddjiakeBean(String text, int i , jiakeBean bean){
        switch (i){
            case 0:
                AddText(text,bean.getStart_time());
                break;
            case 1:
                AddText(text,bean.getEnd_time());
                break;
            case 2:
                AddText(text,bean.getGch_text());
                break;
            case 3:
                AddText(text,bean.getGch_id());
                break;
            case 4:
                AddText(text,bean.getDn());
                break;
            case 5:
                AddText(text,bean.getBusiness_label());
                break;
            case 6:
                AddText(text,bean.getObject_class());
                break;
            case 7:
                AddText(text,bean.getScenename());
                break;
            case 8:
                AddText(text,bean.getLocal_comp_name());
                break;
            case 9:
                AddText(text,bean.getContact_person());
                break;
            case 10:
                AddText(text,bean.getPhone_number());
                break;
            case 11:
                AddText(text,bean.getG_insert_time());
                break;

        }
    }

    /**
     * Maps index i, 0 to 7, to the hexinBean getter in the same order as hexinwangList. This list
     * has no title field, so case 2 is the work-order id.
     */
    private void AddhexinBean(String text, int i , hexinBean bean){
        switch (i){
            case 0:
                AddText(text,bean.getStart_time());
                break;
            case 1:
                AddText(text,bean.getEnd_time());
                break;
            case 2:
                AddText(text,bean.getGch_id());
                break;
            case 3:
                AddText(text,bean.getDecs_dn());
                break;
            case 4:
                AddText(text,bean.getLocal_comp_name());
                break;
            case 5:
                AddText(text,bean.getNotifier());
                break;
            case 6:
                AddText(text,bean.getPhone_number());
                break;
            case 7:
                AddText(text,bean.getG_insert_time());
                break;
        }
    }

    /**
     * Maps index i, 0 to 15, to the jikeBean getter in the same order as jikeproList. The A-side
     * and Z-side address and contact fields alternate in the same order as their labels.
     */
    private void AddjikeBean(String text, int i , jikeBean bean){
        switch (i){
            case 0:
                AddText(text,bean.getFlow_no());
                break;
            case 1:
                AddText(text,bean.getCrm_no());
                break;
            case 2:
                AddText(text,bean.getCustom_name());
                break;
            case 3:
                AddText(text,bean.getProcessinstname());
                break;
            case 4:
                AddText(text,bean.getProcesschname());
                break;
            case 5:
                AddText(text,bean.getActivityinstname());
                break;
            case 6:
                AddText(text,bean.getSend_man());
                break;
            case 7:
                AddText(text,bean.getA_address());
                break;
            case 8:
                AddText(text,bean.getZ_address());
                break;
            case 9:
                AddText(text,bean.getLimit_time());
                break;
            case 10:
                AddText(text,bean.getA_contact());
                break;
            case 11:
                AddText(text,bean.getA_contact_phone());
                break;
            case 12:
                AddText(text,bean.getZ_contact());
                break;
            case 13:
                AddText(text,bean.getZ_contact_phone());
                break;
            case 14:
                AddText(text,bean.getLocal_comp_name());
                break;
            case 15:
                AddText(text,bean.getOrder_county());
                break;

        }
    }




}
