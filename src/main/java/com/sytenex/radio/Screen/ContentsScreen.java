/*
 * Shows a program's content as pages in a ViewPager with tabs, where the viewType extra selects
 * both the title and the section list given to ContentsItemViewPagerAdapter. afterViews sets up
 * casting, fills the title texts, then requests content. Section mode loads sections
 * asynchronously through GetProgramSectionsTask and falls back to a single multimedia page when
 * none arrive, while the other modes build their sections locally. Page selection reports a screen
 * view and starts mark collection under a name built from the program and section titles, and item
 * clicks open a custom tab or NewsDetailScreen.
 */
package com.sytenex.radio.Screen;

import android.view.View;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sytenex.radio.Adapter.ContentsItemViewPagerAdapter;
import com.sytenex.radio.Interfaces.IOnContentScreenItemSelectedListener;
import com.sytenex.radio.Interfaces.IOnProgramSectionsReceived;
import com.sytenex.radio.ParseObjects.RtveJson.ApiItem;
import com.sytenex.radio.R;
import com.sytenex.radio.Singleton.KeepWatchingReferences;
import com.sytenex.radio.Singleton.RelatedNewsSingleton;
import com.sytenex.radio.Tasks.GetProgramSectionsTask;
import com.sytenex.radio.Utils.CustomTabsUtils;
import com.sytenex.radio.Utils.DeviceUtils;
import com.sytenex.radio.Utils.MarkCollectorUtils;
import com.sytenex.radio.Utils.MultimediaTypeUtils;
import com.sytenex.radio.Utils.StatsManagerUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Fields marked ViewById and Extra are bound before afterViews runs, and program and viewType come
 * from the launching intent.
 */
@EActivity(R.layout.contents_screen)
public class ContentsScreen extends MediaScreen implements IOnContentScreenItemSelectedListener, ViewPager.OnPageChangeListener{

    @ViewById(R.id.contents_view_pager)
    public ViewPager mPager;
    @ViewById(R.id.contents_tab_layout)
    public TabLayout mTabLayout;
    @ViewById(R.id.contents_title_text)
    public TextView mTvTitle;
    @ViewById(R.id.contents_header_text)
    public TextView mTvHeaderText;
    @ViewById(R.id.contents_fragment_no_content)
    public TextView mTvNoContent;

    /**
     * program may be null; the header is then empty and onPageSelected reports nothing.
     */
    @Extra("rtve.tablet.android.sections_screen_program")
    public ApiItem program;
    @Extra("rtve.tablet.android.sections_screen_view_type")
    public int viewType;

    /**
     * The adapter is created once in initViewPager and reused on later calls; mSections holds the
     * sections the pages are built from.
     */
    private ContentsItemViewPagerAdapter mPagerAdapter;
    private List<ApiItem> mSections;

    /**
     * Values for viewType. requestViewContent has no case for MULTIMEDIAS; that mode is only
     * reached when section loading returns nothing.
     */
    public @interface VIEW_TYPE {
        int SECTION_CONTENT = 0;
        int OTHER_CONTENT = 1;
        int MULTIMEDIAS = 2;
        int NOTICIAS = 3;
    }

    @AfterViews
    public void afterViews() {
        // mMediaRouteButton is assigned before setupCasty is called.
        mMediaRouteButton = (MediaRouteButton) findViewById(R.id.castButton);
        setupCasty();
        initView();
        requestViewContent();
    }

    private void requestViewContent() {
        // Only SECTION_CONTENT loads asynchronously. MULTIMEDIAS or any unlisted value requests
        // nothing, so no adapter is set.
        switch (viewType) {
            case VIEW_TYPE.SECTION_CONTENT:
                requestSectionsForProgram(program);
                break;
            case VIEW_TYPE.OTHER_CONTENT:
                requestOtherContents();
                break;
            case VIEW_TYPE.NOTICIAS:
                requestNews();
            default:
                break;
        }
    }

    private void initView() {
        // Stays empty for MULTIMEDIAS or unlisted modes.
        String title = "";
        switch (viewType) {
            case VIEW_TYPE.SECTION_CONTENT:
                title = getResources().getString(R.string.content_by_sections);
                break;
            case VIEW_TYPE.OTHER_CONTENT:
                title = getResources().getString(R.string.other_contents);
                break;
            case VIEW_TYPE.NOTICIAS:
                title = getResources().getString(R.string.news);
                break;
            default:
                break;
        }
        mTvTitle.setText(title);
        mTvHeaderText.setText(program != null ? program.getShortTitle() : "");
    }

    @Click(2131296486)
    public void onClose() {
        finish();
    }

    private void requestSectionsForProgram(ApiItem program) {
        // On success the received sections become both the tabs and the pages.
        new GetProgramSectionsTask(program, this, new IOnProgramSectionsReceived() {
            @Override
            public void onSectionsReceived(List<ApiItem> sections) {
                mSections = sections;
                initTabLayout();
                initViewPager();
            }

            @Override
            public void onNothingReceived() {
                mSections = null;
                if(viewType == VIEW_TYPE.SECTION_CONTENT) {
                    viewType = VIEW_TYPE.MULTIMEDIAS;
                    requestMultimedia();
                }else {
                    mTvNoContent.setVisibility(View.VISIBLE);
                }
            }
        }).execute();
    }

