/*
 * Watches connectivity for one activity and shows a single "No internet connection" dialog while
 * offline. checkInternet registers a receiver for connectivity broadcasts and also checks at once.
 * Both paths go through showOrHide, which dismisses the dialog when a connected network exists and
 * otherwise builds the dialog if none is showing. The dialog and receiver fields are the only
 * state, so ondestory must be given the same activity that checkInternet registered with.
 */
package move.solutionsoftech.fiiu.Network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the user when there is no internet connection: checkInternet shows a dialog when there is
 * none and keeps watching, showing it on loss and hiding it on return, until ondestory.
 */
public class NetworkError {
    private AlertDialog dialog;
    private BroadcastReceiver receiver;

    public void checkInternet(final Activity activity) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showOrHide(activity);
            }
        };
        activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        showOrHide(activity);
    }

    private void showOrHide(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            cancelDailogBox();
        } else if (dialog == null) {
            // Building only while dialog is null keeps repeated broadcasts during one outage from
            // stacking a second dialog.
            dialog = new AlertDialog.Builder(activity)
                    .setTitle("No internet connection")
                    .setMessage("Check your mobile data or Wi-Fi and try again.")
                    .show();
        }
    }

    public void cancelDailogBox() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field lets the next loss of connection build a fresh dialog.
            dialog = null;
        }
    }

    public void ondestory(Activity activity) {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
