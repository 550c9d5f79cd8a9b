/*
 * Hosts the three main tabs and handles the back key. onCreate builds parallel lists of titles and
 * fragments. setupViewPager then binds them to a pager and tab strip through an adapter that reads
 * those lists by position. The first back press ever, tracked in shared preferences, opens a
 * rating dialog. Its choice decides between closing, opening an email draft and opening the store
 * page. Every later back press just finishes the activity.
 */
package com.rentara.formath.baseutil;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.rentara.formath.GoToAboutPageFrag;
import com.rentara.formath.OldFrag;
import com.rentara.formath.R;
import com.rentara.formath.RateDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用主界面
 */

public class MainActivity extends AppCompatActivity {
    /**标签布局*/
    private TabLayout tabLayout;
    /**页面滑动布局*/
    private ViewPager viewPager;
    /** 标题列表*/
    List<String> titles;
    /** Fragment列表*/
    List<Fragment> fragments;
    /** HomeFrag*/
    OldFrag oldFragment;
    /** VideoListFrag*/
    NewFrag newFragment;
    /** AbFrag*/
    GoToAboutPageFrag aboutFragment;

    /** 设置ViewPager*/
    private void setupViewPager() {
        tabLayout = findViewById(R.id.tablt);
        viewPager = findViewById(R.id.viewpg);
        // The adapter keeps no copies: count, pages and titles are read from the fields on each
        // call, so both lists must be filled before this runs and must stay the same length.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // Called after setAdapter so the tabs are created from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }
    /** 跳转到应用市场页面*/
    private void openMarketPage(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        try {
            // getLaunchIntentForPackage returns null when the store app has no launch intent, so
            // setAction then throws; the catch below only logs it and nothing opens.
            Intent goToMarket = context.getPackageManager().getLaunchIntentForPackage("com.android.vending").setAction("android.intent.action.VIEW");
            goToMarket.setData(uri);
            context.startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void exitApp() {
        this.finish();
    }
    /** 绑定布局及数据*/
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maian);

        oldFragment = new OldFrag();
        newFragment = new NewFrag();
        aboutFragment = new GoToAboutPageFrag();
        // Index i of titles names index i of fragments: Home is oldFragment, Funny is newFragment,
        // About is aboutFragment.
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        titles.add("Home");
        titles.add("Funny");
        titles.add("About");
        fragments.add(oldFragment);
        fragments.add(newFragment);
        fragments.add(aboutFragment);

        setupViewPager();
    }
    /** 点击返回键退出(返回键监听)*/
    private SharedPreferences openPrefs;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openPrefs = getSharedPreferences("a_open", MODE_PRIVATE);
            // Defaults to true, so the dialog appears on the first back press after install. The
            // flag is written false right away, before any choice is made, so even a cancel means
            // the dialog never shows again.
            boolean isFirstBack = openPrefs.getBoolean("first", true);
            if (isFirstBack) {
                openPrefs.edit().putBoolean("first", false).commit();
                RateDialog rateDialog = new RateDialog(this, isFirstBack);
                rateDialog.show();
                rateDialog.setOnRateListener(new RateDialog.RateListener() {
                    @Override
                    public void onCancel() {
                        exitApp();
                    }

                    @Override
                    public void onRate(int rate) {
                        // Worked mapping: rate 0 or 1 closes the activity, 2 to 4 open an email
                        // draft and leave the activity open, 5 or more open the store page.
                        if (rate <= 1) {
                            MainActivity.this.finish();
                        } else if (rate < 5) {
                            try {
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
                                startActivity(emailIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            openMarketPage(MainActivity.this);
                        }
                    }
                });
            } else {
                exitApp();
            }
            // Returning true consumes the key, so the default back handling never runs; the
            // activity closes only through exitApp or finish above.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
