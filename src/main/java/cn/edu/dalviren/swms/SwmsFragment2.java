/*
 * Builds the second menu page of the pager, with four items opening the ZHPC_Apply_Activity,
 * ZHPC_Apply_Record_Activity, ZHPC_Pass_Record_Activity and ZHPC_Rank_Activity screens.
 * onCreateView inflates and wires the layout once and reuses the cached view afterwards. onClick
 * passes each click through the login filter from SwmsLoginCtrl; only a passing result starts the
 * screen for the clicked id, while a refusal shows its reason as a short toast.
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
import cn.edu.dalviren.swms.zhpc.apply.ZHPC_Apply_Activity;
import cn.edu.dalviren.swms.zhpc.applyrecord.ZHPC_Apply_Record_Activity;
import cn.edu.dalviren.swms.zhpc.passrecord.ZHPC_Pass_Record_Activity;
import cn.edu.dalviren.swms.zhpc.rank.ZHPC_Rank_Activity;

public class SwmsFragment2 extends Fragment implements View.OnClickListener {

    /**
     * Cached root view, reused so the pager can rebuild this page without inflating it or
     * attaching listeners again.
     */
    private View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.swms_fragment_main2, container,
                    false);
            view.findViewById(R.id.swms_menu_2_sqjf).setOnClickListener(this);
            view.findViewById(R.id.swms_menu_2_sqjl).setOnClickListener(this);
            view.findViewById(R.id.swms_menu_2_tgjl).setOnClickListener(this);
            view.findViewById(R.id.swms_menu_2_zcpm).setOnClickListener(this);
        }
        // Clears the old container when the cached view is still attached to it, since a view that
        // already has a parent can't be added again; every child of that parent is removed.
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
                    // Cases are listed in a different order from the wiring above, which is
                    // harmless because only id values are compared; an unmatched id opens nothing.
                    switch (view.getId()) {
                        case R.id.swms_menu_2_sqjf:
                            SwmsFragment2.this.startActivity(new Intent
                                    (getActivity(), ZHPC_Apply_Activity.class));
                            break;
                        case R.id
                                .swms_menu_2_tgjl:
                            SwmsFragment2.this.startActivity(new Intent
                                    (getActivity(), ZHPC_Pass_Record_Activity.class));
                            break;
                        case R.id
                                .swms_menu_2_zcpm:
                            SwmsFragment2.this.startActivity(new Intent
                                    (getActivity(), ZHPC_Rank_Activity.class));
                            break;
                        case R.id
                                .swms_menu_2_sqjl:
                            SwmsFragment2.this.startActivity(new Intent
                                    (getActivity(), ZHPC_Apply_Record_Activity.class));
                            break;
                    }
                } else {
                    // Shown only when the filter refuses; the reason text comes from the filter
                    // itself.
                    Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }
}
