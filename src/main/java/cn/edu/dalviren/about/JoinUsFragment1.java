/*
 * First page of the join-us flow. It shows the intro layout; the button swaps this page for the
 * application form with slide animations and records the swap on the back stack, so Back returns
 * here.
 */
package cn.edu.dalviren.about;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.edu.dalviren.R;

/**
 * 加入我们框架
 */
public class JoinUsFragment1 extends Fragment implements View.OnClickListener {


    /**
     * Cached root view, kept across onCreateView calls so that returning from the back stack
     * reuses the same view.
     */
    private View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle("关于我们");
        if (view == null) {
            view = inflater.inflate(R.layout.about_joinus_fragment1, container, false);
            view.findViewById(R.id.about_joinus_bt).setOnClickListener(this);
        }
        // A reused view may still be attached to its old container, and adding a view that already
        // has a parent would fail. Note that removeAllViewsInLayout clears every child of that
        // parent.
        if (view.getParent()!=null){
            ((ViewGroup)view.getParent()).removeAllViewsInLayout();
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_joinus_bt:
                // The four animations are enter, exit, pop enter and pop exit, so Back plays the
                // reverse slide.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.physics_in_from_right, R.anim.physics_out_to_left
                                , R.anim.physics_in_from_left, R.anim.physics_out_to_right)
                        .remove(JoinUsFragment1.this)
                        .replace(R.id.about_joinus_fragment_container, new JoinUsFragment2())
                        .addToBackStack(null)
                        .commit();
        }
    }
}
