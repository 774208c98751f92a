/*
 * Binds the DeviceModel list from the equipment screen to rows inflated from
 * equipment_adapter_item, showing each device's terminal id and model. The adapter keeps the
 * caller's list reference rather than a copy, so later changes to that list appear only after the
 * adapter is notified.
 */
package com.brivetia.terminal20170418.component.main.more.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetia.terminal20170418.beans.AppBean;

import droid.app.hp.work.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EquipmentAdapter extends RecyclerView.Adapter<EquipmentAdapter.ModleHolder> {
    private List<DeviceModel> list;
    private Context context;

    public EquipmentAdapter(List<DeviceModel> list, Context context) {
        this.list = list;
        this.context = context;

    }

    @Override
    public ModleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.equipment_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ModleHolder holder, final int position) {
        holder.setData(list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return list != null ? list.size() : 0;
    }


    public class ModleHolder extends RecyclerView.ViewHolder {
        private TextView equip_code;
        private TextView equip_mode;
        private LinearLayout time_liner;
        private LinearLayout status_liner;
        private LinearLayout apply_btn_liner;
        private AppBean appBean = null;
        private DeviceModel deviceModel = null;

        public ModleHolder(View view) {
            super(view);
            equip_code = (TextView) itemView.findViewById(R.id.equip_code);
            equip_mode = (TextView) itemView.findViewById(R.id.equip_mode);

        }

        /**
         * Anything other than a DeviceModel is ignored, which leaves a recycled row showing the
         * text it displayed before.
         */
        void setData(Object object) {
            if (object instanceof DeviceModel) {
                deviceModel = (DeviceModel) object;
                equip_code.setText(deviceModel.getTerminalid());
                equip_mode.setText(deviceModel.getTerminalmodel());
            }
        }

        /**
         * 将时间戳转为时间
         */
        public String stampToDate(String s) {
            // Parses s as epoch milliseconds and formats it as year-month-day hour:minute:second
            // in the device's default time zone. For example, "0" gives 1970-01-01 00:00:00 when
            // that zone is UTC. Null returns an empty string, and non-numeric text throws
            // NumberFormatException.
            if (s == null) {
                return "";
            }
            String res;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long lt = new Long(s);
            Date date = new Date(lt);
            res = simpleDateFormat.format(date);
            return res;
        }
    }
}
