/*
 * Builds the fourth menu page of the pager, with four items that open YBCbActivity,
 * YBCbRecordActivity, YBBxApplyActivity and YBBxRecordActivity. onCreateView inflates and wires
 * the layout once and keeps the cached view for later calls. Each click goes through the login
 * filter from SwmsLoginCtrl, and the filter's callback starts the screen matching the clicked id
 * when the result is true, or shows the refusal reason as a short toast otherwise.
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
import cn.edu.dalviren.swms.yb.bx.apply.YBBxApplyActivity;
import cn.edu.dalviren.swms.yb.bx.record.YBBxRecordActivity;
import cn.edu.dalviren.swms.yb.cb.apply.YBCbActivity;
import cn.edu.dalviren.swms.yb.cb.record.YBCbRecordActivity;

public class SwmsFragment4 extends Fragment implements View.OnClickListener {

    /**
     * Cached root view, so rebuilding this page reuses the wired items instead of inflating them
     * again.
     */
    private View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.swms_fragment_main4, container,
                    false);
            view.findViewById(R.id.swms_menu_4_bxjl).setOnClickListener(this);
            view.findViewById(R.id.swms_menu_4_bxsq).setOnClickListener(this);
            view.findViewById(R.id.swms_menu_4_cbjl).setOnClickListener(this);
            view.findViewById(R.id.swms_menu_4_cbsq).setOnClickListener(this);
        }
        // A cached view still held by its old container must be detached before it is returned, or
        // adding it again would throw; this empties that container entirely.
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
                    // Only id values matter here, so the case order differing from the wiring
                    // above is harmless; an id with no case opens nothing.
                    switch (view.getId()) {
                        case R.id.swms_menu_4_cbsq:
                            SwmsFragment4.this.startActivity(new Intent
                                    (getActivity(), YBCbActivity.class));
                            break;
                        case R.id
                                .swms_menu_4_cbjl:
                            SwmsFragment4.this.startActivity(new Intent
                                    (getActivity(), YBCbRecordActivity.class));
                            break;
                        case R.id
                                .swms_menu_4_bxjl:
                            SwmsFragment4.this.startActivity(new Intent
                                    (getActivity(), YBBxRecordActivity.class));
                            break;
                        case R.id
                                .swms_menu_4_bxsq:
                            SwmsFragment4.this.startActivity(new Intent
                                    (getActivity(), YBBxApplyActivity.class));
                            break;
                    }
                } else {
                    // Reached only when the filter refuses, showing its reason.
                    Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }
}
