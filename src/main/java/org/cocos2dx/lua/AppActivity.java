/*
 * onCreate calls super first, so the Unity player is set up before anything else. It then
 * registers the activity with MyApplication and starts MarsUtil, statistics and ads with it.
 * Finally it lays the splash over everything and hands it to MarsUtil, which later closes it.
 * onActivityResult passes every result on so that a web layer can pick out its file-chooser
 * answer.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.maplehouse.gp.ichat.aa.R;
import com.torsavio.avgchapters.MarsUtil;
import com.torsavio.avgchapters.MopubAdMgr;
import com.torsavio.avgchapters.MyApplication;
import com.torsavio.avgchapters.statistics.StatisticHelper;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The launcher activity: Unity's game runs in it, the native helpers start with it, and its splash
 * stays over the game until Unity closes it.
 */
public class AppActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getApplication().SetAppActivity(this);
        MarsUtil.init(this);
        StatisticHelper.init(this);
        MopubAdMgr.init(this);

        // It is inflated with no parent, so the layout params given to addContentView decide its
        // size.
        ViewGroup splash = (ViewGroup) getLayoutInflater().inflate(R.layout.splash, null);
        // addContentView adds the splash on top of the existing content, so it is drawn above the
        // game view.
        addContentView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        MarsUtil.ShowAndroidView(splash, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned flag is ignored, and results for other requests pass through without
        // effect.
        MarsUtil.HandleWebViewActivityResult(requestCode, resultCode, data);
    }
}