    private void requestOtherContents() {
        // Sections come from all multimedia types, not from the program.
        mSections = MultimediaTypeUtils.newSectionListFromTypes(MultimediaTypeUtils.MultimediaType.ALL_TYPES);
        initTabLayout();
        initViewPager();
    }

    private void requestMultimedia() {
        // There is only one page, so the tabs are hidden.
        mTabLayout.setVisibility(View.GONE);
        mSections = new ArrayList<>();
        ApiItem section = new ApiItem();
        section.setTitle(getString(R.string.multimedias));
        mSections.add(section);
        initViewPager();
    }

    private void requestNews() {
        mTabLayout.setVisibility(View.GONE);
        mSections = new ArrayList<>();
        ApiItem section = new ApiItem();
        section.setTitle(getString(R.string.news));
        mSections.add(section);
        initViewPager();
    }

    private void initTabLayout() {
        // Adds one tab per section, in list order, titled with the section title.
        for (ApiItem section: mSections ) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setText(section.getTitle());
            tab.setTag(tab);
            mTabLayout.addTab(tab);
        }
    }

    private void initViewPager() {
        // The adapter is built only on the first call; later calls just attach it again. For
        // OTHER_CONTENT the section list is rebuilt from all multimedia types before the adapter
        // is made.
        if (mPagerAdapter == null) {
            switch (viewType) {
                case VIEW_TYPE.SECTION_CONTENT:
                case VIEW_TYPE.MULTIMEDIAS:
                    mPagerAdapter = new ContentsItemViewPagerAdapter(program, viewType, getSupportFragmentManager(), mSections, this);
                    break;
                case VIEW_TYPE.OTHER_CONTENT:
                    mSections = MultimediaTypeUtils.newSectionListFromTypes(MultimediaTypeUtils.MultimediaType.ALL_TYPES);
                    mPagerAdapter = new ContentsItemViewPagerAdapter(program, viewType, getSupportFragmentManager(), mSections, this);
                    break;
                case VIEW_TYPE.NOTICIAS:
                    mPagerAdapter = new ContentsItemViewPagerAdapter(program, viewType, getSupportFragmentManager(), mSections, this);
                default:
                    break;
            }
        }
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(this);
        mTabLayout.setupWithViewPager(mPager);
        // Reports the first page right after setup, without waiting for the user to change pages.
        onPageSelected(0);
    }

    @Override
    public void onSectionMediaClick(ApiItem section, ApiItem section_media) {
        // The content type is compared ignoring case, so "Video" also clears the keep-watching
        // references.
        if (section_media != null && section_media.getItemContentType().equalsIgnoreCase("video")) {
            KeepWatchingReferences.setApiItem(null);
            KeepWatchingReferences.setSEASON(null);
        }
    }

    @Override
    public void onNewsItemClick(ApiItem program, ApiItem selectedItem, List<ApiItem> allNews ) {
        if(null != selectedItem) {
            // Fake items open their title URL in a custom tab. Other items open NewsDetailScreen,
            // and on tablets the full news list is stored in RelatedNewsSingleton before that
            // screen starts.
            if (selectedItem.isFake()) {
                CustomTabsUtils.launchCustomTabItem(this, selectedItem.getTitleUrl());
            } else {
                NewsDetailScreen_.IntentBuilder_ intent = NewsDetailScreen_.intent(this);
                if (DeviceUtils.isTablet(this)) {
                    RelatedNewsSingleton.setRaletadNews(allNews);
                }
                intent.mItem(selectedItem).start();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        String section_text = null;
        String program_text = null;
        // Nothing is reported if the adapter, program, page title or short title is missing. For
        // program short title A on page B, SECTION_CONTENT reports "A - Secciones - B",
        // OTHER_CONTENT reports "A - B", and NOTICIAS reports "A - Noticias" whatever the page.
        if(mPagerAdapter != null && program != null) {
            if(mPagerAdapter.getPageTitle(position) != null) {
                section_text = mPagerAdapter.getPageTitle(position).toString();
            }
            program_text = program.getShortTitle();
            if(section_text == null || program_text == null) return;
            switch (viewType) {
                case VIEW_TYPE.SECTION_CONTENT:
                    StatsManagerUtils.sendScreenView(this, program_text + " - " + "Secciones" + " - " + section_text, program);
                    MarkCollectorUtils.initMarkCollector(this, program_text + " - " + "Secciones" + " - " + section_text, program, false);
                    break;
                case VIEW_TYPE.OTHER_CONTENT:
                    StatsManagerUtils.sendScreenView(this, program_text + " - " + section_text, program);
                    MarkCollectorUtils.initMarkCollector(this, program_text + " - " + section_text, program, false);
                    break;
                case VIEW_TYPE.NOTICIAS:
                    StatsManagerUtils.sendScreenView(this, program_text + " - " + "Noticias", program);
                    MarkCollectorUtils.initMarkCollector(this, program_text + " - " + "Noticias", program, false);
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) { }
}
