/*
 * A bottom sheet that lists ChildrenRelationMore entries through a RelationMoreListAdapter so the
 * user can pick one. The selected position lives in the adapter: the row-click handler writes it
 * and the confirm button reads it. Confirm reports that position to the RelationMoreListener and
 * then closes the dialog. Touching outside does not close it.
 */
package com.selletor.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.selletor.app.R;
import com.selletor.app.adapter.RelationMoreListAdapter;
import com.selletor.app.entity.ChildrenRelationMore;

import java.util.List;

public class DialogRelationMoreShow extends Dialog {
	
	private Context mContext;
	private RelationMoreListener listener;
	private Button btn;
	private ListView mListView;
	private List<ChildrenRelationMore> list;
	private RelationMoreListAdapter adapter;
	
	public DialogRelationMoreShow(Context context,RelationMoreListener listener,List<ChildrenRelationMore> list) {
		super(context, R.style.CustomDialog);
		mContext = context;
		this.listener = listener;
		this.list = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_relationmore_show);
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
		getWindow().setWindowAnimations(R.style.AnimFade);

		mListView = (ListView) findViewById(R.id.relationmore_list);
		btn = (Button) findViewById(R.id.confirm);
		adapter = new RelationMoreListAdapter(mContext, list);
		mListView.setAdapter(adapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// arg2 is the tapped row's position. Storing it in the adapter and calling
				// notifyDataSetChanged redraws the rows so the selection display follows the tap.
				adapter.setIndex(arg2);
				adapter.notifyDataSetChanged();
			}
		});
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The listener gets whatever index the adapter holds. If no row was tapped, that
				// is the adapter's starting value. Unlike the other dialogs here, the callback
				// runs before dismiss.
				listener.getPosition(adapter.getIndex());
				dismiss();
			}
		});
        
	}
	public interface RelationMoreListener{
		
		public void getPosition(int position);
	}

}
