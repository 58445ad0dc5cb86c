/*
 * Hosts a single fragment instantiated by reflection from a class name in the intent and added
 * under the content root.
 */
package com.quaralia.frame.actys;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/**
 * 控件展示的内容页：按类名(extra "fragment")创建并显示Fragment，标题(extra "viewtitle")由Fragment自己设置
 */
public class FrmCaseContentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState != null) return;
        try {
            Fragment fragment = (Fragment) Class.forName(getIntent().getStringExtra("fragment")).newInstance();
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        } catch (Exception e) {
            // A missing extra, an unknown class, a class without a public no-arg constructor, or a
            // non-Fragment class all end up here and crash the activity.
            throw new RuntimeException(e);
        }
    }
}
