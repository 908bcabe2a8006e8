/*
 * Displays one Notice passed in the launching intent under the extra "notice", and plays an exit
 * animation when closed by the back button view or by system Back.
 */
package cn.edu.dalviren.physics.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.physics.model.Notice;

public class Activity_Notice extends Activity {

	private TextView txtTitle,txtDate,txtPublisher,txtText,txtType;
	private Button btnBack;
	private Notice notice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.physics_activity_notice);

		getViews();
		
		setListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loaded in onStart rather than onCreate, so the fields are refilled each time the
		// activity becomes visible.
		getNotice();  //加载时获取传过来的公告
	}

	//载入Intent传过来的公告内容
	private void getNotice(){
		notice = (Notice) getIntent().getSerializableExtra("notice");
		// A missing extra leaves the layout's default text in place.
		if(notice != null){
			txtTitle.setText(notice.getTitle());
			txtDate.setText("发布日期：" + notice.getDate());
			txtPublisher.setText("发布人：" + notice.getPublisher());
			txtText.setText(notice.getText());
			// Types other than the two MyGlobal constants leave the type label unchanged.
			switch (notice.getType()) {
			case MyGlobal.SYSTEM_NOTICE: txtType.setText("系统公告"); break;
			case MyGlobal.COURSE_NOTICE: txtType.setText("课程公告"); break;
			}
		}
	}
	
	private void getViews(){
		btnBack = (Button) findViewById(R.id.notice_btnBack);
		txtTitle = (TextView) findViewById(R.id.notice_txtTitle);
		txtDate = (TextView) findViewById(R.id.notice_txtDate);
		txtPublisher = (TextView) findViewById(R.id.notice_txtPublisher);
		txtText = (TextView) findViewById(R.id.notice_txtText);
		txtType = (TextView) findViewById(R.id.notice_txtType);
		
	}
	
	private void setListener(){
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Activity_Notice.this.finish();
				// No enter animation (0) plus a slide-out exit animation; calling it right after
				// finish makes it apply to this close.
				overridePendingTransition(0, R.anim.physics_out_to_left);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.physics_out_to_left);
	}

}
