/*
 * Binds a list of InsuranceOrder records to the rows of a policy list. Each new row is inflated
 * once and its views are cached in a ViewHolder stored as the row's tag. getView switches on the
 * order's status string to choose which texts are filled and which buttons, message and layouts
 * are visible. It also maps the order's insurance ID to a fixed title. Every row's download and
 * refund buttons share the two listeners given to the constructor, and each button carries its row
 * position as its tag, so one handler can tell which order was clicked.
 */
package com.selletor.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletor.app.R;
import com.selletor.app.entity.InsuranceOrder;

import java.util.List;

/**
 * The adapter keeps the caller's list reference rather than a copy, so edits to that list appear
 * once the owner calls notifyDataSetChanged.
 */
public class MePolicyAdapter extends BaseAdapter {
    /**
     * Shared by the download button of every row; the handler gets the row position from the
     * button's tag.
     */
    private MyClickListener mListener;
    /**
     * Shared by the refund button of every row, with the same position-through-tag dispatch as
     * mListener.
     */
    private MyClickListener2 mListener2;
	/**
	 * No argument is checked: a null list makes getCount throw, and a null listener leaves the
	 * matching buttons with no click handler.
	 */
	public MePolicyAdapter(Context c, List<InsuranceOrder> sList,MyClickListener ml,MyClickListener2 ml2) {
		context = c;
		data = sList;
		mListener = ml;
		mListener2 = ml2;
	}

	
	public int getCount() {
		return data.size();
	}

	
	public Object getItem(int position) {
		return data.get(position);
	}

	
	/**
	 * The position doubles as the ID, so IDs follow list order and change when items are inserted
	 * or removed.
	 */
	public long getItemId(int position) {
		return position;
	}


