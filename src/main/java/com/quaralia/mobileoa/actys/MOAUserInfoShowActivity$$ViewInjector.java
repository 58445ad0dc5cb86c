/*
 * Binds the profile screen of a MOAUserInfoShowActivity. inject finds each required view by id and
 * casts it into its field: the round head image, the seven tappable row containers and the five
 * text views that show the contact values and the device id. The description string passed with
 * each lookup names the target field, and ButterKnife uses it only in the error raised when the
 * view is missing or of the wrong type. reset sets the same thirteen fields back to null,
 * releasing the view references. The order of lookups does not matter, since each binding is
 * independent.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;
import com.makeramen.RoundedImageView;

public class MOAUserInfoShowActivity$$ViewInjector<T extends MOAUserInfoShowActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Head photo view, filled later by the activity's displayPhoto or set to the default image.
    view = finder.findRequiredView(source, R.id.userset_headImageView, "field 'headimg'");
    target.headimg = (RoundedImageView) finder.castView(view, R.id.userset_headImageView, "field 'headimg'");
    // Row containers follow. The activity registers itself as the click listener on each and tells
    // them apart by identity in onClick.
    view = finder.findRequiredView(source, R.id.lin_userset_headimg, "field 'linheadimg'");
    target.linheadimg = (LinearLayout) finder.castView(view, R.id.lin_userset_headimg, "field 'linheadimg'");
    view = finder.findRequiredView(source, R.id.lin_userset_mobile, "field 'linMobile'");
    target.linMobile = (LinearLayout) finder.castView(view, R.id.lin_userset_mobile, "field 'linMobile'");
    view = finder.findRequiredView(source, R.id.lin_userset_office, "field 'linOffice'");
    target.linOffice = (LinearLayout) finder.castView(view, R.id.lin_userset_office, "field 'linOffice'");
    view = finder.findRequiredView(source, R.id.lin_userset_home, "field 'linHome'");
    target.linHome = (LinearLayout) finder.castView(view, R.id.lin_userset_home, "field 'linHome'");
    view = finder.findRequiredView(source, R.id.lin_userset_email, "field 'linEmail'");
    target.linEmail = (LinearLayout) finder.castView(view, R.id.lin_userset_email, "field 'linEmail'");
    view = finder.findRequiredView(source, R.id.lin_userset_password, "field 'linPassword'");
    target.linPassword = (LinearLayout) finder.castView(view, R.id.lin_userset_password, "field 'linPassword'");
    view = finder.findRequiredView(source, R.id.lin_userset_deviceid, "field 'linDeviceId'");
    target.linDeviceId = (LinearLayout) finder.castView(view, R.id.lin_userset_deviceid, "field 'linDeviceId'");
    // Value text views follow. The mobile, office, home and email texts come from the server
    // reply, and the device id text is filled locally.
    view = finder.findRequiredView(source, R.id.tv_userset_mobile, "field 'tvMobile'");
    target.tvMobile = (TextView) finder.castView(view, R.id.tv_userset_mobile, "field 'tvMobile'");
    view = finder.findRequiredView(source, R.id.tv_userset_office, "field 'tvOffice'");
    target.tvOffice = (TextView) finder.castView(view, R.id.tv_userset_office, "field 'tvOffice'");
    view = finder.findRequiredView(source, R.id.tv_userset_email, "field 'tvEmail'");
    target.tvEmail = (TextView) finder.castView(view, R.id.tv_userset_email, "field 'tvEmail'");
    view = finder.findRequiredView(source, R.id.tv_userset_home, "field 'tvHome'");
    target.tvHome = (TextView) finder.castView(view, R.id.tv_userset_home, "field 'tvHome'");
    // The field name tvDevieId is bound exactly as declared in the activity, so a rename must
    // change both places.
    view = finder.findRequiredView(source, R.id.tv_userset_deviceid, "field 'tvDevieId'");
    target.tvDevieId = (TextView) finder.castView(view, R.id.tv_userset_deviceid, "field 'tvDevieId'");
  }

  @Override public void reset(T target) {
    target.headimg = null;
    target.linheadimg = null;
    target.linMobile = null;
    target.linOffice = null;
    target.linHome = null;
    target.linEmail = null;
    target.linPassword = null;
    target.linDeviceId = null;
    target.tvMobile = null;
    target.tvOffice = null;
    target.tvEmail = null;
    target.tvHome = null;
    target.tvDevieId = null;
  }
}
