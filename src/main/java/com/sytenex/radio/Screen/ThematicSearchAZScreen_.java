/*
 * Adds view binding, a click handler, an object store keyed by class and a launch builder on top
 * of ThematicSearchAZScreen. onCreate puts this instance's view-change notifier in place while
 * init_ registers the activity as a listener and super.onCreate runs, then restores the previous
 * notifier and sets the layout. Each setContentView overload then notifies, which runs
 * onViewChanged: it binds mList, attaches the close click and finally calls afterViews.
 * IntentBuilder_ remembers whether it came from a support fragment, a platform fragment or a
 * context, and startForResult launches through that source.
 */
package com.sytenex.radio.Screen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.radio.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThematicSearchAZScreen_
  extends ThematicSearchAZScreen
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier hands back the notifier that was current before, so it can be put back once
    // super.onCreate returns; listeners registered in between go to this instance's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set only after registration, so the notify inside setContentView reaches
    // onViewChanged and the views get bound.
    setContentView(R.layout.thematic_search_az_screen);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifying after the super call means the new content views already exist when onViewChanged
    // looks them up.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static ThematicSearchAZScreen_.IntentBuilder_ intent(Context context) {
    return new ThematicSearchAZScreen_.IntentBuilder_(context);
  }

  public static ThematicSearchAZScreen_.IntentBuilder_ intent(Fragment fragment) {
    return new ThematicSearchAZScreen_.IntentBuilder_(fragment);
  }

  public static ThematicSearchAZScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
    return new ThematicSearchAZScreen_.IntentBuilder_(fragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getBean(Class<T> beanClass) {
    // Yields null for a class that was never put; the cast is unchecked.
    return (T) beans_.get(beanClass);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    mList = (RecyclerView) hasViews.internalFindViewById(R.id.list);
    View view_toolbar_close = hasViews.internalFindViewById(R.id.clickClose);
    // The close handler is attached only if the layout has a clickClose view.
    if (view_toolbar_close != null) {
      view_toolbar_close.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ThematicSearchAZScreen_.this.clickClose();
        }

      });
    }
    // afterViews runs last, so it can rely on mList and the close handler already being in place.
    afterViews();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<ThematicSearchAZScreen_.IntentBuilder_> {

    private androidx.fragment.app.Fragment fragmentSupport_;
    private Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, ThematicSearchAZScreen_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), ThematicSearchAZScreen_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), ThematicSearchAZScreen_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A support fragment is tried first, then a platform fragment, then an Activity context; a
      // context that is not an Activity falls back to startActivity, where requestCode is not used
      // and no result comes back.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_ != null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      // The returned starter wraps the builder's context.
      return new PostActivityStarter(context);
    }

  }

}
