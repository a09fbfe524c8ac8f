/*
 * Shows the user's profile screen: nickname, avatar, and entries that open the settings, order,
 * notification, fund, feedback and profile pages. Nickname and avatar address come from the login
 * shared preferences. The avatar bitmap is reused from Userhelper.userImage when cached; otherwise
 * it is fetched on a background thread and posted to the handler, which caches and displays it.
 * onResume repeats the load only while MyMessageActivity.IsUpdateUserMessage is 1 and then clears
 * it, so a profile edit elsewhere shows up on return.
 */
package com.ixvario.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ixvario.activity.FeedBackActivity;
import com.ixvario.activity.FundActivity;
import com.ixvario.activity.MyMessageActivity;
import com.ixvario.activity.NotifyActiity;
import com.ixvario.activity.OrderListActivity;
import com.ixvario.activity.SettingActivity;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.user.R;
import com.ixvario.utils.ImageUtils;
import com.ixvario.utils.SharedPreferencesUtil;
import com.ixvario.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

public class UserMessageFragment extends Fragment {
	
	private InputMethodManager manager;
	private View Usetting;
	private View MyOrder;
	private View Mynotify;
	private View Myfund;
	private View Myfeedback;
	private View Mymessage;
	private CircleImageView userimage;
	private TextView username;
	private String usersavenick;
	private String usersaveimage;
	/**
	 * Created with the fragment on the main thread, so handleMessage runs there and may touch
	 * views; only message 0, which carries the avatar bitmap, is handled.
	 */
	private Handler handle=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				Bitmap bmp=(Bitmap)msg.obj;
				// Caching the bitmap lets later findViews calls skip the download.
				Userhelper.userImage=bmp;
				userimage.setImageBitmap(bmp);
				break;
			}
		}
	};
	
	  @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
	        // Kept for hideKeyboard below.
	        manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		
	        // Inflated without a parent; the fragment framework attaches the returned view.
	        View view = inflater.inflate(R.layout.main_usermessage, null);
	        findViews(view);
	        return view;
	    }
	  
	
	public void onResume(){
		// The flag is reread on each resume; when it is not 1, the displayed values stay as they
		// are.
		if(MyMessageActivity.IsUpdateUserMessage==1){
			usersavenick=SharedPreferencesUtil.GetSharePreFerences(getActivity().getApplicationContext(), "login").GetString("usernick", "");
			usersaveimage=SharedPreferencesUtil.GetSharePreFerences(getActivity().getApplicationContext(), "login").GetString("userimage", "");
			if(usersavenick!=null&&!"".equals(usersavenick)){
				username.setText(usersavenick);
			}
			if(usersaveimage!=null&&!"".equals(usersaveimage)){
				// The fetch runs off the main thread and reaches the views only through the
				// handler.
				new Thread(new Runnable() {
					public void run() {
						Bitmap bmp=ImageUtils.getURLimage(usersaveimage);
						Message msg=new Message();
						msg.what=0;
						msg.obj=bmp;
						handle.sendMessage(msg);
					}
				}).start();
			}
			// Cleared after reloading, so later resumes skip the work until the flag is set to 1
			// again.
			MyMessageActivity.IsUpdateUserMessage=0;
		}
		super.onResume();
	}
	 
	 public void findViews(View view){
		Usetting=view.findViewById(R.id.usettings);
		MyOrder=view.findViewById(R.id.MyOrder);
		Mynotify=view.findViewById(R.id.MyNotify);
		Myfund=view.findViewById(R.id.Myfund);
		Myfeedback=view.findViewById(R.id.MyFeedback);
		Mymessage=view.findViewById(R.id.MYmessage);
		userimage=(CircleImageView)view.findViewById(R.id.main_usermessage_image);
		username=(TextView)view.findViewById(R.id.main_usermessage_name);
		 // One shared listener dispatches on the clicked view's id.
		 Usetting.setOnClickListener(listener);
		MyOrder.setOnClickListener(listener);
		Mynotify.setOnClickListener(listener);
		Myfund.setOnClickListener(listener);
		Myfeedback.setOnClickListener(listener);
		Mymessage.setOnClickListener(listener);
		userimage.setOnClickListener(listener);
		// With the empty defaults, nothing saved means the text and image are left as laid out.
		usersavenick=SharedPreferencesUtil.GetSharePreFerences(getActivity().getApplicationContext(), "login").GetString("usernick", "");
		usersaveimage=SharedPreferencesUtil.GetSharePreFerences(getActivity().getApplicationContext(), "login").GetString("userimage", "");
		if(usersavenick!=null&&!"".equals(usersavenick)){
			username.setText(usersavenick);
		}
		if(usersaveimage!=null&&!"".equals(usersaveimage)){
			// A bitmap from an earlier load is reused; the download happens only when no cached
			// image exists.
			if(Userhelper.userImage!=null){
				userimage.setImageBitmap(Userhelper.userImage);
			}else{
				new Thread(new Runnable() {
					public void run() {
						Bitmap bmp=ImageUtils.getURLimage(usersaveimage);
						Message msg=new Message();
						msg.what=0;
						msg.obj=bmp;
						handle.sendMessage(msg);
					}
				}).start();
			}
			
		}
		
	 }
	 
	 private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch(view.getId()){
			// The avatar and the MYmessage entry both open MyMessageActivity.
			case R.id.main_usermessage_image:
				startActivity(new Intent(getActivity(),MyMessageActivity.class));
				break;
			case R.id.MYmessage:
				startActivity(new Intent(getActivity(),MyMessageActivity.class));
				break;
			case R.id.Myfund:
				// Analytics events are recorded only for the fund, order and notification entries.
				MobclickAgent.onEvent(getActivity(),"clickLittleFeePage");//记录用户行为
				startActivity(new Intent(getActivity(),FundActivity.class));
				break;
			case R.id.MyOrder:
				MobclickAgent.onEvent(getActivity(),"clickMyOrder");//记录用户行为
				startActivity(new Intent(getActivity(),OrderListActivity.class));
				break;
			case R.id.MyNotify:
				MobclickAgent.onEvent(getActivity(),"clickNotifyCenter");//记录用户行为
				startActivity(new Intent(getActivity(),NotifyActiity.class));
				break;
			case R.id.MyFeedback:
				startActivity(new Intent(getActivity(),FeedBackActivity.class));
				break;
			case R.id.usettings:
				startActivity(new Intent(getActivity(),SettingActivity.class));
				break;
			default:
				break;
			}
			
		}
	};
	@Override
	public void onStart() {
		super.onStart();
	}
	
	private void hideKeyboard(){
        // Hides the keyboard only if the window's input mode is not already the hidden state and a
        // view has focus, because the focused view supplies the window token. HIDE_NOT_ALWAYS
        // leaves open a keyboard the user opened explicitly.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    } 
}
