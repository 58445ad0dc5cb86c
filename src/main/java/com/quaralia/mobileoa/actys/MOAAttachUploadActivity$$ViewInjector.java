/*
 * Binds the activity's swipe-menu list from its layout by id and routes that list's item clicks
 * back to the activity. Inject must run before the field is used, and reset clears it afterward.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.quaralia.frame.R;
import com.swipemenulistview.SwipeMenuListView;

public class MOAAttachUploadActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOAAttachUploadActivity>
  implements ButterKnife.Injector<T>
{
  public void inject(ButterKnife.Finder finder, final T target, Object source)
  {
    View view = (View)finder.findRequiredView(source, R.id.lv, "field 'lv' and method 'onItemClick'");
    target.lv = ((SwipeMenuListView)finder.castView(view, R.id.lv, "field 'lv'"));
    ((AdapterView)view).setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
      {
        target.onItemClick(parent, itemView, position, id);
      }
    });
  }

  public void reset(T target)
  {
    // Clears only the field; the click listener set in inject stays attached to the view.
    target.lv = null;
  }
}
