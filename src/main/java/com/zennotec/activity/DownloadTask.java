package com.zennotec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.zennotec.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {
    public String downloadUrl = "", downloadFileName = "";
    private Context context;
    private static final String TAG = "Download Task";
    private Button buttonText;
    boolean isShare;

    public DownloadTask(Activity activity, boolean isShare, String videopath) {
        this.context = activity;
        this.isShare = isShare;
        this.downloadUrl = videopath;
        new DownloadingTask().execute();
    }

    private class DownloadingTask extends AsyncTask<Void, Void, Void> {
        File apkStorage = null;
        File outputfile = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(Void result) {
            Toast.makeText(context, outputfile != null ? "Download Video Successfully" : context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            if (isShare && outputfile != null) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/mp4");
                share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + "\n" + " CLICK HERE: https://play.google.com/store/apps/details?id=" + context.getPackageName());
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outputfile));
                context.startActivity(Intent.createChooser(share, "share"));
            }
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                URL url = new URL(downloadUrl);//Create Download URl
                HttpURLConnection c = (HttpURLConnection) url.openConnection();//Open Url Connection
                c.setRequestMethod("GET");//Set Request Method to "GET" since we are getting data
                c.connect();//connect the URL Connection
                String[] videos = downloadUrl.split("/");
                String fileName = videos[videos.length - 1];
                //create a new file, specifying the path, and the filename which we want to save the file as.
                outputfile = new File(Environment.getExternalStorageDirectory(), fileName);
                Log.e("OUTPUTFILe  :::", "" + outputfile);
                FileOutputStream fos = new FileOutputStream(outputfile);//this will be used to write the downloaded data into the file we created
                Log.e("OUTPUT  :::", "" + fos);
                InputStream is = c.getInputStream();//this will be used in reading the data from the internet
                byte[] buffer = new byte[4096];//variable to store temporary data.
                int len1 = 0;//variable to store the length of the current read data.
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);//till we have data from the internet
                }
                fos.close();//close the output stream when finished
                is.close();
                Log.e("DOWNLOADVIDEO  :::::", " ");
            } catch (Exception e) {
                e.printStackTrace();
                outputfile = null;
            }
            return null;
        }
    }
}
