/*
 * Loads recommendation records from AutoSmartDbManager, orders them, and keeps the result in one
 * shared instance for later reads. Callers set a Context, run the sort, then read the list through
 * getSortList; the database manager is built with the Context set beforehand.
 */
package com.brivetia.terminal20170418.component.main.home.scene;

import android.content.Context;
import android.util.Log;

import com.brivetia.terminal20170418.beans.SmartRecommendBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SmartArithmetic {

    private static final byte SMART_LIST_MINTHREE = 1;

    private static final byte SMART_SORT_OK_LIST = 2;


    private volatile Context context;

    private static SimpleDateFormat sdf = new SimpleDateFormat();

    //智能排序好的数据
    private List<SmartRecommendBean> lists;

    private static volatile SmartArithmetic mInstance;

    private SmartArithmetic() {
    }

    public static SmartArithmetic getInstance() {
        if (mInstance == null) {
            synchronized (SmartArithmetic.class) {
                mInstance = new SmartArithmetic();
            }
            if (mInstance == null) {
                synchronized (mInstance) {
                    mInstance = new SmartArithmetic();
                }
            }
        }
        return mInstance;
    }

    public SmartArithmetic setContext(Context context) {
        this.context = context;
        return this;
    }

    /***
     * 智能推荐排序
     *
     **/
    public SmartArithmetic SortSmartArithmeticList() {
        sortSmart();
        return this;
    }

    /**
     * 调用这个函数开始智能算法
     */
    public void sortSmart() {
        try {
            AutoSmartDbManager mAutoDbAL=new AutoSmartDbManager(context);
            List<SmartRecommendBean> smartRecommendBeanList = mAutoDbAL.querySmartRecommendBean();
            if (smartRecommendBeanList == null || smartRecommendBeanList.isEmpty()) {
                return;
            }

            // With one to three records the list is stored in query order, unsorted.
            if (smartRecommendBeanList.size() < 4) {
                lists = smartRecommendBeanList;
                return;
            }

            /**简单粗暴的排序**/
            Collections.sort(smartRecommendBeanList);
            // Collections.sort is stable, so records with equal times keep the natural order from
            // the previous sort as a tie-breaker.
            Collections.sort(smartRecommendBeanList, new SmartDateCompartor());

            lists = smartRecommendBeanList;
        } catch (Exception ioexception) {
            // On any failure the previously stored list stays in place.
            Log.e(this.getClass().getName(), ioexception.getMessage());
        }
    }


    /**
     * Returns null until a sort has stored a result; an empty or null query also leaves the
     * earlier value unchanged.
     */
    public List<SmartRecommendBean> getSortList() {


        return lists;
    }

    private class SmartDateCompartor implements Comparator<SmartRecommendBean> {

        @Override
        public int compare(SmartRecommendBean o1, SmartRecommendBean o2) {
            try {
                Date date = sdf.parse(o1.getTime());
                Date next = sdf.parse(o2.getTime());
                // Arguments are reversed so later times come first: if o1 is earlier than o2 the
                // result is positive and o1 sorts after o2.
                return next.compareTo(date);
            } catch (ParseException pe) {
                pe.printStackTrace();
                Log.e("格式化错误!", pe.getMessage());
                // A pair with an unparseable time is treated as equal.
                return 0;
            }
        }
    }
}
