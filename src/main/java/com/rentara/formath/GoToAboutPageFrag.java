/*
 * About-screen fragment that shows the app's version name, opens a privacy-policy web page on tap
 * and offers a plain-text share of a store link. onCreateView inflates the layout, finds the views
 * and wires the share button. onActivityCreated then calls initView, which depends on those views
 * already being found.
 */
package com.rentara.formath;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GoToAboutPageFrag extends Fragment {

    private RelativeLayout adContainer;

    private TextView versionText, privacyText, shareText;
    Context context;
    View rootView;

    /**
     * Returns an empty string when the lookup throws NameNotFoundException. Otherwise it returns
     * versionName as the package manager reports it.
     */
    public static String getVersionName(Context context) {
        String version = "";

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Any exception from startActivity, such as having no app for the view intent, is swallowed,
     * so the tap then does nothing.
     */
    private void openPrivacyPolicy() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("https://maker.example/info/");
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception ex) {
        }
    }

    protected void initView() {
        // The context field is filled here. The share listener reads it, so a share tap before
        // onActivityCreated would find it unset.
        if (context == null) {
            context = getContext();
        }
        versionText.setText(getVersionName(context));
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPolicy();
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_go_to_about_page, container, false);
        versionText = rootView.findViewById(R.id.version);
        privacyText = rootView.findViewById(R.id.pravicy);
        adContainer = rootView.findViewById(R.id.show_adver);
        shareText = rootView.findViewById(R.id.share);
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The package name is appended as the id query value, so the link names this
                // installed package.
                String storeLink = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                intent.putExtra(Intent.EXTRA_SUBJECT, "VideoCall");
                intent.putExtra(Intent.EXTRA_TEXT, storeLink);
                // The chooser lets the user pick the target app each time instead of using a
                // remembered default.
                startActivity(Intent.createChooser(intent, "Shearing Option"));
            }
        });
        return rootView;
    }

}
