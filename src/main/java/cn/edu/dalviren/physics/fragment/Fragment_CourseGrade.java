/*
 * Shows the course experiment grades screen. It inflates the layout, finds the grade list and the
 * menu button, lets the button open Activity_Main's sliding menu, and fills the list with a
 * CourseGradeAdapter built from the host activity. No item click listener is set on the list.
 */
package cn.edu.dalviren.physics.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.physics.activity.Activity_Main;
import cn.edu.dalviren.physics.adapter.CourseGradeAdapter;

/**
 *
 * 课堂实验成绩Fragment
 */
public class Fragment_CourseGrade extends Fragment {

    private View view;

    private ListView lsvGrade;
    private Button btnLeftMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.physics_fragment_coursegrade, null);

        // getViews comes first because setListener and test read the fields it assigns.
        getViews();

        setListener();

        test();

        return view;
    }

    private void getViews() {
        lsvGrade = (ListView) view.findViewById(R.id.coursegrade_lsvGrade);
        btnLeftMenu = (Button) view.findViewById(R.id.coursegrade_btnLeftMenu);
    }

    private void test() {
        // getActivity is non-null here because onCreateView is only called while the fragment is
        // attached to its activity.
        CourseGradeAdapter ca = new CourseGradeAdapter(getActivity());
        lsvGrade.setAdapter(ca);
    }

    private void setListener() {
        btnLeftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_Main.slidingMenu.showMenu();
            }
        });
    }

}
