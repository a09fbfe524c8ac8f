/*
 * Shows and edits the signed-in user's profile: nickname, phone, gender, avatar and saved
 * addresses. onCreate asks for the profile with the user token, and requestsuccess(ArrayList)
 * fills the views from the reply. Each edit sends an update request; a status 4 reply sets
 * IsUpdateUserMessage to 1 and fetches the profile again, and that second reply only stores the
 * nickname and avatar URL in the "login" preferences. A new avatar goes camera or gallery, then
 * the square crop, then a saved file, then a QCloud upload, then the handler that shows the bitmap
 * in headImg.
 */
package com.ixvario.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.PathUtil;
import com.ixvario.adapter.AddressListAdapter;
import com.ixvario.commonuse.RequestHandler;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.donghua.Effectstype;
import com.ixvario.donghua.NiftyDialogBuilder;
import com.ixvario.enums.GenderType;
import com.ixvario.info.UserMessageInfo;
import com.ixvario.network.UserOpinionandheadlineRequest;
import com.ixvario.user.R;
import com.ixvario.utils.CommonUtils;
import com.ixvario.utils.ImageCache;
import com.ixvario.utils.ImageUtils;
import com.ixvario.utils.QCloudUtils;
import com.ixvario.utils.SharedPreferencesUtil;
import com.ixvario.vo.UserAddressVo;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 */
public class MyMessageActivity extends BaseActivity2 implements RequestHandler {
	/************************************** 拍照相关 *********************************************************/
	public static final int REQUEST_CODE_COPY_AND_PASTE = 11;// 粘贴
	public static final int REQUEST_CODE_CAMERA = 18;// 拍照
	public static final int REQUEST_CODE_LOCAL = 19;// 本地图片
	public static final int REQUEST_CODE_SELECT_FILE = 24;
	public static final int REQUEST_CODE_CONTEXT_MENU = 3;
	private static final int REQUEST_CODE_MAP = 4;
	public static final int PHOTO_REQUEST_CUT = 20;
	/**
	 * Static, so it is shared by every instance. onCreate resets it to 0 and a status 4 update
	 * reply sets it to 1; while it is 1, profile replies only write preferences and leave the
	 * views alone.
	 */
	public static int IsUpdateUserMessage = 0;// 是否修改了用户信息
	private NiftyDialogBuilder dialogBuilder;
	protected Effectstype effect;
	/**
	 * The file the camera app is told to write into; onActivityResult checks that it exists before
	 * cropping.
	 */
	private File cameraFile;
	/************************************* 显示用户信息相关 ************************************************/
	private TextView name;
	private TextView phone;
	private ImageView headImg;
	private EditText editName;
	private ImageView editBtn;
	private ImageView male;
	private ImageView female;
	private UserOpinionandheadlineRequest userrequest;
	private GenderType genderType;
	private TextView bianjikuang_text2;
	private RelativeLayout nowetwork;
	private ImageView network_restart;
	private String headImgUrl;
	/**
	 * The adapter holds this same list object, so requestsuccess refills it in place and then
	 * calls notifyDataSetChanged rather than creating a new adapter.
	 */
	private List<UserAddressVo>userAddressList=new ArrayList<UserAddressVo>();
	private ListView addressList;
	private AddressListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_message);
		TextView tv_title = ((TextView) findViewById(R.id.main_title_two_textview));
		View back = findViewById(R.id.main_title_two_back);
		back.setOnClickListener(listener);
		tv_title.setText("个人信息");
		name = (TextView) findViewById(R.id.my_name);
		phone = (TextView) findViewById(R.id.my_phone);
		headImg = (ImageView) findViewById(R.id.my_headImg);
		editName = (EditText) findViewById(R.id.my_name_input);
		editBtn = (ImageView) findViewById(R.id.editBtn);
		male = (ImageView) findViewById(R.id.male);
		female = (ImageView) findViewById(R.id.female);
		bianjikuang_text2 = (TextView) findViewById(R.id.bianjikuang_text2);
		nowetwork = (RelativeLayout) findViewById(R.id.nowetwork);
		network_restart = (ImageView) findViewById(R.id.network_restart);
		editBtn.setOnClickListener(listener);
		headImg.setOnClickListener(listener);
		female.setOnClickListener(listener);
		male.setOnClickListener(listener);
		// Reset here so the first profile reply fills the views instead of only updating
		// preferences.
		IsUpdateUserMessage = 0;
		
		//地址
		addressList=(ListView)findViewById(R.id.address_listview);
		adapter=new AddressListAdapter(this, userAddressList);
		addressList.setAdapter(adapter);
		
		userrequest = new UserOpinionandheadlineRequest();
		// The reply comes back through the RequestHandler callbacks below, which are
		// requestsuccess or requesterror.
		userrequest.RequestUserMessage(Userhelper.getUserToken(), this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not read; for the camera, success is judged by whether cameraFile exists,
		// since EXTRA_OUTPUT makes the camera write there instead of returning data. Both camera
		// and gallery images go to a 200 by 200 square crop.
		if (requestCode == REQUEST_CODE_CAMERA) {
			if (cameraFile != null && cameraFile.exists()) {
				startPhotoZoom(Uri.fromFile(cameraFile), 200);
			}
		} else if (requestCode == REQUEST_CODE_LOCAL) {
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					startPhotoZoom(selectedImage, 200);
				}
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The crop intent sets "return-data", so the cropped bitmap arrives in the
					// extras under "data". It is saved to a file named from the user token and
					// then uploaded.
					Bitmap photo = bundle.getParcelable("data"); // 读取裁剪后生成的图片
					File file = ImageUtils.saveBitmap2file(photo, Userhelper.getUserToken());
					// A file: URI is passed here, so sendPicByUri takes its file branch when the
					// content query gives no cursor.
					sendPicByUri(Uri.fromFile(file));
				}
			}
		}
	}

	/**
	 * 页面点击事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.main_title_two_back:
				MyMessageActivity.this.finish();
				break;
			case R.id.editBtn:
				editNick();
				break;
			case R.id.male:
				maleClick();
				break;
			case R.id.female:
				femaleClick();
				break;
			case R.id.my_headImg:
				changeHeadImg();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The two gender icons act as a toggle. With both visible, tapping male sends an update in
	 * which only the sex argument is set and hides female. With female already hidden, tapping
	 * male only shows female again so the user can choose anew, and no request is sent.
	 */
	private void maleClick() {
		if (female.getVisibility() == View.VISIBLE) {
			genderType = GenderType.MALE;
			userrequest.RequestUpdateUserMessage(Userhelper.getUserToken(), null, null, null, GenderType.MALE.name(), this);
			female.setVisibility(View.GONE);
		} else {
			female.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mirror of maleClick: it chooses female and hides male when both are visible, otherwise it
	 * shows male again without a request.
	 */
	private void femaleClick() {
		if (male.getVisibility() == View.VISIBLE) {
			genderType = GenderType.FEMALE;
			userrequest.RequestUpdateUserMessage(Userhelper.getUserToken(), null, null, null, GenderType.FEMALE.name(), this);
			male.setVisibility(View.GONE);
		} else {
			male.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Two states keyed on the edit field's visibility. The first tap shows the field filled with
	 * the current name and swaps the icon to save. The second tap sends the typed text as the
	 * nickname and copies it into the label without waiting for the reply. Empty text is sent as
	 * it is.
	 */
	private void editNick() {
		if (editName.getVisibility() == View.VISIBLE) {
			editBtn.setImageDrawable(getResources().getDrawable(R.drawable.edit));
			userrequest.RequestUpdateUserMessage(Userhelper.getUserToken(), null, null, editName.getText().toString(), null, this);
			editName.setVisibility(View.GONE);
			bianjikuang_text2.setVisibility(View.GONE);
			name.setVisibility(View.VISIBLE);
			name.setText(editName.getText());
		} else {
			editName.setVisibility(View.VISIBLE);
			bianjikuang_text2.setVisibility(View.VISIBLE);
			editName.setText(name.getText());
			editBtn.setImageDrawable(getResources().getDrawable(R.drawable.save));
			name.setVisibility(View.GONE);
		}
	}

	/**
	 * The QCloud init runs right after the dialog opens and before the user picks an image, so the
	 * upload manager is set up by the time sendPicture runs.
	 */
	private void changeHeadImg() {
		/***************************************************************************************************** 拍照相关 ********************************************************************************/
		showPhotoDialog();
		/***************************************************************************************************** 拍照相关 ********************************************************************************/

		/***************************************************************************************************** 上传头像初始化 ********************************************************************************/
		QCloudUtils.getInstance().init(this, QCloudUtils.APPID, Userhelper.getUserToken(), Userhelper.getUserSign());
		/***************************************************************************************************** 上传头像初始化 ********************************************************************************/

	}

	/******************************************************************************************************** 拍照相关代码 ***************************************************************************/

	public void selectPicFromCamera() {
		// With no SD card the method shows a toast and returns, and the camera is never started.
		if (!CommonUtils.isExitsSdcard()) {
			String st = getResources().getString(R.string.sd_card_does_not_exist);
			Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
			return;
		}

		// PathUtil may return null, an empty string or the literal "null". All three fall back to
		// a fixed folder under the app's external files folder.
		if (PathUtil.getInstance().getImagePath() != null && !PathUtil.getInstance().getImagePath().equals("") && !PathUtil.getInstance().getImagePath().equals("null")) {
			// The name joins the user token with the current time in milliseconds, so each shot
			// gets a new file, for example token plus 1700000000000 plus ".jpg".
			cameraFile = new File(PathUtil.getInstance().getImagePath(), Userhelper.getUserToken() + System.currentTimeMillis() + ".jpg");
		} else {
			cameraFile = new File(getExternalFilesDir(null) + "/ixvario/lejuu/img/photo", Userhelper.getUserToken() + System.currentTimeMillis() + ".jpg");
		}

		// The folder is created first so the camera app can write into it.
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
	}

	/**
	 * 发送图片
	 * 
	 * @param selectedImage
	 */
	private void sendPicByUri(Uri selectedImage) {
		// Turns the URI into a filesystem path. If the query returns a cursor, the path comes from
		// the MediaStore DATA column; otherwise the URI's own path is used as a file. Either
		// failure shows a centred "can't find picture" toast and uploads nothing.
		Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
		String st8 = getResources().getString(R.string.cant_find_pictures);
		String picturePath = "";
		if (cursor != null) {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			picturePath = cursor.getString(columnIndex);
			cursor.close();
			// The literal text "null" is treated the same as a missing path.
			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(this, st8, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			sendPicture(picturePath);
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, st8, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;

			}
			sendPicture(file.getAbsolutePath());
		}

	}

	/**
	 * 剪裁图片
	 * 
	 * @param uri
	 * @param size
	 */
	private void startPhotoZoom(Uri uri, int size) {
		// Asks for a 1:1 crop with a size by size output; the size of 200 passed in gives a 200 by
		// 200 bitmap. "return-data" makes the bitmap come back in the result extras, and the
		// result arrives under PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	public void selectPicFromLocal() {
		Intent intent;
		// Below KitKat it uses GET_CONTENT filtered to images; from KitKat on it uses PICK on the
		// MediaStore external images. Both results come back under REQUEST_CODE_LOCAL.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	/**
	 * 发送图片
	 * 
	 * @param filePath
	 */
	private void sendPicture(String filePath) {
		/**
		 * *************** QCloud上传图片 ****************************************************
		 */
		PhotoUploadTask task = new PhotoUploadTask(filePath, new IUploadTaskListener() {
			@Override
			public void onUploadFailed(int error, String desc) {
				Log.e("QCloudUtils", error + desc);
			}

			@Override
			public void onUploadProgress(long total, long sent) {
				Log.w("QCloudUtils", sent + "");
			}

			@Override
			public void onUploadStateChange(ITask.TaskState state) {
				Log.w("QCloudUtils", state.getDesc());
			}

			@Override
			public void onUploadSucceed(FileInfo fileInfo) {
				Log.w("QCloudUtils", fileInfo.url);
				// 设置缓存
				Bitmap bitmap = ImageUtils.getURLimage(fileInfo.url);
				if (bitmap != null) {
					ImageCache.getInstance().put(fileInfo.url, bitmap);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = bitmap;
					handle.sendMessage(msg);
				}
				// This update is sent even when the download above fails; its status 4 reply leads
				// to a profile fetch that stores the new avatar URL in preferences.
				userrequest.RequestUpdateUserMessage(Userhelper.getUserToken(), fileInfo.url, null, null, null, MyMessageActivity.this);
			}
		});

		task.setBucket("userapp");
		// The upload is only queued here, and setResult(RESULT_OK) below runs before it finishes.
		QCloudUtils.getInstance().getUploadManager().upload(task);
		setResult(RESULT_OK);
		Log.i("IsUpdateUserMessage", IsUpdateUserMessage + "");

	}

	/**
	 * Button one opens the gallery and button two opens the camera; each one dismisses the dialog
	 * after starting the pick.
	 */
	protected void showPhotoDialog() {
		dialogBuilder = NiftyDialogBuilder.getInstance(this);
		dialogBuilder.withTitle("温馨提示").withTitleColor("#348439").withDividerColor("#348439").withMessage("请选择上传头像的方式").withMessageColor("#8f8f8f").withDuration(700).withEffect(Effectstype.Sidefill).withButton1Text("相册选取").withmbotton1Color("#348439")
				.withButton2Text("直接拍照").setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectPicFromLocal();
						dialogBuilder.dismiss();
					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectPicFromCamera();
						dialogBuilder.dismiss();
					}
				}).show();
	}

	/**
	 * Created as a field during construction, on the main thread, so background code can hand
	 * bitmaps to it for headImg. Only what 0 is handled; the upload listener and the avatar
	 * download thread both use it.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bitmap bitmap = (Bitmap) msg.obj;
				headImg.setImageBitmap(bitmap);
				break;
			}
		};
	};

	/********************************************************************* QCloud上传图片 *********************************************************************/

	/********************************************************************* 网络请求代码 ***********************************************************************/

	@Override
	public void requestsuccess(ArrayList<Object> objectlist) {
		// A reply hides the no-network panel. Only element 0 is used, cast to UserMessageInfo.
		nowetwork.setVisibility(View.GONE);
		UserMessageInfo userinfo = (UserMessageInfo) objectlist.get(0);
		if (IsUpdateUserMessage == 1) {
			SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login").PutString("usernick", userinfo.user_message_nick);
			SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login").PutString("userimage", userinfo.user_message_headImg);
		} else {
			name.setText(userinfo.user_message_nick);
			phone.setText(userinfo.user_message_phone);
			// FEMALE or MALE shows only that icon; any other value shows both, so the user can
			// pick with maleClick or femaleClick.
			if (GenderType.FEMALE.name().equals(userinfo.user_message_sex)) {
				female.setVisibility(View.VISIBLE);
				male.setVisibility(View.GONE);
			} else if (GenderType.MALE.name().equals(userinfo.user_message_sex)) {
				male.setVisibility(View.VISIBLE);
				female.setVisibility(View.GONE);
			} else {
				female.setVisibility(View.VISIBLE);
				male.setVisibility(View.VISIBLE);
			}
			// A cached bitmap is shown at once. On a miss, the URL is kept in headImgUrl for the
			// thread, which downloads the bitmap, caches it and posts it to the handler.
			if (!userinfo.user_message_headImg.isEmpty()) {
				Bitmap bitmap = ImageCache.getInstance().get(userinfo.user_message_headImg);
				if (bitmap == null) {
					headImgUrl = userinfo.user_message_headImg;
					new Thread(new Runnable() {
						@Override
						public void run() {

							Bitmap bitmap = ImageUtils.getURLimage(headImgUrl);
							if (bitmap != null) {
								ImageCache.getInstance().put(headImgUrl, bitmap);
								Message msg = new Message();
								msg.what = 0;
								msg.obj = bitmap;
								handle.sendMessage(msg);
							}
						}
					}).start();

				} else {
					headImg.setImageBitmap(bitmap);
				}
			}
			
			try {
				// Addresses replace the rows shown before. A JSON error keeps the rows parsed so
				// far.
				userAddressList.clear();
				if(userinfo.user_message_addressList!=null){
					
					for(int i=0;i<userinfo.user_message_addressList.length();i++){
						JSONObject jSONObject=userinfo.user_message_addressList.getJSONObject(i);
						UserAddressVo vo=new UserAddressVo();
						vo.setId(jSONObject.getInt("addressId"));
						vo.setName(jSONObject.getString("name"));
						vo.setPhone(jSONObject.getString("phone"));
						vo.setAddress(jSONObject.getString("address"));
						vo.setProvinceId(jSONObject.getInt("provinceId"));
						vo.setCityId(jSONObject.getInt("cityId"));
						vo.setDistrictId(jSONObject.getInt("districtId"));
						userAddressList.add(vo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//刷新数据
			adapter.notifyDataSetChanged();
			
		}
	}

	@Override
	public void requesterror() {

	}

	@Override
	public void requestsuccess(int status) {
		// Status 4 is taken as a successful update. Setting the flag first makes the profile fetch
		// that follows only refresh the stored nickname and avatar, not the views.
		if (status == 4) {
			IsUpdateUserMessage = 1;
			userrequest.RequestUserMessage(Userhelper.getUserToken(), this);
		}
	}

	@Override
	public void requestsuccess(int status, ArrayList<Object> objectlist) {

	}

	@Override
	public void requesterror(int errornumber, String errordes) {
		// Shows the no-network panel. Tapping it swaps the icon to the refresh image and asks for
		// the profile again; a new listener is set on each error.
		nowetwork.setVisibility(View.VISIBLE);
		nowetwork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				network_restart.setBackgroundResource(R.drawable.refreshnetwork);
				userrequest.RequestUserMessage(Userhelper.getUserToken(), MyMessageActivity.this);
			}
		});
		network_restart.setBackgroundResource(R.drawable.nonetwork);

	}
	/********************************************************************* 网络请求代码 ***********************************************************************/
}
