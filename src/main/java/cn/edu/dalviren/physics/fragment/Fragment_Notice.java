/*
 * Shows the notice list screen: it inflates the layout, wires a button that opens the side menu,
 * wires list item clicks to a notice detail screen, and fills the list through NoticeAdapter. A
 * clicked item's Notice is taken from the adapter by its position and sent in the Intent extras
 * under the key "notice", so the receiving activity must read that same key.
 */
package cn.edu.dalviren.physics.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.physics.activity.Activity_Main;
import cn.edu.dalviren.physics.activity.Activity_Notice;
import cn.edu.dalviren.physics.adapter.NoticeAdapter;
import cn.edu.dalviren.physics.model.Notice;

import java.util.ArrayList;
import java.util.List;

//通知界面的fragment
public class Fragment_Notice extends Fragment {
	private View view;

	private Button btnLeftMenu;
	private ListView lsvNotice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.physics_fragment_notice, null);

		getViews();
		setListener();
		// Runs after setListener; this order is fine because the item listener reads the adapter
		// only when a click happens.
		test();
		return view;
	}

	//获取组件引用
	private void getViews() {
		btnLeftMenu = (Button) view.findViewById(R.id.notice_btnLeftMenu);
		lsvNotice = (ListView) view.findViewById(R.id.notice_lsvNotice);
	}

	//为组件设置事件监听器
	private void setListener() {
		//设置按钮事件，显示菜单
		btnLeftMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Activity_Main.slidingMenu.showMenu();
			}
		});
		
		//设置通知列表项单击事件，跳转至通知具体内容
		lsvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Bundle bundle=new Bundle();
				
				//获取当前项中的通知对象，将其传递至通知内容界面
				Notice notice=(Notice) lsvNotice.getAdapter().getItem(position);
				// putSerializable requires Notice to be Serializable so that it can travel in the
				// Intent extras.
				bundle.putSerializable("notice", notice);
				
				Intent intent=new Intent(getActivity(),Activity_Notice.class);
				intent.putExtras(bundle);
				startActivity(intent);
				// Must follow startActivity so that the new screen slides in from the right while
				// the current one holds still.
				getActivity().overridePendingTransition(R.anim.physics_in_from_right,R.anim.physics_hold);
			}	
		});
	}

	//填充测试用的通知数据
	private void test() {
		Notice notice1 = new Notice();
		notice1.setDate("11月20日");
		notice1.setTitle("关于11月份的实验要求");
		notice1.setText("为更好地贯彻落实学院深入学习实践科学发展观活动整改落实方案中有关培训工作的要求，近期，培训部采取一系列措施，着力解决目前培训工作中尚存的有待进一步完善的问题，努力推进学院培训工作的改革创新，使培训工作再上新台阶。");
		notice1.setType(0);
		notice1.setPublisher("张三");

		Notice notice2 = new Notice();
		notice2.setDate("11月11日");
		notice2.setTitle("部分实验室暂停使用通知");
		notice2.setText("由于设备维护，部分实验室将暂停使用，开放时间另行通知。");
		notice2.setType(1);
		// Only the second notice is marked as read, so the adapter can show both the read and the
		// unread states.
		notice2.setReaded(true);
		notice2.setPublisher("张三");

		Notice notice3 = new Notice();
		notice3.setDate("11月01日");
		notice3.setTitle("11月份实验项目已发布");
		notice3.setText("11月份的实验项目已经发布，有需要的同学可以下载文件。");
		notice3.setType(0);
		notice3.setPublisher("张三");

		// The adapter shows the notices in list order, so the insertion order here is the
		// on-screen order.
		List<Notice> list = new ArrayList<Notice>();
		list.add(notice1);
		list.add(notice2);
		list.add(notice3);

		NoticeAdapter adapter = new NoticeAdapter(list,getActivity());
		lsvNotice.setAdapter(adapter);
	}
}
