/*
 * Declares no members of its own, and all of its behaviour is inherited from WXCallbackActivity.
 */
package com.quamevia.kongjing.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
