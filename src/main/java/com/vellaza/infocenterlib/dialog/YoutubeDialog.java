package com.vellaza.infocenterlib.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Plays one YouTube video (arg youtube_id) in its embed player; a platform DialogFragment, as
 * PageGActivity shows it through getFragmentManager().
 */
public class YoutubeDialog extends DialogFragment {

    public static YoutubeDialog newInstance(Context context) {
        return new YoutubeDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView player = new WebView(getActivity());
        player.getSettings().setJavaScriptEnabled(true);
        player.loadUrl("https://www.youtube.com/embed/" + getArguments().getString("youtube_id"));
        return player;
    }
}
