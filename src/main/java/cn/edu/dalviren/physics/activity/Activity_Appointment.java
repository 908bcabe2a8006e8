/*
 * Shows a fixed layout and closes with a slide-out-to-right exit animation, whether closed from
 * its back button or the system back key.
 */
package cn.edu.dalviren.physics.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.edu.dalviren.R;

//实验预约详情界面：界面预览版，内容为布局中的示例数据
public class Activity_Appointment extends Activity {

	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.physics_activity_appointment);

		btnBack = (Button) findViewById(R.id.appointment_btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity_Appointment.this.finish();
				// Called right after finish so it replaces the default exit animation; 0 means no
				// enter animation for the screen that is revealed.
				overridePendingTransition(0, R.anim.physics_out_to_right);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed, which finishes the screen, so the same exit animation
		// applies to the system back key.
		overridePendingTransition(0, R.anim.physics_out_to_right);
	}

}
