package com.brivetia.terminal20170418.common.route;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import droid.app.hp.work.R;

public class RouteTable {
    private static String[] routeTable;
    private static final String scheme_activity = "activity://";

    /**
     * Must run before open; until then routeTable is null and open does nothing.
     */
    public static void loadRouteTable(Context context) {
        routeTable = context.getResources().getStringArray(R.array.routeTable);
    }

    public static void open(Context context, String routeUrl) {
        if (TextUtils.isEmpty(routeUrl) || routeTable == null) {//TODO 如何提示?
            return;
        }
        if (routeUrl.startsWith(scheme_activity)) {
            openActivity(context, routeUrl);
        }


    }

    private static void openActivity(Context context, String routeUrl) {
        routeUrl.split("\\?");
        for (int i = 0; i < routeTable.length; i++) {
            if (routeUrl.startsWith(routeTable[i])) {

                int indexOfQuestionMark = routeUrl.indexOf("?");
                if(indexOfQuestionMark < 0){
                    indexOfQuestionMark = routeUrl.length();
                }

                String action = routeUrl.substring(scheme_activity.length(), indexOfQuestionMark);
                Intent intent = new Intent();
                intent.setAction(action);
                context.startActivity(intent);

            }
        }
    }
}