	/**
	 * convertView is a recycled row when non-null. Every branch below therefore sets each text and
	 * visibility it relies on; otherwise a row keeps whatever the order it showed before had set.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

	        ViewHolder viewHolder;
	        // 划分是否是新创建缓存
	        if(convertView == null){
	                // Inflating with a null parent means the inflater does not apply the root's
	                // XML layout parameters.
	                convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_mepolicy, null);
	                // 创建缓存封装
	                viewHolder = new ViewHolder();
	                // These lookups run only for newly inflated rows; later binds read the same
	                // views back from the tag.
	                viewHolder.sName = (TextView) convertView.findViewById(R.id.sName);
	                viewHolder.tId = (TextView) convertView.findViewById(R.id.tId);
	                viewHolder.tName = (TextView) convertView.findViewById(R.id.tName);
	                viewHolder.BeginDate = (TextView) convertView.findViewById(R.id.BeginDate);
	                viewHolder.OrderDate = (TextView) convertView.findViewById(R.id.OrderDate);
	                viewHolder.EndDate = (TextView) convertView.findViewById(R.id.EndDate);
	                viewHolder.bzfw = (TextView) convertView.findViewById(R.id.bzfw);
	                viewHolder.ywsg = (TextView) convertView.findViewById(R.id.ywsg);
	                viewHolder.ywsc = (TextView) convertView.findViewById(R.id.ywsc);
	                viewHolder.message = (TextView) convertView.findViewById(android.support.design.R.id.message);
	                viewHolder.btn_Download = (Button) convertView.findViewById(R.id.btn_Download);
	                viewHolder.btn_refund = (Button) convertView.findViewById(R.id.btn_refund);
	                viewHolder.layout = (LinearLayout)convertView.findViewById(R.id.layout);
                   viewHolder.layout1 = (LinearLayout)convertView.findViewById(R.id.layout1);
                   viewHolder.layout2 = (LinearLayout)convertView.findViewById(R.id.layout2);
                   viewHolder.layout3 = (LinearLayout)convertView.findViewById(R.id.layout3);
                   viewHolder.layout4 = (LinearLayout)convertView.findViewById(R.id.layout4);
                   viewHolder.layout5 = (LinearLayout)convertView.findViewById(R.id.layout5);
                   viewHolder.layout6 = (LinearLayout)convertView.findViewById(R.id.layout6);

	                // 讲封装好的缓存放进这个converView中
	                convertView.setTag(viewHolder);
	        }else{
	                // 获取已经封装好的缓存
	                viewHolder =(ViewHolder) convertView.getTag();
	        }

	        // Status 0 and 9 show a failure message with a refund button, 2 and 3 a message alone,
	        // and 1 the full policy with download. Any other value falls to default and changes no
	        // view. A null status makes the String switch throw NullPointerException.
	        String State = data.get(position).getStatus();
	        switch (State) {
	        case "0":

	        	viewHolder.tName.setText(data.get(position).getName());
	             viewHolder.tId.setText(data.get(position).getTransSeriaNo());
	             viewHolder.message.setText("投保失败，请选择退款，重新购买！");
	             viewHolder.message.setTextColor(Color.parseColor("#FF3030"));
	             // replace swaps every "T" for a space, so a date-time written with a T separator
	             // shows date and time split by a space. A null order date throws here.
	             viewHolder.OrderDate.setText(data.get(position).getOrderDate().replace("T", " "));
	             // Only the four listed IDs set a title, and any other ID leaves sName as it was.
	             // A null ID throws on equals.
	             String names = data.get(position).getInsuranceInfoID();
	             if(names.equals("UAHM001")){
	            	 viewHolder.sName.setText("预防接种综合保障险 爱护苗-黄金版");
	            
	             }else if(names.equals("UAHM003")){
	            	 viewHolder.sName.setText("预防接种综合保障险 爱护苗-铂金版");
	             }else if(names.equals("UAHM002")){
	            	 viewHolder.sName.setText("预防接种综合保障险 爱佑苗-黄金版");
	             }else if(names.equals("UAHM004")){
	            	 viewHolder.sName.setText("预防接种综合保障险 爱佑苗-铂金版");
	             }
	             // Failure layout: the outer layout, message and refund button are visible, while
	             // download and layout2 to layout6 are hidden.
	             viewHolder.btn_Download.setVisibility(View.GONE);
	             viewHolder.message.setVisibility(View.VISIBLE);
	             viewHolder.btn_refund.setVisibility(View.VISIBLE);
	             viewHolder.layout.setVisibility(View.VISIBLE);
	             viewHolder.layout2.setVisibility(View.GONE);
	             viewHolder.layout3.setVisibility(View.GONE);
	             viewHolder.layout4.setVisibility(View.GONE);
	             viewHolder.layout5.setVisibility(View.GONE);
	             viewHolder.layout6.setVisibility(View.GONE);

	        	break;
	        // Issued policy: fills the start and end dates, then per insurance ID the title, bzfw,
	        // ywsg and ywsc. After that it shows every layout and the download button.
	        case "1":      	
	        	viewHolder.tName.setText(data.get(position).getName());
	             viewHolder.tId.setText(data.get(position).getTransSeriaNo());
	             viewHolder.OrderDate.setText(data.get(position).getOrderDate().replace("T", " "));
	             // Begin and end dates get the same T-to-space formatting as the order date, each
	             // followed by a fixed suffix. A null date throws.
	             viewHolder.BeginDate.setText(data.get(position).getBeginDate().replace("T", " ") + "时起");           
	             viewHolder.EndDate.setText(data.get(position).getEndDate().replace("T", " ") + "时止");	             
	             
	             String sName = data.get(position).getInsuranceInfoID();
	             // IDs 001 and 002 share one set of bzfw, ywsg and ywsc texts, and 003 and 004
	             // share another; only the title differs within each pair.
	             if(sName.equals("UAHM001")){
	            	 viewHolder.sName.setText("预防接种综合保障险 爱护苗-黄金版");
	            	 viewHolder.bzfw.setText("一般反应0.3万，异常反应5万，住院津贴:50元/天");
	            	 viewHolder.ywsg.setText("10万");
	            	 viewHolder.ywsc.setText("10万");
	             }else if(sName.equals("UAHM003")){
	            	 viewHolder.sName.setText("预防接种综合保障险 爱护苗-铂金版");
	            	 viewHolder.bzfw.setText("一般反应0.5万，异常反应5万，住院津贴:100元/天");
	            	 viewHolder.ywsg.setText("20万");
	            	 viewHolder.ywsc.setText("20万");
	             }else if(sName.equals("UAHM002")){
	            	 viewHolder.sName.setText("预防接种综合保障险 爱佑苗-黄金版");
	            	 viewHolder.bzfw.setText("一般反应0.3万，异常反应5万，住院津贴:50元/天");
	            	 viewHolder.ywsg.setText("10万");
	            	 viewHolder.ywsc.setText("10万");
	             }else if(sName.equals("UAHM004")){
	            	 viewHolder.sName.setText("预防接种综合保障险 爱佑苗-铂金版");
	            	 viewHolder.bzfw.setText("一般反应0.5万，异常反应5万，住院津贴:100元/天");
	            	 viewHolder.ywsg.setText("20万");
	            	 viewHolder.ywsc.setText("20万");
	             }
	             
	             // The message and refund button are hidden here, so each failure branch must make
	             // the message visible again itself, as they all do.
	             viewHolder.btn_refund.setVisibility(View.GONE);
	             viewHolder.message.setVisibility(View.GONE);
	             viewHolder.layout.setVisibility(View.VISIBLE);
	             viewHolder.layout2.setVisibility(View.VISIBLE);
	             viewHolder.layout3.setVisibility(View.VISIBLE);
	             viewHolder.layout4.setVisibility(View.VISIBLE);
	             viewHolder.layout5.setVisibility(View.VISIBLE);
	             viewHolder.layout6.setVisibility(View.VISIBLE);
	        	 viewHolder.btn_Download.setVisibility(View.VISIBLE);
	             
	        	break;
	        // Same failure layout as status 0 with a different message, but the refund button is
	        // set GONE.
	        case "2":
	        	 viewHolder.tName.setText(data.get(position).getName());
	             viewHolder.tId.setText(data.get(position).getTransSeriaNo());
	             viewHolder.message.setText("投保失败，已提交退款申请，等待退款！");
	             viewHolder.message.setTextColor(Color.parseColor("#FF3030"));
	             viewHolder.OrderDate.setText(data.get(position).getOrderDate().replace("T", " "));
	             String name = data.get(position).getInsuranceInfoID();
	             if(name.equals("UAHM001")){
	            	 viewHolder.sName.setText("预防接种综合保障险 爱护苗-黄金版");
	             }else if(name.equals("UAHM003")){
	            	 viewHolder.sName.setText("预防接种综合保障险 爱护苗-铂金版");
	             }else if(name.equals("UAHM002")){
	            	 viewHolder.sName.setText("预防接种综合保障险 爱佑苗-黄金版");
	             }else if(name.equals("UAHM004")){
	            	 viewHolder.sName.setText("预防接种综合保障险 爱佑苗-铂金版");
	             }
	             // Visibility is set for every toggled view, not only the ones that differ from
	             // status 0, because a recycled row may arrive from any status.
	             viewHolder.btn_Download.setVisibility(View.GONE);
	             viewHolder.layout.setVisibility(View.VISIBLE);
	             viewHolder.layout2.setVisibility(View.GONE);
	             viewHolder.layout3.setVisibility(View.GONE);
	             viewHolder.layout4.setVisibility(View.GONE);
	             viewHolder.layout5.setVisibility(View.GONE);
	             viewHolder.layout6.setVisibility(View.GONE);
	             viewHolder.message.setVisibility(View.VISIBLE);
                viewHolder.btn_refund.setVisibility(View.GONE);

	        	break;
	        // Same layout as status 2, with its own message text and a message color different
	        // from statuses 0, 2 and 9.
	        case "3":
	             viewHolder.tName.setText(data.get(position).getName());
	             viewHolder.tId.setText(data.get(position).getTransSeriaNo());
	             viewHolder.message.setText("投保失败，已退款！");
	             viewHolder.message.setTextColor(Color.parseColor("#00ba60"));
	             viewHolder.OrderDate.setText(data.get(position).getOrderDate().replace("T", " "));
	        	 String mName = data.get(position).getInsuranceInfoID();
	             if(mName.equals("UAHM001")){
	            	 viewHolder.sName.setText("预防接种综合保障险 爱护苗-黄金版");
	             }else if(mName.equals("UAHM003")){
	            	 viewHolder.sName.setText("预防接种综合保障险 爱护苗-铂金版");
	             }else if(mName.equals("UAHM002")){
	            	 viewHolder.sName.setText("预防接种综合保障险 爱佑苗-黄金版");
	             }else if(mName.equals("UAHM004")){
	            	 viewHolder.sName.setText("预防接种综合保障险 爱佑苗-铂金版");
	             }
	             viewHolder.btn_Download.setVisibility(View.GONE);
	             viewHolder.layout.setVisibility(View.VISIBLE);
	             viewHolder.layout2.setVisibility(View.GONE);
	             viewHolder.layout3.setVisibility(View.GONE);
	             viewHolder.layout4.setVisibility(View.GONE);
	             viewHolder.layout5.setVisibility(View.GONE);
	             viewHolder.layout6.setVisibility(View.GONE);
	             viewHolder.message.setVisibility(View.VISIBLE);
                viewHolder.btn_refund.setVisibility(View.GONE);
	             
	        	break;
	        // Status "9" shows the same message and refund button as "0".
	        case "9":
	       	 viewHolder.tName.setText(data.get(position).getName());
             viewHolder.tId.setText(data.get(position).getTransSeriaNo());
             viewHolder.message.setText("投保失败，请选择退款，重新购买！");
             viewHolder.message.setTextColor(Color.parseColor("#FF3030"));
             viewHolder.OrderDate.setText(data.get(position).getOrderDate().replace("T", " "));
             String Name = data.get(position).getInsuranceInfoID();
             if(Name.equals("UAHM001")){
            	 viewHolder.sName.setText("预防接种综合保障险 爱护苗-黄金版");
             }else if(Name.equals("UAHM003")){
            	 viewHolder.sName.setText("预防接种综合保障险 爱护苗-铂金版");
             }else if(Name.equals("UAHM002")){
            	 viewHolder.sName.setText("预防接种综合保障险 爱佑苗-黄金版");
             }else if(Name.equals("UAHM004")){
            	 viewHolder.sName.setText("预防接种综合保障险 爱佑苗-铂金版");
             }
             viewHolder.btn_Download.setVisibility(View.GONE);
             viewHolder.layout.setVisibility(View.VISIBLE);
             viewHolder.layout2.setVisibility(View.GONE);
             viewHolder.layout3.setVisibility(View.GONE);
             viewHolder.layout4.setVisibility(View.GONE);
             viewHolder.layout5.setVisibility(View.GONE);
             viewHolder.layout6.setVisibility(View.GONE);
             viewHolder.message.setVisibility(View.VISIBLE);
             viewHolder.btn_refund.setVisibility(View.VISIBLE);

	        	break;	        	     	
	        default:
	        	break;
	        }

	        // Listeners and tags are set on every bind, not only at inflation, so a recycled
	        // button reports the position it now shows. The tag is an autoboxed Integer, which the
	        // listener classes cast back.
	        viewHolder.btn_Download.setOnClickListener(mListener);
	        viewHolder.btn_Download.setTag(position);
	        
	        viewHolder.btn_refund.setOnClickListener(mListener2);
	        viewHolder.btn_refund.setTag(position);
	        
	        return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter; one instance lives on each inflated row as
	 * its tag.
	 */
	static class ViewHolder {
		TextView sName;
		TextView tId;
		TextView tName;
		TextView BeginDate;
		TextView OrderDate;
		TextView EndDate;
		TextView bzfw;
		TextView ywsg;
		TextView ywsc;
		TextView message;
		Button btn_Download;
		Button btn_refund;
        LinearLayout layout;
        LinearLayout layout1;
        LinearLayout layout2;
        LinearLayout layout3;
        LinearLayout layout4;
        LinearLayout layout5;
        LinearLayout layout6;
	}

	

	  
    /**
     * Base for the refund handler: onClick unboxes the clicked view's Integer tag and passes it,
     * with the view, to myOnClick. A non-Integer tag throws ClassCastException, and a null tag
     * throws NullPointerException on unboxing.
     */
    public static abstract class MyClickListener2 implements View.OnClickListener {  
        @Override  
        public void onClick(View v) {  
       	myOnClick((Integer) v.getTag(), v);
        }  
        public abstract void myOnClick(int position, View v);  
    } 
	  /**
	   * Same dispatch for the download button. Because it is a distinct type, the constructor
	   * accepts only this class in its first listener slot.
	   */
	  public static abstract class MyClickListener implements View.OnClickListener {  
	        @Override  
	        public void onClick(View v) {  
	       	myOnClick((Integer) v.getTag(), v);
	        }  
	        public abstract void myOnClick(int position, View v);  
	    }  
	  /**
	   * Positions handed to myOnClick are indexes into this list.
	   */
	  private List<InsuranceOrder> data;
	  private Context context;
}
