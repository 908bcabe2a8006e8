/*
 * Shows the list of experimental projects. onCreateView inflates the layout, finds the project
 * list and the menu button, makes the button open Activity_Main's sliding menu, and attaches an
 * ExProjectsAdapter made from the host activity. No item click listener is set on the list.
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
import cn.edu.dalviren.physics.adapter.ExProjectsAdapter;

/**
 *
 * 实验项目一览Fragment
 */
public class Fragment_ExProjects extends Fragment {

    private View view;

    private ListView lsvExProjects;
    private Button btnLeftMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.physics_fragment_experimentalproject,
                null);

        // getViews runs before setListener and test, which would otherwise dereference null
        // fields.
        getViews();

        setListener();

        test();

        return view;
    }

    private void getViews() {
        lsvExProjects = (ListView) view
                .findViewById(R.id.exproject_lsvProjects);
        btnLeftMenu = (Button) view.findViewById(R.id.exproject_btnLeftMenu);
    }

    private void setListener() {
        btnLeftMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Activity_Main.slidingMenu.showMenu();
            }
        });
    }

    private void test() {
        // The adapter receives only the activity; this fragment passes it no list content.
        ExProjectsAdapter ea = new ExProjectsAdapter(getActivity());
        lsvExProjects.setAdapter(ea);
    }
}
