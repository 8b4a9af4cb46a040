/*
 * List adapter that shows wifi scan results, one row per ScanResult. Each row shows the SSID, a
 * connected label when that SSID matches connectName, and one of six signal icons. setData swaps
 * the list and setConnectName sets the connected network. A tap on a row's more icon reports its
 * position to the OnEditListener.
 */
package com.bralerix.wifishare.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.wifishare.R;

import java.util.List;

/**
 *@wifi信息的适配器
 */
public class WifiInfoAdapter extends BaseAdapter {
    private List<ScanResult>  mList;
    private Context mContext;
    public OnEditListener mListener;
    private String connectName;


    public WifiInfoAdapter(Context context, List<ScanResult> list){
        this.mContext=context;
        this.mList=list;
    }

    /**
     * Only the reference is replaced; the list redraws after the caller calls
     * notifyDataSetChanged.
     */
    public void setData(List<ScanResult> list){
        this.mList=list;
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    public void setConnectName(String s){
        this.connectName=s;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated on every call. The state label keeps its layout default unless
        // this row is the connected network.
        view= LayoutInflater.from(mContext).inflate(R.layout.item_wifi,parent,false);
        holder=new ViewHolder();
        holder.ivMore= view.findViewById(R.id.iv_more);
        holder.ivSign= view.findViewById(R.id.iv_sign);
        holder.tvName= view.findViewById(R.id.tv_name);
        holder.tvState= view.findViewById(R.id.tv_state);

        view.setTag(holder);
        holder.tvName.setText(mList.get(position).SSID);

        // connectName is the SSID in quotes.
        if(connectName.equals("\"" + mList.get(position).SSID + "\"")){
            holder.tvState.setVisibility(View.VISIBLE);
            holder.tvState.setText("已连接");
        }
        holder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row position to the listener from setOnEditListener, which must be
                // set before any tap.
                mListener.onEditClick(position);
            }
        });

        // With 100 levels the RSSI maps to 0 through 99. The chain then buckets it: 0 gives sign0,
        // 1-20 sign1, 21-40 sign2, 41-60 sign3, 61-80 sign4 and 81-99 sign5. For example, level 45
        // shows icon_sign3.
        int level = WifiManager.calculateSignalLevel(mList.get(position).level,100);

        if(level==0){
            holder.ivSign.setImageResource(R.mipmap.icon_sign0);
        }else if(level<=20&&level>0){
            holder.ivSign.setImageResource(R.mipmap.icon_sign1);
        }else if(level>20&&level<=40){
            holder.ivSign.setImageResource(R.mipmap.icon_sign2);
        }else if(level>40&&level<=60){
            holder.ivSign.setImageResource(R.mipmap.icon_sign3);
        }else if(level>60&&level<=80){
            holder.ivSign.setImageResource(R.mipmap.icon_sign4);
        }else if(level>80){
            holder.ivSign.setImageResource(R.mipmap.icon_sign5);
        }

        return view;
    }
    /**
     * Holds one row's views and is stored as that row's tag.
     */
    class ViewHolder{
        ImageView ivMore;
        ImageView ivSign;
        TextView tvName;
        TextView tvState;
    }


    public  interface OnEditListener {
        /**
         * 编辑
         */
        void onEditClick(int pos);

    }

    public void setOnEditListener(OnEditListener mListener) {
        this.mListener = mListener;
    }

}
