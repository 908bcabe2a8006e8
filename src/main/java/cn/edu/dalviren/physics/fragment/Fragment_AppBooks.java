/*
 * Shows the appointment records screen: it inflates the layout, looks up the list and the menu
 * button, wires their listeners, then fills the list through an AppBooksAdapter. Tapping any row
 * opens Activity_AppBook with a slide-in animation, and the menu button opens the sliding menu
 * held in a static field of Activity_Main. The list content is built in test from fixed values and
 * is not loaded from the database.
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
import cn.edu.dalviren.physics.activity.Activity_AppBook;
import cn.edu.dalviren.physics.activity.Activity_Main;
import cn.edu.dalviren.physics.adapter.AppBooksAdapter;
import cn.edu.dalviren.physics.model.AppBook;
import cn.edu.dalviren.physics.model.Experiment;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 实验预约情况Fragment
 */
public class Fragment_AppBooks extends Fragment {

    private View view;

    private ListView lsvAppBooks;
    private Button btnLeftMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.physics_fragment_appbook, null);

        // getViews must run first, because setListener and test use the fields it sets.
        getViews();

        setListener();

        test();

        return view;
    }

    private void getViews() {
        lsvAppBooks = (ListView) view.findViewById(R.id.appbook_lsvBooks);
        btnLeftMenu = (Button) view.findViewById(R.id.appbook_btnLeftMenu);
    }

    private void setListener() {
        lsvAppBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped position is not passed on, so every row opens the same screen with no
                // extras.
                Intent intent = new Intent(getActivity(),
                        Activity_AppBook.class);
                startActivity(intent);
                // overridePendingTransition must follow startActivity directly to replace the
                // default window transition.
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

    /**
     * Builds one AppBook with one Experiment and adds that same object three times. The list
     * therefore shows three identical rows, and changing one would change all three.
     */
    private void test() {
        AppBook appBook = new AppBook();
        appBook.setAppointmentDate("2012-04-15 12:00:00");
        appBook.setAppointmentStatus("20/23");

        Experiment exp = new Experiment();
        exp.setCourseName("大学物理实验（上）");
        exp.setExperimentDate("第5周 周四（2013-04-08） 下午第一批（14:00-15:40）");
        exp.setExperimentID("sy001");
        exp.setExperimentName("双踪示波器的使用");
        exp.setExperimentPlace("303室");
        exp.setExperimentTeacher("张三，李四");
        exp.setExperimentType("必做");

        appBook.setExperiment(exp);

        List<AppBook> list = new ArrayList<AppBook>();
        list.add(appBook);
        list.add(appBook);
        list.add(appBook);
        AppBooksAdapter aa = new AppBooksAdapter(getActivity(), list);
        lsvAppBooks.setAdapter(aa);
    }

}
