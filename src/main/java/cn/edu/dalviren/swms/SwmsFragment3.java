/*
 * Builds the third menu page of the pager, with six items that each open one of the SC_ activities
 * imported above. onCreateView inflates the layout once, registers this fragment as click listener
 * of every item, and returns the same cached view on each later call. onClick sends every click
 * through the login filter from SwmsLoginCtrl, and its callback either starts the activity chosen
 * by the clicked view's id or shows the refusal reason as a short toast. Nothing opens without a
 * passing filter result.
 */
package cn.edu.dalviren.swms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.login.FzuLoginCtrl;
import cn.edu.dalviren.common.login.FzuLoginFilter;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;
import cn.edu.dalviren.swms.jzdgz.culture.SC_Culture_Activity;
import cn.edu.dalviren.swms.jzdgz.graduate.SC_Graduate_Activity;
import cn.edu.dalviren.swms.jzdgz.normal.apply.SC_Normal_Apply_Activity;
import cn.edu.dalviren.swms.jzdgz.normal.namelist.SC_Normal_NameList_Activity;
import cn.edu.dalviren.swms.jzdgz.passrecord.SC_PassRecord_Activity;
import cn.edu.dalviren.swms.jzdgz.single.SC_Single_Activity;

public class SwmsFragment3 extends Fragment implements View.OnClickListener {

    /**
     * Cached root view; keeping it means a rebuilt page reuses the already wired items instead of
     * inflating the layout again.
     */
    private View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and wires; later calls just return the cached view after
        // the parent check.
        if (view == null) {
            view = inflater.inflate(R.layout.swms_fragment_main3, container,
                    false);
            view.findViewById(R.id.swms_menu_3_dkjxjsq).setOnClickListener(this);
            view.findViewById(R.id.swms_menu_3_hjjl).setOnClickListener(this);
            view.findViewById(R.id.swms_menu_3_whkjjxjsq).setOnClickListener(this);
            view.findViewById(R.id.swms_menu_3_yjsptjxjsq).setOnClickListener(this);
            view.findViewById(R.id.swms_menu_3_zhjxjcsmd).setOnClickListener(this);
            view.findViewById(R.id.swms_menu_3_zhjxjsq).setOnClickListener(this);
        }
        // If the cached view still belongs to an earlier container, that container is emptied so
        // the view can be attached again without the framework throwing; every child there is
        // removed, not only this view.
        if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeAllViewsInLayout();
        }
        return view;
    }

    @Override
    public void onClick(final View view) {
        FzuLoginCtrl loginCtrl = SwmsLoginCtrl.getSharedLoginCtrl();
        loginCtrl.loginFilter(getActivity(), new FzuLoginFilter
                .FzuLoginFilterListener() {
            @Override
            public void filterResult(boolean result, String reason) {
                // Navigation happens only on a true result; a false one falls to the toast branch.
                if (result) {
                    // Six ids map one to one onto six activities, matching the six items wired
                    // above; case order differs from wiring order, which is harmless, and an id
                    // with no case opens nothing.
                    switch (view.getId()) {
                        case R.id.swms_menu_3_dkjxjsq:
                            SwmsFragment3.this.startActivity(new Intent
                                    (getActivity(), SC_Single_Activity.class));
                            break;
                        case R.id
                                .swms_menu_3_hjjl:
                            SwmsFragment3.this.startActivity(new Intent
                                    (getActivity(), SC_PassRecord_Activity.class));
                            break;
                        case R.id
                                .swms_menu_3_whkjjxjsq:
                            SwmsFragment3.this.startActivity(new Intent
                                    (getActivity(), SC_Culture_Activity.class));
                            break;
                        case R.id
                                .swms_menu_3_yjsptjxjsq:
                            SwmsFragment3.this.startActivity(new Intent
                                    (getActivity(), SC_Graduate_Activity.class));
                            break;
                        case R.id
                                .swms_menu_3_zhjxjcsmd:
                            SwmsFragment3.this.startActivity(new Intent
                                    (getActivity(), SC_Normal_NameList_Activity.class));
                            break;
                        case R.id
                                .swms_menu_3_zhjxjsq:
                            SwmsFragment3.this.startActivity(new Intent
                                    (getActivity(), SC_Normal_Apply_Activity.class));
                            break;
                    }

                } else {
                    // Shows the filter's reason text for a refused click.
                    Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }
}
