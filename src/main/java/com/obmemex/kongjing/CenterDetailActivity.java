/*
 * Profile screen that shows the cached display name and avatar and lets the user rename, change
 * the avatar, open the password screen or log out. The avatar flow has three steps: a gallery pick
 * (request 2), then a 300 by 300 square crop written under external storage (request 3), then an
 * upload through httptouxiang. Renaming uses the same upload call without a file. A successful
 * reply rewrites the cached name and url, then redraws the view.
 */
package com.obmemex.kongjing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevia.kongjing.R;
import com.obmemex.midea.MideaApp;
import com.obmemex.viewandutil.CircleImageView;
import com.obmemex.viewandutil.Dialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class CenterDetailActivity extends BaseActivity {
	@ViewInject(R.id.title_onebt)
	private ImageView BackButton;
	@ViewInject(R.id.title_backRL)
	private RelativeLayout BackRL;
	@ViewInject(R.id.centerdetail_layouttouxiang)
	private RelativeLayout TouxiangRL;
	@ViewInject(R.id.centerdetail_layoutchangpwd)
	private RelativeLayout ChangeRL;
	@ViewInject(R.id.centerdeatail_layoutname)
	private RelativeLayout NameRL;
	@ViewInject(R.id.centerdetail_button)
	private Button ToLandButton;
	@ViewInject(R.id.centerdetail_userpicture)
	private CircleImageView UserImage;
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	@ViewInject(R.id.centerdetail_nameB)
	private TextView NameText;
	/**
	 * Root of external storage, read once when the class loads; the crop output and the uploaded
	 * file both resolve against it.
	 */
	private static String path = Environment.getExternalStorageDirectory().getAbsolutePath();
	private Bitmap UserBitmap;
	private Uri urifile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_centerdetail);
		ViewUtils.inject(this); // 以后控件只需要加上@ViewInject(R.id.id)并打开注解就可以了
		TitleText.setText("个人资料");
		BackButton.setBackgroundResource(R.drawable.nav_back);
		solve();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing in onResume makes the header show changes stored while another screen was in
		// front.
		initview();
	}

	private void initview() {
		showuser();
	}

	private void showuser() {
		SharedPreferences sp = getSharedPreferences("ClearAir",
				Context.MODE_PRIVATE);
		String name = sp.getString("UsertheName", "");
		String url = sp.getString("url", "");
		NameText.setText(name);
		// The stored url is a path under the server's cleanAir base, so it is appended to that
		// prefix.
		ImageLoader.getInstance().displayImage("http://203.0.113.21/cleanAir"+url,
				UserImage, MideaApp.getInstance().options);
	}

	private void solve() {
		TouxiangRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog passes back the label text the user chose, so the handler below
				// compares against this same string.
				final String[] theitem = { "从相册中选择" };

				Dialog.showListDialog(CenterDetailActivity.this, "请选择操作",
						theitem, new Dialog.DialogItemClickListener() {
							@Override
							public void confirm(String result) {
								if ("从相册中选择".equals(result)) {
									Intent pickIntent = new Intent(
											Intent.ACTION_PICK, null);
									pickIntent
											.setDataAndType(
													MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													"image/*");
									startActivityForResult(pickIntent, 2);
								}
							}
						});
			}
		});
		NameRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog.showEditDialog(CenterDetailActivity.this, "设置名字",
						new Dialog.DialogItemClickListener() {
							@Override
							public void confirm(String result) {
								SharedPreferences sp = getSharedPreferences(
										"ClearAir",
										Context.MODE_PRIVATE);
								String id = sp.getString(
										"UserID", "");
								// Passing null for the file makes the upload send only the id and
								// the new name.
								httptouxiang(id, result, null);
							}
						});
			}
		});
		ChangeRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toxiugai = new Intent(CenterDetailActivity.this,
						ForgetPassWordActivity.class);
				startActivity(toxiugai);
				finish();
			}
		});
		BackRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CenterDetailActivity.this.finish();
			}
		});
		ToLandButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences mPreferences = getSharedPreferences(
						"ClearAir", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mPreferences.edit();
				// Logout removes the credentials and cached profile keys, so BeforeLandActivity
				// will route to the login screen on its next check. MideaApp's expand state is
				// also cleared.
				editor.remove("UserName");
				editor.remove("UserPWD");
				editor.remove("UserID");
				editor.remove("UsertheName");
				editor.remove("url");
				editor.remove("UserType");
				editor.commit();
				MideaApp.getIsExpand().clear();
				Intent it = new Intent(CenterDetailActivity.this,
						LandActivity.class);
				startActivity(it);
				finish();

			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 2 returns from the gallery picker and starts the crop on the chosen image;
		// request 3 returns from the crop screen.
		switch (requestCode) {
		// 如果是直接从相册获取
		case 2:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		// 取得裁剪后的图片
		case 3:
			// setPicToView dereferences data, so a crop result with no Intent throws; the
			// exception is caught and logged here.
			try {
				setPicToView(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// The extras ask for a 1:1 frame scaled to 300 by 300 pixels, saved as JPEG to urifile
		// rather than returned inside the result Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 剪裁框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300); // 这下面是输出控制
		intent.putExtra("outputY", 300);
		intent.putExtra("scaleUpIfNeeded", true);

		// 裁剪结果写入 /Air/Avatar.jpg
		creatfile();
		// creatfile just above makes the Air directory exist before the crop writes into it;
		// getuserdata later uploads this same file.
		urifile = Uri.parse("file:///" + path + "/Air/Avatar.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, urifile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		startActivityForResult(intent, 3);
	}

	private void creatfile() {
		String SavePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Air";
		try {
			File path = new File(SavePath);
			if (!path.exists()) {
				path.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 裁剪完成后上传头像
	 * 
	 * @param picdata
	 * @throws FileNotFoundException
	 */
	private void setPicToView(Intent picdata) throws FileNotFoundException {
		// The upload starts only when the crop result carries extras; the image itself is read
		// from the saved file, not from the extras.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			getuserdata();
		}
	}

	private void getuserdata() {
		SharedPreferences sp = getSharedPreferences("ClearAir",
				Context.MODE_PRIVATE);
		String name = sp.getString("UserName", "");
		String pwd = sp.getString("UserPWD", "");
		String id = sp.getString("UserID", "");
		String thename = sp.getString("UsertheName", "");
		// With no saved name or password, the upload is abandoned and the user is sent to
		// LandActivity.
		if ("".equals(name) || "".equals(pwd)) {
			Toast.makeText(this, "用户信息被清除，请重新登陆", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(CenterDetailActivity.this,
					LandActivity.class);
			startActivity(intent);
			finish();
		} else {
			// The current display name is sent unchanged alongside the new image.
			File f = new File(path + "/Air/"
					+ "Avatar.jpg");

			httptouxiang(id, thename, f);
		}
	}

	private void httptouxiang(final String id, final String name, final File f) {
		HttpUtils Touxianghttp = new HttpUtils();
		Touxianghttp.configCurrentHttpCacheExpiry(3000);
		RequestParams Touxaingparams = new RequestParams();
		// Adding the File switches the request to a multipart body, with the image under the doc
		// field.
		Touxaingparams.addBodyParameter("user.id", id);
		Touxaingparams.addBodyParameter("user.userName", name);
		if (f != null) {
			Touxaingparams.addBodyParameter("doc", f);
		}
		Touxianghttp.send(HttpRequest.HttpMethod.POST, "http://203.0.113.21/cleanAir/userupdateUserInfo", Touxaingparams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject regJO = new JSONObject(
									responseInfo.result);

							String JSresult = regJO.getString("result");
							// url is read before result is checked, so a reply without it throws
							// JSONException, which is logged, and nothing is stored.
							String JSurl = regJO.getString("url");
							// Only a result of "0" updates the cache. The returned url becomes the
							// new avatar path, the name passed in is stored, and showuser redraws
							// both.
							if ("0".equals(JSresult)) {
								SharedPreferences mPreferences = getSharedPreferences(
										"ClearAir",
										Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = mPreferences
										.edit();
								editor.putString(
										"UsertheName", name);
								editor.putString("url", JSurl);
								editor.commit();
								showuser();
								showToast("修改成功");

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure only shows a toast; the cached profile stays as it
						// was.
						showToast("修改失败");
					}
				});
	}
}
