/*
 * Listens for the push SDK's client-id broadcast and hands the id to the shared Yiban login
 * controller, which submits it to the Yiban system.
 */
package cn.edu.dalviren.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.edu.dalviren.common.login.impl.YibanLoginCtrl;

import com.igexin.slavesdk.MessageManager;

/**
 * 接收推送SDK分配的clientid，交给易班系统提交（已登录时立即提交，否则登录成功后提交）
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (MessageManager.ACTION_CLIENT_ID.equals(intent.getAction())) {
			String clientId = intent.getStringExtra(MessageManager.EXTRA_CLIENT_ID);
			// A broadcast with a null id extra is ignored, so the controller never gets a null
			// push id.
			if (clientId != null) {
				YibanLoginCtrl.getSharedLoginCtrl().setPushId(clientId);
			}
		}
	}
}
