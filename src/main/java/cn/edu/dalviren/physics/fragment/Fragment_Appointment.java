/*
 * Shows the experiment appointment screen. It finds the list and the menu button, gives the list
 * an AppointmentAdapter built from the host activity, then wires the listeners. A row tap opens
 * Activity_Appointment with a slide-in animation, and the menu button opens Activity_Main's
 * sliding menu.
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
import cn.edu.dalviren.physics.activity.Activity_Appointment;
import cn.edu.dalviren.physics.activity.Activity_Main;
import cn.edu.dalviren.physics.adapter.AppointmentAdapter;

/**
 *
 * 实验预约Fragment
 */
public class Fragment_Appointment extends Fragment {

	private View view;

	private ListView lsvAppointment;
	private Button btnLeftMenu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.physics_fragment_appointment, null);

		getViews();

		// Here test runs before setListener, unlike in the other fragments; both need only the
		// views found by getViews, so either order works.
		test();

		setListener();

		return view;
	}

	private void getViews() {
		lsvAppointment = (ListView) view
				.findViewById(R.id.appointment_lsvAppoints);
		btnLeftMenu = (Button) view.findViewById(R.id.appointment_btnLeftMenu);
	}

	private void test() {
		AppointmentAdapter ad = new AppointmentAdapter(getActivity());
		lsvAppointment.setAdapter(ad);
	}

	private void setListener() {
		lsvAppointment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Position and id are ignored, so every row starts the same screen with no extras.
				Intent intent = new Intent(getActivity(),
						Activity_Appointment.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.physics_in_from_right, R.anim.physics_hold);
			}
		});

		btnLeftMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity_Main.slidingMenu.showMenu();
			}
		});
	}
}
