/*
 * Shows an animated splash screen, then decides how the user enters the app from the account data
 * saved in the userinfo preferences. When auto-login is on and both a username and a stored
 * password exist, it decrypts the password, starts a login on the shared controller, and opens
 * MainActivity after the splash delay. Otherwise, after the delay it shows a login dialog
 * prefilled with whatever was saved and opens MainActivity only once login succeeds. The push
 * messaging library is initialized first.
 */
package cn.edu.dalviren;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import cn.edu.dalviren.common.dialog.LoginDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.common.utils.PasswordEncode;

import com.igexin.slavesdk.MessageManager;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class SplashActivity extends Activity {
	/**
	 * Delay in milliseconds before either branch continues past the splash.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 2000;

	private String username = null;
	private String password = null;
	private boolean autoLogin = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fzu_activity_splash);
		
		//初始化个推
		MessageManager.getInstance().initialize(getApplicationContext());
		
		// The logo slides up over 1 second, from 100 pixels below its place to its layout
		// position.
		TranslateAnimation anima1 = new TranslateAnimation(
        		Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 100f, Animation.ABSOLUTE, 0f);
        anima1.setDuration(1000);
        
        AnimationSet set1 = new AnimationSet(true);
        set1.addAnimation(anima1);
        
        Animation anima2 = new AlphaAnimation(0, 1);
        anima2.setDuration(2000);
        
        findViewById(R.id.fzutext).setAnimation(anima2);
        anima2.start();
        
        // The same 2-second fade is also added to the logo's set, so the logo and the text fade in
        // together while only the logo moves.
        set1.addAnimation(anima2);
        findViewById(R.id.fzulogo).setAnimation(set1);
        set1.start();
		
        // Must run before the branch below, which reads the fields this fills.
        initAcount();
		if(username != null && password !=null && autoLogin){
			try {
				// A decryption exception is printed and skips the login call; the delayed jump to
				// MainActivity below is scheduled either way.
				SwmsLoginCtrl.getSharedLoginCtrl().tryLogin(username, PasswordEncode.getInstance().Decryptor(password), null);
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}
			new Handler().postDelayed(new Runnable() {
				public void run() {
	
					Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
					SplashActivity.this.startActivity(mainIntent);
					SplashActivity.this.finish();
				}
	
			}, SPLASH_DISPLAY_LENGHT);
		}else{
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// If the user left during the wait, no dialog is built on an activity that is
					// closing.
					if(SplashActivity.this.isFinishing()){
						return;
					}
					final LoginDialog dialog = new LoginDialog(SplashActivity.this, "输入学工帐号密码", SwmsLoginCtrl.getSharedLoginCtrl());
		    		dialog.setListener(new LoginDialog.LoginListener() {
						
						@Override
						public void loginSuccess() {
							// On success, the login is saved through the controller before the
							// splash hands over to the main screen.
							SwmsLoginCtrl.getSharedLoginCtrl().storeLoginInfo(SplashActivity.this);
							Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
							SplashActivity.this.startActivity(mainIntent);
							SplashActivity.this.finish();
						}
					});
		    		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Dismissing the dialog without a completed login finishes the splash
							// without opening the main screen.
							if(!SwmsLoginCtrl.getSharedLoginCtrl().isLogin()){
								SplashActivity.this.finish();
							}
						}
					});
		    		dialog.show();
		    		if(username != null){
		    			dialog.setUsername(username);
		    		}
		    		
		    		if(password != null){
		    			// The stored password is decrypted before prefilling; if that fails, the
		    			// password field is not set and only the username is prefilled.
		    			try {
							dialog.setPassword(PasswordEncode.getInstance().Decryptor(password));
						} catch (InvalidKeyException e) {
							e.printStackTrace();
						} catch (IllegalBlockSizeException e) {
							e.printStackTrace();
						} catch (BadPaddingException e) {
							e.printStackTrace();
						}
		    		}
				}
	
			}, SPLASH_DISPLAY_LENGHT);
		}
    }
	
	private void initAcount(){
		SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		if(preferences != null){
			// Missing keys give autoLogin false and null credentials, which sends the flow to the
			// login dialog.
			autoLogin = preferences.getBoolean("autoLogin", false);
			username = preferences.getString("username", null);
			password = preferences.getString("password", null);
		}
	}
}
