/*
 * Builds the first menu page of the pager: seven clickable items, each opening its own screen once
 * the shared login check passes. onCreateView inflates the layout a single time, makes this
 * fragment the click listener of every item, and returns the cached view on later calls. onClick
 * hands the request to the login filter from SwmsLoginCtrl, and the filter's callback either
 * starts the activity chosen by the clicked view's id or shows the refusal reason in a short
 * toast.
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
import cn.edu.dalviren.swms.info.base.BaseInfoActivity;
import cn.edu.dalviren.swms.info.family.FamilyInfoActivity;
import cn.edu.dalviren.swms.info.school.SchoolInfoActivity;
import cn.edu.dalviren.swms.xssw.activity.NApplyActivity;
import cn.edu.dalviren.swms.xssw.activity.record.NRecordActivity;
import cn.edu.dalviren.swms.xssw.holiday.HApplyActivity;
import cn.edu.dalviren.swms.xssw.holiday.record.HRecordActivity;

public class SwmsFragment1 extends Fragment implements View.OnClickListener {

    /**
     * Cached root view, kept across onCreateView calls so the pager can tear down and rebuild this
     * page's view without inflating and rewiring the seven listeners again.
     */
    private View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation and listener wiring happen only on the first call; later calls skip straight
        // to the parent check with the listeners already attached.
        if (view == null) {
            view = inflater.inflate(R.layout.swms_fragment_main1, container,
                    false);
            view.findViewById(R.id.swms_menu_1_hdsq).setOnClickListener(this);
            view.findViewById(R.id.swms_menu_1_hdsqjl)
                    .setOnClickListener(this);
            view.findViewById(R.id.swms_menu_1_jbxx).setOnClickListener(this);
            view.findViewById(R.id.swms_menu_1_zxxx).setOnClickListener(this);
            view.findViewById(R.id.swms_menu_1_jtxx).setOnClickListener(this);
            view.findViewById(R.id.swms_menu_1_jqlxsq).setOnClickListener(this);
            view.findViewById(R.id.swms_menu_1_jqlxsqjl)
                    .setOnClickListener(this);
        }
        // A cached view may still sit inside its old container; returning a view that already has
        // a parent makes the framework throw when it adds it again, so the old parent is cleared
        // first. This removes every child of that parent, not just this view.
        if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeAllViewsInLayout();
        }
        return view;
    }

    @Override
    public void onClick(final View view) {
        // No screen is started directly from a click; every item goes through the login filter
        // first.
        FzuLoginCtrl loginCtrl = SwmsLoginCtrl.getSharedLoginCtrl();
        loginCtrl.loginFilter(getActivity(),
                new FzuLoginFilter.FzuLoginFilterListener() {
                    @Override
                    public void filterResult(boolean result, String reason) {
                        // A false result means the filter refused, and its reason string is shown
                        // instead of navigating.
                        if (result) {
                            // Maps each of the seven wired ids to one target activity; case order
                            // doesn't matter, and an id with no case matches nothing, so a click
                            // on an item wired above but never added here opens nothing.
                            switch (view.getId()) {
                                case R.id.swms_menu_1_hdsq:
                                    Intent intentN = new Intent(getActivity(),
                                            NApplyActivity.class);
                                    SwmsFragment1.this.startActivity(intentN);
                                    break;
                                case R.id.swms_menu_1_hdsqjl:
                                    Intent intentN1 = new Intent(getActivity(),
                                            NRecordActivity.class);
                                    SwmsFragment1.this.startActivity(intentN1);
                                    break;
                                case R.id.swms_menu_1_jbxx:
                                    Intent intentB = new Intent(getActivity(),
                                            BaseInfoActivity.class);
                                    SwmsFragment1.this.startActivity(intentB);
                                    break;
                                case R.id.swms_menu_1_zxxx:
                                    Intent intentS = new Intent(getActivity(),
                                            SchoolInfoActivity.class);
                                    SwmsFragment1.this.startActivity(intentS);
                                    break;
                                case R.id.swms_menu_1_jtxx:
                                    Intent intentF = new Intent(getActivity(),
                                            FamilyInfoActivity.class);
                                    SwmsFragment1.this.startActivity(intentF);
                                    break;
                                case R.id.swms_menu_1_jqlxsq:
                                    Intent intentH = new Intent(getActivity(),
                                            HApplyActivity.class);
                                    SwmsFragment1.this.startActivity(intentH);
                                    break;
                                case R.id.swms_menu_1_jqlxsqjl:
                                    Intent intentH1 = new Intent(getActivity(),
                                            HRecordActivity.class);
                                    SwmsFragment1.this.startActivity(intentH1);
                                    break;
                            }
                        } else {
                            Toast.makeText(getActivity(), reason,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
