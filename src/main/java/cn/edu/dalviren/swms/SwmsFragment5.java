/*
 * Builds the fifth menu page of the pager, with five items opening HbcxActivity,
 * DailyReportApplyActivity, RepairApplyActivity, RepairRecordActivity and ElectricActivity.
 * onCreateView inflates the layout once, registers this fragment as listener of each item, and
 * afterwards returns the cached view. onClick runs every click through the login filter from
 * SwmsLoginCtrl, and its callback starts the activity matching the clicked id only when the result
 * is true, otherwise it shows the reason as a short toast.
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
import cn.edu.dalviren.swms.ssgl.hbcx.HbcxActivity;
import cn.edu.dalviren.swms.ssgl.rchb.apply.DailyReportApplyActivity;
import cn.edu.dalviren.swms.ssgl.ssbx.ElectricActivity;
import cn.edu.dalviren.swms.ssgl.ssbx.RepairApplyActivity;
import cn.edu.dalviren.swms.ssgl.ssbx.record.RepairRecordActivity;

public class SwmsFragment5 extends Fragment implements View.OnClickListener {

    /**
     * Cached root view, kept so the pager can rebuild this page without re-inflating and
     * re-registering the five listeners.
     */
    private View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Wiring is done once here; later calls reuse the already wired view.
        if (view == null) {
            view = inflater.inflate(R.layout.swms_fragment_main5, container,
                    false);
            view.findViewById(R.id.swms_menu_5_hbcx).setOnClickListener(this);
            view.findViewById(R.id.swms_menu_5_rchb).setOnClickListener(this);
            view.findViewById(R.id.swms_menu_5_ssbx).setOnClickListener(this);
            view.findViewById(R.id.swms_menu_5_ssbxjl).setOnClickListener(this);
            view.findViewById(R.id.swms_menu_5_ssdf).setOnClickListener(this);
        }
        // Detaches the cached view from its earlier container by clearing that container, since a
        // view that already has a parent can't be added again; all children of that parent go.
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
                if (result) {
                    // Five ids map onto five activities, matching the five items wired above; case
                    // order doesn't matter, and an unmatched id opens nothing.
                    switch (view.getId()) {
                        case R.id.swms_menu_5_ssbx:
                            SwmsFragment5.this.startActivity(new Intent
                                    (getActivity(), RepairApplyActivity.class));
                            break;
                        case R.id
                                .swms_menu_5_ssbxjl:
                            SwmsFragment5.this.startActivity(new Intent
                                    (getActivity(), RepairRecordActivity.class));
                            break;
                        case R.id
                                .swms_menu_5_ssdf:
                            SwmsFragment5.this.startActivity(new Intent
                                    (getActivity(), ElectricActivity.class));
                            break;
                        case R.id
                                .swms_menu_5_rchb:
                            SwmsFragment5.this.startActivity(new Intent
                                    (getActivity(), DailyReportApplyActivity.class));
                            break;
                        case R.id
                                .swms_menu_5_hbcx:
                            SwmsFragment5.this.startActivity(new Intent
                                    (getActivity(), HbcxActivity.class));
                            break;
                    }
                } else {
                    // Shown only when the filter refuses; the text is the reason the filter passed
                    // back.
                    Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }
}
