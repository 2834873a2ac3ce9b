/*
 * Adds the view plumbing for AlternativeEmissionItemFragment: it inflates the layout, looks up
 * each annotated view once the view exists, wires the root click to clickRoot and then calls
 * afterViews. The sequence runs from onCreate, which registers this fragment with its own
 * notifier, through onCreateView, which inflates, to onViewCreated, which fires onViewChanged. It
 * also moves setData onto the main thread and clears all view references when the view is
 * destroyed.
 */
package com.sytenex.radio.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytenex.radio.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlternativeEmissionItemFragment_
  extends AlternativeEmissionItemFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Notifier owned by this instance; onViewCreated fires it so that onViewChanged binds this
   * fragment's own views.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;
  /**
   * Per-instance store behind getBean and putBean, keyed by class; a later put for the same class
   * replaces the earlier bean.
   */
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static notifier is swapped for this instance's own while init_ runs, so registration
    // lands on it; restoring the previous one afterwards leaves other components untouched.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    View view = contentView_;
    // Before onCreateView and after onDestroyView there is no view, so every lookup returns null.
    if (view == null) {
      return null;
    }
    return (T) view.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // Inflates the annotated layout when the parent supplies no view; attachToRoot false leaves
    // attaching to the fragment manager.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.alternative_emission_item_fragment, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Every view field is cleared so no stale views survive until a later onCreateView, when
    // onViewChanged fills them again.
    contentView_ = null;
    mSpecialEmissionLayout1 = null;
    mSpecialEmissionText1 = null;
    mImage1 = null;
    mPlay1 = null;
    mImgPlayVideo1 = null;
    mSpecialEmissionLayout2 = null;
    mSpecialEmissionTopText2 = null;
    mSpecialEmissionText2 = null;
    mImage2 = null;
    mPlay2 = null;
    mSpecialEmissionLayout3 = null;
    mSpecialEmissionText3 = null;
    mPlay3 = null;
    mSpecialEmissionLayout4 = null;
    mSpecialEmissionTopText4 = null;
    mSpecialEmissionText4 = null;
    mPlay4 = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding happens only after the base class has handled the new view.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getBean(Class<T> clazz) {
    return (T) beans_.get(clazz);
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Views absent from the layout come back null and are assigned as null.
    mSpecialEmissionLayout1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.special_emission_layout1));
    mSpecialEmissionText1 = ((TextView) hasViews.internalFindViewById(R.id.special_emission_text1));
    mImage1 = ((ImageView) hasViews.internalFindViewById(R.id.img1));
    mPlay1 = ((ImageView) hasViews.internalFindViewById(R.id.special_emission_play1));
    mImgPlayVideo1 = ((ImageView) hasViews.internalFindViewById(R.id.img_play_video1));
    mSpecialEmissionLayout2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.special_emission_layout2));
    mSpecialEmissionTopText2 = ((TextView) hasViews.internalFindViewById(R.id.special_emission_top_text2));
    mSpecialEmissionText2 = ((TextView) hasViews.internalFindViewById(R.id.special_emission_text2));
    mImage2 = ((ImageView) hasViews.internalFindViewById(R.id.img2));
    mPlay2 = ((ImageView) hasViews.internalFindViewById(R.id.special_emission_play2));
    mSpecialEmissionLayout3 = ((RelativeLayout) hasViews.internalFindViewById(R.id.special_emission_layout3));
    mSpecialEmissionText3 = ((TextView) hasViews.internalFindViewById(R.id.special_emission_text3));
    mPlay3 = ((ImageView) hasViews.internalFindViewById(R.id.special_emission_play3));
    mSpecialEmissionLayout4 = ((RelativeLayout) hasViews.internalFindViewById(R.id.special_emission_layout4));
    mSpecialEmissionTopText4 = ((TextView) hasViews.internalFindViewById(R.id.special_emission_top_text4));
    mSpecialEmissionText4 = ((TextView) hasViews.internalFindViewById(R.id.special_emission_text4));
    mPlay4 = ((ImageView) hasViews.internalFindViewById(R.id.special_emission_play4));
    // The click listener is attached only when the root view exists.
    View view_alternative_emission_item_root = hasViews.internalFindViewById(R.id.alternative_emission_item_root);
    if (view_alternative_emission_item_root!= null) {
      view_alternative_emission_item_root.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          AlternativeEmissionItemFragment_.this.clickRoot();
        }

      }
      );
    }
    // afterViews runs last, so every field above is already bound when it checks its data.
    afterViews();
  }

  @Override
  public void setData() {
    // The parent's setData is handed to UiThreadExecutor with zero delay, so its body runs on the
    // main thread whichever thread calls it.
    UiThreadExecutor.runTask("", new Runnable() {

      @Override
      public void run() {
        AlternativeEmissionItemFragment_.super.setData();
      }

    }
    , 0);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, AlternativeEmissionItemFragment> {


    @Override
    public AlternativeEmissionItemFragment build() {
      AlternativeEmissionItemFragment_ fragment_ = new AlternativeEmissionItemFragment_();
      // Arguments collected by the builder become the fragment's arguments bundle.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
