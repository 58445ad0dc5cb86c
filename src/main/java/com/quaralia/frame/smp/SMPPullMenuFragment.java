/*
 * Puts an icon on the right of the title bar that opens a popup menu of six titled icons; tapping
 * an entry toasts its title.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.quaralia.frame.R;
import com.quaralia.frame.actys.SMPBaseFragment;
import com.quaralia.frame.core.controls.NbImageView;
import com.quaralia.frame.core.controls.PullMenu2Popup;
import com.quaralia.frame.core.controls.IconClickListener;

/*
 * 标题栏的弹出菜单
 */
public class SMPPullMenuFragment extends SMPBaseFragment {

    PullMenu2Popup popupWindow;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getNbBar().nbRight.setImageResource(R.drawable.frm_nav_bulb);
        getNbBar().nbRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNBRight() {
        // The popup is built on the first tap and reused afterwards. titles and iconIds are
        // parallel arrays, so position 2 shows the third icon with "创建日程".
        if (popupWindow == null) {
            final String[] titles = {"写邮件", "发公告", "创建日程","写邮件", "发公告", "创建日程"};
            int[] iconIds = {R.drawable.moa_email_add_btn, R.drawable.moa_announce_btn, R.drawable.moa_add_schedule_btn,R.drawable.moa_email_add_btn, R.drawable.moa_announce_btn, R.drawable.moa_add_schedule_btn};
            NbImageView nbRight = getNbBar().nbRight;
            popupWindow = new PullMenu2Popup(getActivity(), nbRight, titles, iconIds, new IconClickListener() {
                @Override
                public void iconClick(int position) {
                    // position indexes titles directly, so it must be in the range 0 to 5.
                    Toast.makeText(getContext(), titles[position], Toast.LENGTH_SHORT).show();
                }
            });

        }

        popupWindow.show();
    }
}
