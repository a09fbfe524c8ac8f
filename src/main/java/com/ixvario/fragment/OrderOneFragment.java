/*
 * Binds the pull-to-refresh list with id order_list_one_listview, inside an already-inflated view,
 * to an OrderOneAdapter and registers a listener for both pull directions. getLayout hands the
 * same view back to the caller.
 */
package com.ixvario.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvario.adapter.OrderOneAdapter;
import com.ixvario.user.R;

import java.util.ArrayList;

public class OrderOneFragment {
	
	private View OrderoneFragment;
	private Intent uIntent;
	private Context uContext;
	private PullToRefreshListView pulllistview;
	private OrderOneAdapter oneAdapter;
	private ArrayList<Object> onelist;
	/**
	 * InitView runs before the constructor returns, so the view must already hold the list id; the
	 * Activity doubles as the adapter's context.
	 */
	public OrderOneFragment(Activity mcontext,Intent mintent,View view){
		uContext=mcontext;
		uIntent= mintent;
		OrderoneFragment=view;
		InitView();
	}
	public View getLayout(){
	return OrderoneFragment;
	}
	
	protected void InitView(){
		pulllistview=(PullToRefreshListView) OrderoneFragment.findViewById(R.id.order_list_one_listview);
		oneAdapter=new OrderOneAdapter(uContext);
		pulllistview.setAdapter(oneAdapter);
		// OnRefreshListener2 gives separate callbacks for pulling down and pulling up.
		pulllistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
				
			}

	
		});
	}
}
