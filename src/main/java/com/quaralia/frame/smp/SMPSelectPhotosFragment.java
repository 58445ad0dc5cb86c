/*
 * Reuses the inherited photo selection screen, capped at four photos.
 */
package com.quaralia.frame.smp;

import android.os.Bundle;

import com.quaralia.mobileoa.utils.FrmSelectPhotosFragment;
import com.selectphotos.helper.ImageSelectHelper;

public class SMPSelectPhotosFragment extends FrmSelectPhotosFragment {


    /**
     * 继承之后可以在这里设置参数
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // maxCount is static, so this limit of 4 also applies outside this fragment.
        ImageSelectHelper.maxCount = 4;
    }
}
