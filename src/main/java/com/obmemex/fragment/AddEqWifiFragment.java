/*
 * Collects the Wi-Fi name and password that are passed on to AddingActivity. On each resume it
 * fills in the SSID of the network the phone is connected to, and it restores the saved password
 * when that SSID matches the one stored in the "ClearAir" preferences. On click it sends the SSID,
 * the password and the BSSID of the connected network to AddingActivity, saves the SSID and
 * password, and finishes the host activity. onCreate creates mWifiAdmin, and both onResume and the
 * click handler rely on it.
 */
package com.obmemex.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.quamevia.kongjing.R;
import com.obmemex.kongjing.AddingActivity;
import com.obmemex.smart.util.EspWifiAdminSimple;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AddEqWifiFragment extends Fragment {

    @ViewInject(R.id.addwifi_name)
    private EditText AddWifiName;

    @ViewInject(R.id.addwifi_pwd)
    private EditText AddWifiPwd;

    @ViewInject(R.id.Addeq_Button)
    private Button NextButton;

    private EspWifiAdminSimple mWifiAdmin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWifiAdmin = new EspWifiAdminSimple(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_addeqwifi, container, false);
        // Fills in the fields marked with ViewInject from v. This must run before solve, which
        // uses NextButton.
        ViewUtils.inject(this, v);
        solve();
        return v;
    }

    private void solve() {
        NextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取wifi账号和密码，传递到下一界面
                final String apSsid = AddWifiName.getText().toString();
                final String apPassword = AddWifiPwd.getText().toString();
                // The BSSID is read from the connected network at the moment of the click, not
                // from anything the user typed.
                final String apBssid = mWifiAdmin.getWifiConnectedBssid();

                Intent intent = new Intent(getActivity(), AddingActivity.class);
                intent.putExtra("Ssid", apSsid);
                intent.putExtra("pwd", apPassword);
                intent.putExtra("Bssid", apBssid);
                // These saved values are what onResume reads back to refill the password the next
                // time the same SSID is connected.
                SharedPreferences mPreferences = getActivity().getSharedPreferences("ClearAir", getActivity().MODE_PRIVATE);
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString("Ssid", apSsid);
                editor.putString("pwd", apPassword);
                // commit writes to disk synchronously, so the values are stored before the
                // activity finishes.
                editor.commit();
                startActivity(intent);
                // Finishing the host activity means it is not left on the back stack after
                // AddingActivity starts.
                getActivity().finish();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back after switching networks refreshes the name.
        // For example, if the phone is on "Home" and the saved Ssid is "Home", the saved password
        // is filled in, but on any other network the password field keeps its current text.
        String apSsid = mWifiAdmin.getWifiConnectedSsid();
        if (apSsid != null) {
            AddWifiName.setText(apSsid);
            SharedPreferences sp = getActivity().getSharedPreferences("ClearAir", getActivity().MODE_PRIVATE);
            String ssid = sp.getString("Ssid", "");
            String pwd = sp.getString("pwd", "");
            if (apSsid.equals(ssid)) {
                AddWifiPwd.setText(pwd);
            }
        } else {
            AddWifiName.setText("");
        }
        // The password field is disabled when there is no SSID, whether it is null or empty.
        boolean isApSsidEmpty = TextUtils.isEmpty(apSsid);
        AddWifiPwd.setEnabled(!isApSsidEmpty);

    }


}
