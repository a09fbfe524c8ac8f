/*
 * Binds the pull-to-refresh list with id order_list_three_listview, inside an already-inflated
 * view, to an OrderOneAdapter and registers a listener for both pull directions. getLayout returns
 * that same view.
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

public class OrderThreeFragment {
	
	private View OrderthreeFragment;
	private Intent uIntent;
	private Context uContext;
	private PullToRefreshListView pulllistview;
	private OrderOneAdapter oneAdapter;
	/**
	 * InitView runs inside the constructor, so the view must already contain the list id; the
	 * Activity serves as the adapter's context.
	 */
	public OrderThreeFragment(Activity mcontext,Intent mintent,View view){
		uContext=mcontext;
		uIntent= mintent;
		OrderthreeFragment=view;
		InitView();
	}
	public View getLayout(){
	return OrderthreeFragment;
	}
	
	protected void InitView(){
		pulllistview=(PullToRefreshListView) OrderthreeFragment.findViewById(R.id.order_list_three_listview);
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
