/*
 * The dialog field is set in onPreExecute on the UI thread before the background work starts, and
 * onPostExecute and both onCancelled methods rely on that. execute must receive at least one view,
 * or views[0] throws in the background. As with any AsyncTask, each instance runs once.
 */
package com.github.valvarex.cutout.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.github.valvarex.cutout.ShareActivity;

import java.io.File;

/**
 * Shows a progress dialog, saves views[0] with ImgUtil.savePic on a worker thread, then opens
 * ShareActivity on the saved file, or tells that the save failed.
 */
public class SaveImageTaskTest extends AsyncTask<View, Void, File> {
    private Context context;


    public SaveImageTaskTest(Context context) {
        this.context = context;
    }
    private Dialog dialog;


    @Override
    protected File doInBackground(View... views) {
        // Only the first view is saved; on success savePic posts its own toast as well, so two
        // toasts appear.
        return ImgUtil.savePic(views[0],context);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // A cancelled task never reaches onPostExecute, so the dialog is closed here.
        dialog.dismiss();
    }

    @Override
    protected void onCancelled(File s) {
        super.onCancelled(s);
        dialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = getLoadingDialog(context, "Downloading", false);
        dialog.show();
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        dialog.dismiss();
        // savePic returns null when the picture could not be taken or written: nothing to share.
        if (file == null) {
            Toast.makeText(context, "Save Image Fail!", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(context, "Download sucsess!", Toast.LENGTH_SHORT).show();
        // The intent targets ShareActivity through the application context, but it is started from
        // the given context.
        Intent intent = new Intent(context.getApplicationContext(), ShareActivity.class);
        Uri uriNgAnh = Uri.fromFile(file);
        intent.putExtra("CUTOUT_EXTRA_RESULT", uriNgAnh.toString());
        intent.putExtra("DATA", uriNgAnh.getPath());
        context.startActivity(intent);
    }

    private Dialog getLoadingDialog(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        // Passing false stops Back from closing the dialog while the save is running.
        dialog.setCancelable(cancelable);
        dialog.setMessage(message);
        return dialog;
    }
}
