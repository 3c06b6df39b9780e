/*
 * Shows one video's name, path, duration, size and resolution in a centred dialog, using strings
 * already prepared in a VideoInfo. The constructor stores the data and calls show(), which runs
 * onCreate to inflate the layout, bind the fields and set the width; the OK button closes it.
 */
package com.jalsalix.video.playerapp.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalsalix.video.playerapp.R;
import com.jalsalix.video.playerapp.models.VideoInfo;

public class MediaFilePropertiesDialog extends Dialog implements  View.OnClickListener {

    public Activity activity;
    VideoInfo fileInfo;

    /**
     * The dialog shows itself at once, so callers only construct it.
     */
    public MediaFilePropertiesDialog(Activity a, VideoInfo videoInfo) {
        super(a);
        activity = a;
        fileInfo =  videoInfo;
        show();
    }

    public void setDialogWidth(){
        //Centering dialog box on screen
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        //setting width to app screen width - 8%
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the screen width minus 8% in integer pixels, e.g. 720 gives 720 - 57 = 663.
        params.width = activity.getResources().getDisplayMetrics().widthPixels - (8 * activity.getResources().getDisplayMetrics().widthPixels) / 100;
        getWindow().setAttributes(params);
    }

    /**
     * The title is the file name without its extension, e.g. "clip.mp4" gives "clip"; the other
     * fields show the VideoInfo strings as they are.
     */
    public void bindFileInfo(VideoInfo videoInfo) {
        ((TextView) findViewById(R.id.dialog_title)).setText
                (videoInfo.getFileName().substring(0, videoInfo.getFileName().lastIndexOf(".")));
        ((TextView) findViewById(R.id.file_name)).setText(videoInfo.getFileName());
        ((TextView) findViewById(R.id.file_location)).setText(videoInfo.getFilePath());
        ((TextView) findViewById(R.id.file_duration)).setText(videoInfo.getDuration());
        ((TextView) findViewById(R.id.file_size)).setText(videoInfo.getSize());
        ((TextView) findViewById(R.id.file_resolution)).setText(videoInfo.getResolution());
    }

    @Override
    public void onClick(View v) {
        // The OK button, the only view given this listener, closes the dialog.
        switch (v.getId()) {
            case R.id.ok_button:
                break;

        }
        dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Removing title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content is set.
        setContentView(R.layout.media_file_properties_dialog);
        findViewById(R.id.ok_button).setOnClickListener(this);

        //binding file info
        bindFileInfo(fileInfo);

        setDialogWidth();

        //allowing the dialog to be cancelled
        setCancelable(true);

    }
}
