/*
 * Binds a list of exam reservations to list rows showing time, name, institution, chosen optional
 * items and price with payment status, and turns taps on a row's cancel, pay and scan icons into
 * actions. Each row's ViewHolder is also the click listener for its three icons. getView stores
 * the row position in the holder on every bind, so a tap on a recycled view resolves against the
 * row it currently shows. Cancelling goes through a confirm dialog and then the
 * CancelReservationListener; paying and scanning start other activities with extras read from the
 * same list entry.
 */
package com.selletor.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.activity.ErbaoExamineActivity;
import com.selletor.app.activity.ErbaoPurchaseMessageActivity;
import com.selletor.app.activity.ScanQRCodeActivity;
import com.selletor.app.entity.ErbaoExamRvsData;
import com.selletor.app.entity.ErbaoOptionsItem;

import java.io.Serializable;
import java.util.List;

public class ErbaoReservedAdapter extends BaseAdapter {
    private Context mContext ;
    private LayoutInflater inflater;
    /**
     * Receives the examReservationId once the user confirms cancellation; the adapter itself does
     * not remove the entry from list.
     */
    private CancelReservationListener listener;
    private List<ErbaoExamRvsData> list;
    /**
     * Passed through unchanged as the ExamType extra when the payment screen is opened.
     */
    private int examType;

    public interface CancelReservationListener{
        public void cancelReservation(String examReservationId);
    }

    public ErbaoReservedAdapter(Context context, List<ErbaoExamRvsData> list, CancelReservationListener listener, int examType) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        this.list = list;
        this.listener = listener;
        this.examType = examType;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.erbao_activity_examination_reserved_item,null);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.moneyValue = (TextView) convertView.findViewById(R.id.moneyValue);
            holder.institutionName = (TextView) convertView.findViewById(R.id.institutionName);
            holder.institutionItemName = (TextView) convertView.findViewById(R.id.institutionItemName);
            holder.cancelReservation = (ImageView) convertView.findViewById(R.id.cancelReservation);
            holder.payment = (ImageView) convertView.findViewById(R.id.payment);
            holder.scanOk = (ImageView) convertView.findViewById(R.id.scan_ok);
            // The holder is registered once, at inflation. It still acts on the right row after
            // recycling because setPosition below updates the position it reads.
            holder.cancelReservation.setOnClickListener(holder);
            holder.payment.setOnClickListener(holder);
            holder.scanOk.setOnClickListener(holder);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        ErbaoExamRvsData rd = list.get(position);
        // Built as date, workday, am/pm marker and time, with no space between the am/pm marker
        // and the time.
        holder.time.setText(rd.getRsvDate() + " " + rd.getWorkday() + " " + rd.getAmpm() + rd.getTime());
        holder.name.setText(rd.getName());
        holder.institutionName.setText(rd.getInstitutionName());

        if (rd.getOptions().size() > 0) {
            String itemName = "";
            holder.institutionItemName.setVisibility(View.VISIBLE);
            for (int i = 0; i < rd.getOptions().size(); i++) {
                itemName += rd.getOptions().get(i).getOptionalItemName() + ",";
            }
            // Drops the trailing comma added by the loop. For example, options A and B build
            // "A,B," and become "A,B". The string is never empty here because this branch only
            // runs with at least one option.
            itemName = itemName.substring(0,itemName.length() - 1);
            holder.institutionItemName.setText("可选项：" + itemName);
        }else {
            holder.institutionItemName.setVisibility(View.VISIBLE);
            holder.institutionItemName.setText("可选项：无");
        }

        // Must run on every bind, including reuse, or the icon clicks would act on the entry the
        // view showed before.
        holder.setPosition(position);

        // The branches are tried in order, so a row with needPay "1" shows the pay icon and the
        // unpaid label even when its price is "0". getNeedPay and getPrice must not return null,
        // since equals is called on them.
        if (rd.getNeedPay().equals("1")) {
            holder.payment.setVisibility(View.VISIBLE);
            holder.moneyValue.setText(Html.fromHtml("金额：" + rd.getPrice() + "元<font color='#FA0000'>(待付款)</font>"));
        }else if (rd.getNeedPay().equals("0") && !rd.getPrice().equals("0")) {
            holder.payment.setVisibility(View.GONE);
            holder.moneyValue.setText(Html.fromHtml("金额：" + rd.getPrice() + "元<font color='#777776'>(已付款)</font>"));
        }else if (rd.getPrice().equals("0")) {
            holder.payment.setVisibility(View.GONE);
            holder.moneyValue.setText("金额：" + rd.getPrice() + " 元" + "(免费)");
        }

        return convertView;
    }

    class ViewHolder implements View.OnClickListener {
        ImageView cancelReservation;
        ImageView payment;
        ImageView scanOk;
        TextView institutionName;
        TextView time;
        TextView moneyValue;
        TextView name;
        TextView institutionItemName;

        int position;

        public void setPosition(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.cancelReservation:
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示");
                    builder.setMessage("您是否想要取消预约？");
                    builder.setPositiveButton("确定",new AlertDialog.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Read at click time from list and the holder's position, so the id
                            // belongs to the row the view shows when the user confirms.
                            ErbaoExamRvsData rd = list.get(position);
                            listener.cancelReservation(rd.getExamReservationId());
                        }
                    });
                    builder.setNegativeButton("取消", new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    break;
                case R.id.payment:
                    ErbaoExamRvsData cd = list.get(position);
                    Intent inte = new Intent(mContext,ErbaoPurchaseMessageActivity.class);
                    inte.putExtra("ExamName",cd.getName());
                    inte.putExtra("ExamType",examType);
                    inte.putExtra("ExamReservationId",cd.getExamReservationId());
                    inte.putExtra("Price", cd.getPrice());
                    // The cast needs the options list to be a Serializable implementation at
                    // runtime; otherwise it throws ClassCastException before the activity starts.
                    inte.putExtra("Options", (Serializable) cd.getOptions());
                    inte.putExtra("ExamPrice",cd.getExamPrice());
                    mContext.startActivity(inte);
                    break;
                case R.id.scan_ok:
                    // The activity is started through the context cast to ErbaoExamineActivity.
                    // The adapter must therefore be built with that activity, and the scan result
                    // returns to its onActivityResult under request code 1005.
                    Intent scan = new Intent(mContext,ScanQRCodeActivity.class);
                    scan.putExtra("scanfromActivity","ErbaoReservedAdapter");
                    scan.putExtra("examItemId",list.get(position).getExamItemId());
                    ((ErbaoExamineActivity)mContext).startActivityForResult(scan,1005);
                    break;
            }
        }
    }
}
