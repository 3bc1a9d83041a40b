/*
 * Main screen with two tabs in a RadioGroup, one for equipment and one for the user center. On
 * creation it runs the update check, starts MyService and shows the equipment tab first. Each time
 * the checked button changes, it swaps the matching fragment into main_fragment and recolours the
 * two labels. Back must be pressed twice within two seconds to exit the app.
 */
package com.obmemex.kongjing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.quamevia.kongjing.R;
import com.obmemex.fragment.MyEquipmentFragment;
import com.obmemex.fragment.UserCenterFragment;
import com.obmemex.midea.MideaApp;
import com.obmemex.service.MyService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends BaseFragmentActivity {
	@ViewInject(R.id.main_radiogroup)
	private RadioGroup  MainGroup;
	@ViewInject(R.id.main_center)
	private RadioButton CenterButton;
	@ViewInject(R.id.main_equipment)
	private RadioButton EquButton;
	private UserCenterFragment mUserCenterFragment;
	private MyEquipmentFragment mMyEquipmentFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		//umeng自动更新检查
		UmengUpdateAgent.update(this);
		startService(new Intent(this, MyService.class));
		initview();
	}

	@Override
	public void onBackPressed() {
		// lastTime is inherited from the base class. A first press, or one made 2000 ms or more
		// after the last one, only shows a hint and records the time. For example, presses at t=0
		// and t=1500 exit the app, while presses at t=0 and t=2500 show the hint twice.
		if (System.currentTimeMillis()-MainActivity.this.lastTime>=2000) {
			Toast.makeText(getBaseContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
			MainActivity.this.lastTime=System.currentTimeMillis();
		}else{
			MideaApp.getInstance().exit();
		}
		
	}

	private void initview() {
		// The listener is attached only after this check, so the first fragment has to be added
		// explicitly below.
		MainGroup.check(R.id.main_equipment);
		// 0xff2aa59e marks the selected tab and 0xff929294 marks the other one.
		EquButton.setTextColor(0xff2aa59e);
		addfragment(0);
		MainGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.main_equipment:
						EquButton.setTextColor(0xff2aa59e);
						CenterButton.setTextColor(0xff929294);
						addfragment(0);
						break;
					case R.id.main_center:
						EquButton.setTextColor(0xff929294);
						CenterButton.setTextColor(0xff2aa59e);
						addfragment(1);
						break;
					default:
						break;
				}
				
			}
		});
	}
	
	
	/**
	 * A what of 0 shows the equipment fragment, and any other value shows the user center. Each
	 * fragment is created once and kept; replace then swaps it into main_fragment in place of
	 * whatever was there.
	 */
	private void addfragment(int what) {
		FragmentManager fm=getSupportFragmentManager();
		if (what==0) {
			if (mMyEquipmentFragment==null) {
				mMyEquipmentFragment=new MyEquipmentFragment();
			}
			fm.beginTransaction().replace(R.id.main_fragment, mMyEquipmentFragment).commit();
		}else{
			if (mUserCenterFragment==null) {
				mUserCenterFragment=new UserCenterFragment();
			}
			fm.beginTransaction().replace(R.id.main_fragment, mUserCenterFragment).commit();
		}
	}
	
}
