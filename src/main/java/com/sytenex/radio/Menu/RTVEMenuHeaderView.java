/*
 * Shows the side-menu header: either the signed-in user's stored name and avatar, or a
 * login/register prompt, depending on whether the Gigya session is valid. A tap on the name
 * toggles MainScreen's profile container when signed in; otherwise it opens a Gigya screen set for
 * login. On login, a display name and photo URL are taken from the account profile and saved in
 * PreferencesManager. On logout, both saved values are removed. In each case MainScreen's header
 * and lateral menu are then refreshed, so the stored preferences are the state that refreshView
 * reads back.
 */
package com.sytenex.radio.Menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.GigyaPluginCallback;
import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.account.models.Profile;
import com.gigya.android.sdk.session.SessionInfo;
import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;
import com.sytenex.radio.R;
import com.sytenex.radio.RNEGlide;
import com.sytenex.radio.Screen.MainScreen;
import com.sytenex.radio.Storage.PreferencesManager;
import com.sytenex.radio.Utils.InternetUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.rtve_menu_header_view)
public class RTVEMenuHeaderView extends RelativeLayout {

    /**
     * Set in afterViews from getContext() and null until then, so refreshView and the click
     * handler depend on afterViews having run first.
     */
    private Context mContext;

    @ViewById(R.id.profile_user)
    public TextView mProfileUserText;

    @ViewById(R.id.profile_image)
    public CircleImageView mProfileImage;

    public RTVEMenuHeaderView(Context context) {
        super(context);
    }

    public RTVEMenuHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RTVEMenuHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs once the layout's views are bound. The context must be cached before refreshView,
     * because refreshView reads mContext for strings and image loading.
     */
    @AfterViews
    public void afterViews() {
        mContext = getContext();

        refreshView();
    }

    @Click(R.id.profile_user)
    public void clickProfileUser() {
        // When checkInternet returns false, this method does nothing further.
        if (InternetUtils.checkInternet(mContext, true)) {
            final Gigya instance = Gigya.getInstance();
            if (instance != null) {
                SessionInfo session = Gigya.getInstance().getSession();
                // A valid session means the user is signed in, so the tap toggles MainScreen's
                // profile container instead of opening login. With any other kind of context the
                // tap has no effect.
                if (session != null && session.isValid()) {
                    if (mContext instanceof MainScreen) {
                        ((MainScreen) mContext).setProfileContainerVisibility(!((MainScreen) mContext).getProfileContainerVisibility());
                    }
                } else {
                    // Parameters handed to the screen set; only the language is set.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("lang", "es");
                    instance.showScreenSet("RTVE-RegistrationLogin-mobile", false, params, new GigyaPluginCallback() {
                        @Override
                        public void onLogin(@NonNull Object account) {
                            if (account instanceof GigyaAccount) {
                                if (mContext instanceof MainScreen) {
                                    // Callback on login - get account.
                                    Profile profile = ((GigyaAccount) account).getProfile();
                                    // Takes the first non-null of nickname, username, first name
                                    // and name, falling back to the gigya_without_username string.
                                    // For example, a profile with no nickname but a username saves
                                    // that username.
                                    if (profile != null) {
                                        String name = mContext.getString(R.string.gigya_without_username);
                                        if (profile.getNickName() != null) {
                                            name = profile.getNickName();
                                        } else if (profile.getUsername() != null) {
                                            name = profile.getUsername();
                                        } else if (profile.getFirstName() != null) {
                                            name = profile.getFirstName();
                                        } else if (profile.getName() != null) {
                                            name = profile.getName();
                                        }
                                        String profileImage = profile.getPhotoURL();
                                        if (name != null) {
                                            PreferencesManager.setString("com.sytenex.radio.key_user_name", name);
                                        }
                                        // Null values are not written, so a photo URL saved
                                        // earlier survives a login whose profile has none.
                                        if (profileImage != null) {
                                            PreferencesManager.setString("com.sytenex.radio.key_user_profile_image", profileImage);
                                        }

                                        ((MainScreen) mContext).mMenuHeaderView.refreshView();
                                        ((MainScreen) mContext).mMenuView.refreshLateralMenu();

                                    }
                                }
                            }
                            // The superclass handler runs on every login, including accounts that
                            // are not GigyaAccount and contexts that are not MainScreen.
                            super.onLogin(account);
                        }

                        @Override
                        public void onLogout() {
                            // Removing both keys makes refreshView fall back to its defaults. The
                            // refresh that follows also rebuilds the menu, so blocks that need
                            // registration drop out.
                            PreferencesManager.removeString("com.sytenex.radio.key_user_name");
                            PreferencesManager.removeString("com.sytenex.radio.key_user_profile_image");

                            ((MainScreen) mContext).mMenuHeaderView.refreshView();
                            ((MainScreen) mContext).mMenuView.refreshLateralMenu();

                            // The profile container belongs to the signed-in state, so it is
                            // closed if it is open.
                            if (((MainScreen) mContext).getProfileContainerVisibility()) {
                                ((MainScreen) mContext).setProfileContainerVisibility(false);
                            }
                            super.onLogout();
                        }

                        @Override
                        public void onError(GigyaPluginEvent event) {
                            super.onError(event);
                        }
                    });
                }
            }
        }
    }

    /**
     * Reads only the Gigya session and PreferencesManager, so it can be called at any time after
     * afterViews to resync the header. When Gigya.getInstance() is null, the view is left
     * unchanged.
     */
    public void refreshView() {
        Gigya instance = Gigya.getInstance();
        if (instance != null) {
            SessionInfo session = instance.getSession();
            if (session != null && session.isValid()) {
                // Falls back to the no_username string when no name was saved.
                mProfileUserText.setText(PreferencesManager.getString("com.sytenex.radio.key_user_name", mContext.getString(R.string.no_username)));
                String image = PreferencesManager.getString("com.sytenex.radio.key_user_profile_image", null);
                // With no saved image URL, the image view's visibility is not touched here and
                // keeps its current state.
                if(image != null){
                    RNEGlide.with(mContext).load(image).into(mProfileImage);
                    mProfileImage.setVisibility(View.VISIBLE);
                }
            } else {
                // Signed-out state: the login/register prompt is shown and the avatar is removed
                // from layout with GONE.
                mProfileUserText.setText(R.string.login_register);
                mProfileImage.setVisibility(View.GONE);
            }
        }
    }
}
