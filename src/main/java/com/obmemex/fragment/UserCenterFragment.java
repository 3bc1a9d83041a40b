/*
 * Shows the user center screen: a title, the stored user name and avatar, and six tappable rows
 * that each open another activity. Views are bound by annotation injection in onCreateView, then
 * onResume reloads the name and picture from the ClearAir preferences each time the fragment comes
 * back into view, so edits made on other screens appear. onClick maps the tapped view id to a
 * target activity class and starts it.
 */
package com.obmemex.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevia.kongjing.R;
import com.obmemex.kongjing.CenterDetailActivity;
import com.obmemex.kongjing.KefuRepairListActivity;
import com.obmemex.kongjing.MessageListActivity;
import com.obmemex.kongjing.RepairListActivity;
import com.obmemex.kongjing.WebAboutusActivity;
import com.obmemex.kongjing.WebQuestionActivity;
import com.obmemex.kongjing.WebShuomingActivity;
import com.obmemex.midea.MideaApp;
import com.obmemex.viewandutil.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.title_text)
	private TextView TitleText;
	@ViewInject(R.id.usercenter_layouthead)
	private RelativeLayout HeadRL;
	@ViewInject(R.id.usercenter_userpicture)
	private CircleImageView UserImage;
	@ViewInject(R.id.usercenter_name)
	private TextView NameText;
	@ViewInject(R.id.usercenter_layoutmessage)
	private RelativeLayout MessageRL;
	@ViewInject(R.id.usercenter_layoutrepair)
	private RelativeLayout RepairRL;
	@ViewInject(R.id.usercenter_layoutshuoming)
	private RelativeLayout ShuomingRL;
	@ViewInject(R.id.usercenter_layoutquestion)
	private RelativeLayout QuestionRL;
	@ViewInject(R.id.usercenter_layoutaboutus)
	private RelativeLayout AboutusRL;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_usercenter, container, false);
		// Must run before any annotated field is used; until then every @ViewInject field is null
		// and the calls below would throw.
		ViewUtils.inject(this, v);
		TitleText.setText("个人中心");
		HeadRL.setOnClickListener(this);
		MessageRL.setOnClickListener(this);
		RepairRL.setOnClickListener(this);
		ShuomingRL.setOnClickListener(this);
		QuestionRL.setOnClickListener(this);
		AboutusRL.setOnClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads the same private preferences file the rest of the app uses; a missing name key
		// shows as an empty string.
		SharedPreferences sp = getActivity().getSharedPreferences("ClearAir",
				Context.MODE_PRIVATE);
		NameText.setText(sp.getString("UsertheName", ""));
		// The stored url value is appended to a fixed server prefix, so with no stored value the
		// bare prefix is requested; display options come from the shared app instance.
		ImageLoader.getInstance().displayImage("http://203.0.113.21/cleanAir" + sp.getString("url", ""),
				UserImage, MideaApp.getInstance().options);
	}

	@Override
	public void onClick(View v) {
		// Only the six rows registered in onCreateView use this handler, and each of their ids has
		// a case below that sets the target.
		Class<?> to = null;
		switch (v.getId()) {
		case R.id.usercenter_layouthead:
			to = CenterDetailActivity.class;
			break;
		case R.id.usercenter_layoutmessage:
			to = MessageListActivity.class;
			break;
		case R.id.usercenter_layoutrepair:
			SharedPreferences sp = getActivity().getSharedPreferences("ClearAir",
					Context.MODE_PRIVATE);
			// UserType "1" opens KefuRepairListActivity; any other value, including a missing key
			// read as empty, opens RepairListActivity.
			to = "1".equals(sp.getString("UserType", "")) ? KefuRepairListActivity.class
					: RepairListActivity.class;
			break;
		case R.id.usercenter_layoutshuoming:
			to = WebShuomingActivity.class;
			break;
		case R.id.usercenter_layoutquestion:
			to = WebQuestionActivity.class;
			break;
		case R.id.usercenter_layoutaboutus:
			to = WebAboutusActivity.class;
			break;
		}
		startActivity(new Intent(getActivity(), to));
	}
}
