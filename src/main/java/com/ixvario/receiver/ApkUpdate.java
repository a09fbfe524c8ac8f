/*
 * Checks a server for a newer app version, offers or forces the update in a dialog, downloads the
 * APK with DownloadManager and launches the system installer. The constructor reads the installed
 * PackageInfo and registers a receiver for ACTION_DOWNLOAD_COMPLETE, so the owner must later call
 * unregisterReceiver. update() sends the version code through UserOpinionandheadlineRequest with
 * this object as the RequestHandler. requestsuccess(int) reads static SettingActivity fields to
 * pick a dialog, and that dialog's update button calls download(). download() stores the enqueued
 * id in downloadId; the receiver matches finished downloads against it and posts to
 * installHandler, which checks the APK signature before starting the install.
 */
package com.ixvario.receiver;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixvario.LeJuApplication;
import com.ixvario.activity.SettingActivity;
import com.ixvario.commonuse.RequestHandler;
import com.ixvario.donghua.Effectstype;
import com.ixvario.donghua.NiftyDialogBuilder;
import com.ixvario.network.UserOpinionandheadlineRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class ApkUpdate implements RequestHandler {
    /**
     * Obtained in download() and null until the first download is started.
     */
    DownloadManager dm;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs ApkUpdate, which must have one. It runs after the receiver sees this
     * instance's download finish. The file in the public folder is first checked by
     * isSignedLikeInstalled and deleted if the check fails, so a mismatched APK is not handed to
     * the installer.
     */
    Handler installHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("ApkUpdate", "intentInstall");
            Intent intentInstall = new Intent(Intent.ACTION_VIEW);
            Log.i("", "apk file=" + new File(apkFile).exists());
            // Rebuilds the same path download() wrote to: the public directory for dir plus
            // apkFile.
            File downloaded = new File(Environment.getExternalStoragePublicDirectory(dir), apkFile);
            if (!isSignedLikeInstalled(downloaded)) {
                Log.w("ApkUpdate", "downloaded apk does not match the installed package signature");
                downloaded.delete();
                return;
            }
            intentInstall.setDataAndType(Uri.fromFile(downloaded), "application/vnd.android.package-archive");
            intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentInstall);
        }
    };
    CheckUpdateReceiver receiver = new CheckUpdateReceiver();
    /**
     * -1 means no download has been enqueued yet. The receiver ignores completions whose id is -1
     * or differs from this value, so downloads started elsewhere do not trigger an install.
     */
    long downloadId = -1;
    /**
     * Copied from pinfo in the constructor and left at -1 if the package info could not be read;
     * getVersionCode() reads pinfo directly and gives 0 in that case instead.
     */
    int versionCode = -1;
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss");
    Date curDate = new Date(System.currentTimeMillis());

    /**
     * Computed once per ApkUpdate: the package name, a dot, the construction time formatted to the
     * second with formatter, then .apk. Every download() from the same instance reuses this name,
     * which is why download() deletes an existing file first.
     */
    private String apkFile = LeJuApplication.getInstance().getPackageName() + "." + formatter.format(curDate) + ".apk";

    // DownloadManager takes only a standard public folder from Android 10 on
    String dir = Environment.DIRECTORY_DOWNLOADS;
    Activity context;
    protected Effectstype effect;
    private NiftyDialogBuilder dialogBuilder;
    private PackageInfo pinfo;
    private UpdateCallBack updateCallBack;

    public ApkUpdate(Activity context, UpdateCallBack updateCallBack) {

        this.context = context;
        this.updateCallBack = updateCallBack;
        pinfo = getApkInfo();
        if (pinfo != null) {
            versionCode = pinfo.versionCode;
        }
        registerReceiver();
    }

    /**
     * Returns true when the public folder for dir already exists as a directory; otherwise it
     * returns the result of mkdirs(), which is false when creation fails or a plain file blocks
     * the path.
     */
    private boolean isFolderExist(String dir) {
        File folder = Environment.getExternalStoragePublicDirectory(dir);

        if (folder.exists() && folder.isDirectory()) {
            return true;
        } else {
            return folder.mkdirs();
        }
    }

    /**
     * Call at most once per registration, because Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered. After this call, finished
     * downloads no longer reach installHandler.
     */
    public void unregisterReceiver() {
        Log.i("ApkUpdate", "unregisterReceiver");
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }

    }

    /**
     * The constructor already calls this, so the receiver is listening as soon as the object
     * exists.
     */
    public void registerReceiver() {
        Log.i("ApkUpdate", "registerReceiver");

        if (receiver != null) {
            IntentFilter intentFilter = new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            context.registerReceiver(receiver, intentFilter);
        }

    }


    void download(String url) {
        Log.i("ApkUpdate", "download " + url);

        dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Request request = new Request(Uri.parse(url));

        // Allows both mobile data and Wi-Fi, including while roaming.
        request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(true);
        request.setDescription("更新新版本");
        request.setTitle("更新新版本");

        Log.i("ApkUpdate", "apkFile=" + apkFile);
        // remove an earlier download at the same destination
        File file = new File(Environment.getExternalStoragePublicDirectory(dir), apkFile);
        if (file.exists())
            file.delete();

        // Makes sure the target folder exists before DownloadManager is told to write there.
        isFolderExist(dir);
        request.setDestinationInExternalPublicDir(dir, apkFile);

        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type is looked up from the URL's file extension; a URL without a known
        // extension yields null here.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);
        // enqueue file
        downloadId = dm.enqueue(request);

    }

    /**
     * Reads the archive's package info with signatures and returns false if the file cannot be
     * parsed (null) or names a different package. It then compares the archive's signatures with
     * those of the installed package. Both arrays must be non-null, the archive's must be
     * non-empty, and Arrays.equals requires the same length and order, comparing entries with
     * Signature.equals. If the installed package is not found, NameNotFoundException makes the
     * result false.
     */
    private boolean isSignedLikeInstalled(File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = LeJuApplication.getInstance().getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !packageName.equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Uses the running app's own package name and returns null if NameNotFoundException is thrown;
     * the constructor and the version getters treat null as unknown.
     */
    private PackageInfo getApkInfo() {
        Log.i("ApkUpdate", "getApkInfo");
        PackageInfo info = null;
        try {
            PackageManager pm = context.getPackageManager();
            info = pm.getPackageInfo(LeJuApplication.getInstance().getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (NameNotFoundException e) {
        }
        return info;
    }

    /**
     * Returns 0 when pinfo is null, so update() then sends "0"; with a versionCode of 12 it sends
     * "12".
     */
    public int getVersionCode() {
        return pinfo != null ? pinfo.versionCode : 0;
    }

    public String getVersionName() {
        return pinfo != null ? pinfo.versionName : null;
    }

    /**
     * Sends the version code as a decimal string and passes this object as the RequestHandler.
     */
    public void update() {
        Log.i("ApkUpdate", "getVersionCode=" + getVersionCode());
        UserOpinionandheadlineRequest uoar = new UserOpinionandheadlineRequest();
        uoar.RequestCheckAppUpate("" + getVersionCode(), this);

    }

    /**
     * An inner class, so it can read downloadId and reach installHandler of the enclosing
     * instance.
     */
    class CheckUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("ApkUpdate", JSON.toJSONString(intent));
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id != -1 && id == downloadId) {
                    installHandler.sendEmptyMessage(0);
                }
            }

        }
    }

    /**
     * Left empty; of the RequestHandler callbacks, only requestsuccess(int) acts on anything.
     */
    @Override
    public void requestsuccess(ArrayList<Object> _messagelist) {

    }

    @Override
    public void requestsuccess(int opt, ArrayList<Object> _messagelist) {

    }

    /**
     * Only opt 5 is acted on. When SettingActivity.IsupdateVersion equals YES, ignoring case, the
     * dialog is built inside runOnUiThread. An updateMode of USER_SELECT_UPDATE gives a two-button
     * dialog, FORCE_UPDATE gives a single button, and any other mode shows nothing. Otherwise the
     * already-latest toast appears only while the static ISUpdateChecked is false; the flag is
     * then set, so the toast shows once until something resets it.
     */
    @Override
    public void requestsuccess(int opt) {
        Log.i("ApkUpdate", "requestsuccess");
        if (opt == 5) {
            if (SettingActivity.IsupdateVersion.equalsIgnoreCase("YES")) {
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (SettingActivity.updateMode.equalsIgnoreCase("USER_SELECT_UPDATE")) {
                            dialogBuilder = NiftyDialogBuilder.getInstance(context);
                            dialogBuilder
                                    .withTitle("发现新版本")
                                    .withTitleColor("#348439")
                                    .withDividerColor("#348439")
                                    .withMessage(
                                            "主人，叮叮管家发现新版本啦，快来更新吧!")
                                    .withMessageColor("#8f8f8f")
                                    .withDuration(700)
                                    .withEffect(Effectstype.Newspager)

                                    .withButton1Text("稍后再说").withButton2Text("立即更新")
                                    .setButton1Click(new OnClickListener() {
                                        // Later: tells the callback the user declined, then closes
                                        // the dialog without downloading.
                                        @Override
                                        public void onClick(View v) {
                                            if (updateCallBack != null)
                                                updateCallBack.cancelUpdate();
                                            dialogBuilder.dismiss();

                                        }
                                    })
                                    .setButton2Click(new OnClickListener() {
                                        // Update now: starts the download from
                                        // SettingActivity.Versionurl, then notifies the callback
                                        // and dismisses the dialog.
                                        @Override
                                        public void onClick(View v) {
                                            download(SettingActivity.Versionurl);
                                            if (updateCallBack != null)
                                                updateCallBack.doUpdate();
                                            dialogBuilder.dismiss();
                                        }
                                    })
                                    .show();
                        } else if (SettingActivity.updateMode.equalsIgnoreCase("FORCE_UPDATE")) {
                            // showoneview and isCancelableOnTouchOutside(false) leave a single
                            // update button, and touching outside does not close the dialog.
                            dialogBuilder = NiftyDialogBuilder.getInstance(context);
                            dialogBuilder
                                    .withTitle("发现新版本")
                                    .withTitleColor("#348439")
                                    .withDividerColor("#348439")
                                    .withMessage(
                                            "主人，叮叮管家发现新版本啦，快来更新吧!")
                                    .withMessageColor("#348439")
                                    .withDuration(700)
                                    .withEffect(Effectstype.RotateBottom)

                                    .withButton1Text("更新").withmbotton1Color("#348439")
                                    .showoneview()
                                    .isCancelableOnTouchOutside(false)

                                    .setButton1Click(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            download(SettingActivity.Versionurl);
                                            if (updateCallBack != null)
                                                updateCallBack.doUpdate();
                                            dialogBuilder.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }
                });

            } else {
                if (SettingActivity.ISUpdateChecked == false) {
                    Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                    SettingActivity.ISUpdateChecked = true;
                }
            }
        }

    }

    @Override
    public void requesterror(int opt, String message) {

    }

    @Override
    public void requesterror() {

    }

    /**
     * In this class only doUpdate and cancelUpdate are called, and only when updateCallBack is not
     * null; errorUpdate, noUpdate and toast are not invoked here.
     */
    public interface UpdateCallBack {
        void doUpdate();

        void errorUpdate();

        void noUpdate();

        void cancelUpdate();

        boolean toast();
    }
}
