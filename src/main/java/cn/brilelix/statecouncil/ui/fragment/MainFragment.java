/*
 * Hosts a tab bar and swaps the child screens shown in R.id.content as tabs are checked. Each
 * check opens one transaction, hides every tab fragment found by its TAG, and shows the chosen
 * one. A tab is added on first use, so later switches reuse the same instance and its state. For
 * four of the tabs a URL prefix test picks between a native fragment and a WebviewFragment_ on
 * that URL. With the constant strings in the code, the home, interaction and service tabs get
 * their native fragments and the GoJiaoqu tab gets the web view.
 */
package cn.brilelix.statecouncil.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;
import cn.brilelix.statecouncil.ui.fragment.gojiaoqu.GoJiaoquFragment;
import cn.brilelix.statecouncil.ui.fragment.gojiaoqu.GoJiaoquFragment_;
import cn.brilelix.statecouncil.ui.fragment.home.HomeFragment;
import cn.brilelix.statecouncil.ui.fragment.home.HomeFragment_;
import cn.brilelix.statecouncil.ui.fragment.information.InformationFragment;
import cn.brilelix.statecouncil.ui.fragment.information.InformationFragment_;
import cn.brilelix.statecouncil.ui.fragment.interaction.InteractionFragment;
import cn.brilelix.statecouncil.ui.fragment.interaction.InteractionFragment_;
import cn.brilelix.statecouncil.ui.fragment.service.ServiceFragment;
import cn.brilelix.statecouncil.ui.fragment.service.ServiceFragment_;
import cn.brilelix.statecouncil.ui.view.MyTabView;
import cn.brilelix.statecouncil.util.Loger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main)
public class MainFragment extends BaseFragment {

    public static String TAG = MainFragment.class.getName();

    /**
     * This is the activity's manager, not a child manager, so the tab fragments and their tags
     * live at activity level.
     */
    private FragmentManager mManager;

    @ViewById
    MyTabView tabview;

    @AfterViews
    void setViews() {
        mManager = getActivity().getSupportFragmentManager();
        tabview.setOnCheckedChangeListener(new MyTabView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int _Id) {
                FragmentTransaction transaction = mManager.beginTransaction();
                // Looked up again on each switch; null means that tab has not been added yet.
                Fragment mHomeFragment = mManager.findFragmentByTag(HomeFragment.TAG);
                Fragment mInteractionFragment = mManager.findFragmentByTag(InteractionFragment.TAG);
                Fragment mServiceFragment = mManager.findFragmentByTag(ServiceFragment.TAG);
                Fragment mInformationFragment = mManager.findFragmentByTag(InformationFragment.TAG);
                Fragment mGoJiaoquFragment = mManager.findFragmentByTag(GoJiaoquFragment.TAG);
                // Hiding all five first leaves only the chosen tab visible once the transaction
                // commits.
                hideFragment(transaction, mHomeFragment, mInteractionFragment, mServiceFragment, mInformationFragment, mGoJiaoquFragment);
                switch (_Id) {
                    case R.id.homeTab:
                        // This URL starts with the prefix, so the test is false and the native
                        // HomeFragment_ branch runs.
                        if (!"http://www.city-portal.example/mobile/getConfigList?siteId=2653861&nav=2".startsWith("http://www.city-portal.example/mobile")) {
                            // The new-fragment argument is built on every switch but only used
                            // when no fragment has this tag yet.
                            showFragment(transaction, mHomeFragment, getWebFragmnet("http://www.city-portal.example/mobile/getConfigList?siteId=2653861&nav=2"), HomeFragment.TAG);
                        } else {
                            showFragment(transaction, mHomeFragment, new HomeFragment_(), HomeFragment.TAG);
                        }
                        break;
                    case R.id.connectTab:
                        // This URL also starts with the prefix, so the native InteractionFragment_
                        // is used.
                        if (!"http://www.city-portal.example/mobile/getInteractionConfigListCZ?siteId=2653861&orderType=2&isReply=0".startsWith("http://www.city-portal.example/mobile")) {
                            showFragment(transaction, mInteractionFragment, getWebFragmnet("http://www.city-portal.example/mobile/getInteractionConfigListCZ?siteId=2653861&orderType=2&isReply=0"), InteractionFragment.TAG);
                        } else {
                            showFragment(transaction, mInteractionFragment, new InteractionFragment_(), InteractionFragment.TAG);
                        }
                        break;
                    case R.id.serviceTab:
                        // This URL matches the prefix too, so the native ServiceFragment_ is used.
                        if (!"http://www.city-portal.example/mobile/getOnlineWorkConfigList?siteId=2653861".startsWith("http://www.city-portal.example/mobile")) {
                            showFragment(transaction, mServiceFragment, getWebFragmnet("http://www.city-portal.example/mobile/getOnlineWorkConfigList?siteId=2653861"), ServiceFragment.TAG);
                        } else {
                            showFragment(transaction, mServiceFragment, new ServiceFragment_(), ServiceFragment.TAG);
                        }
                        break;
                    case R.id.informationTab:
                        // The information tab has no URL test and always uses its native fragment.
                        showFragment(transaction, mInformationFragment, new InformationFragment_(), InformationFragment.TAG);
                        break;
                    case R.id.goJiaoQuTab:
                        // This URL is on a different host from the prefix, so the web fragment is
                        // used. It is stored under GoJiaoquFragment.TAG, so later lookups by that
                        // tag return the WebviewFragment_.
                        if (!"http://www.district-portal.example/mobile/getMobileInfoList?siteId=2653861&columnId=3900639".startsWith("http://www.city-portal.example/mobile")) {
                            showFragment(transaction, mGoJiaoquFragment, getWebFragmnet("http://www.district-portal.example/mobile/getMobileInfoList?siteId=2653861&columnId=3900639"), GoJiaoquFragment.TAG);
                        } else {
                            showFragment(transaction, mGoJiaoquFragment, new GoJiaoquFragment_(), GoJiaoquFragment.TAG);
                        }
                        break;
                }
                // A single commit applies all the hides and the show together.
                transaction.commit();
            }


        });
        // The home tab is the initial selection.
        tabview.setOnChecked(R.id.homeTab);
    }

    /**
     * Builds a WebviewFragment_ whose arguments carry the page under "_url" and a fixed value
     * under "_date".
     */
    private Fragment getWebFragmnet(String url) {
        Fragment fragment = new WebviewFragment_();
        Bundle b = new Bundle();
        b.putString("_url", url);
        b.putString("_date", "CancelFavourit");
        Loger.d(b);
        fragment.setArguments(b);
        return fragment;
    }


    //隐藏所有fragment
    private void hideFragment(FragmentTransaction ft, Fragment... fragments) {
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                ft.hide(fragment);
            }
        }
    }

    private void showFragment(FragmentTransaction ft, Fragment fragment, Fragment bFragment, String tag) {
        // Adds the new instance only on a tab's first visit; otherwise the existing one is
        // re-shown and bFragment is dropped unused.
        if (fragment == null) {
            ft.add(R.id.content, bFragment, tag);
        } else {
            ft.show(fragment);
        }
    }
}
