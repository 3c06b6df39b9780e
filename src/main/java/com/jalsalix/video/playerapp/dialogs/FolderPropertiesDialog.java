/*
 * Shows a folder's name, parent location, total duration, total size and file count in a centred
 * dialog. The constructor stores the FolderItem and calls show(), which runs onCreate to inflate
 * the layout, bind the fields and set the width; any click on the OK button closes it.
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
import com.jalsalix.video.playerapp.models.FolderItem;
import com.jalsalix.video.playerapp.utils.DialogFactory;

public class FolderPropertiesDialog extends Dialog implements  View.OnClickListener {

    public Activity activity;
    FolderItem folderInfo;

    /**
     * The dialog shows itself at once, so callers only construct it.
     */
    public FolderPropertiesDialog(Activity a, FolderItem fldrInfo) {
        super(a);
        activity = a;
        folderInfo =  fldrInfo;
        show();
    }

    public void setDialogWidth(){
        //Centering dialog box on screen
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        //setting width to app screen width - 8%
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the screen width minus 8% in integer pixels, e.g. 1080 gives 1080 - 86 = 994.
        params.width = activity.getResources().getDisplayMetrics().widthPixels - (8 * activity.getResources().getDisplayMetrics().widthPixels) / 100;
        getWindow().setAttributes(params);
    }

    public void bindFolderInfo(FolderItem folderInfo) {

        ((TextView) findViewById(R.id.dialog_title)).setText(folderInfo.getName());
        ((TextView) findViewById(R.id.file_location)).setText(folderInfo.getPath().substring(0, folderInfo.getPath().lastIndexOf("/")));

        String duration = DialogFactory.formatDuration(folderInfo.getTotalDuration());
        ((TextView) findViewById(R.id.file_duration)).setText(duration);

        String size = DialogFactory.formatSize(folderInfo.getTotalSize());
        ((TextView) findViewById(R.id.file_size)).setText(size);

        ((TextView) findViewById(R.id.no_of_files)).setText(folderInfo.getCount() + "");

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
        setContentView(R.layout.media_folder_properties_dialog);
        findViewById(R.id.ok_button).setOnClickListener(this);

        //binding folder info
        bindFolderInfo(folderInfo);

        setDialogWidth();

        //allowing the dialog to be cancelled
        setCancelable(true);

    }
}
