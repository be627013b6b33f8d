/*
 * Turns numbered messages into UI work for the game activity: opening and closing the two share
 * dialogs, toasts, ads, the reset prompt, several pay flows, progress and alert dialogs, feedback,
 * and the shareToWX_Go share. Each case reads msg.obj in a shape its sender must match, usually a
 * String array. Dialogs it creates are kept in CarrotFantasy's static fields so that later codes
 * can close them.
 */
package com.talvotra.carrotfantasy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Message;
import android.widget.Toast;

import com.talvotra.carrotfantasy.share.NetworkChecker;
import com.talvotra.carrotfantasy.share.StringUtils;

/**
 * Calls with no receiver, such as closeAD, resetGame and goIappPay, are inherited from
 * shareHelper.
 */
final class GameMessageHandler extends shareHelper {
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Message 0 carries {share text, picture path}; the new dialog replaces whatever
            // CarrotFantasy.sinaDialog held.
            case 0:
                CarrotFantasy.sinaDialog = new SinaShareDialog(CarrotFantasy.instance);
                String[] sinaArgs = (String[]) msg.obj;
                CarrotFantasy.sinaDialog.shareText = sinaArgs[0];
                CarrotFantasy.sinaDialog.picturePath = sinaArgs[1];
                CarrotFantasy.sinaDialog.setView(CarrotFantasy.instance.getLayoutInflater().inflate(R.layout.share_to_sina, null));
                CarrotFantasy.sinaDialog.show();
                // A tap outside the dialog does not close it.
                CarrotFantasy.sinaDialog.setCanceledOnTouchOutside(false);
                break;
            // Message 1 does the same for the Tencent dialog, with {default text, image path}.
            case 1:
                CarrotFantasy.tencentDialog = new TencentShareDialog(CarrotFantasy.instance);
                String[] tencentArgs = (String[]) msg.obj;
                CarrotFantasy.tencentDialog.defaultText = tencentArgs[0];
                CarrotFantasy.tencentDialog.imagePath = tencentArgs[1];
                CarrotFantasy.tencentDialog.setView(CarrotFantasy.instance.getLayoutInflater().inflate(R.layout.share_to_tencent, null));
                CarrotFantasy.tencentDialog.show();
                CarrotFantasy.tencentDialog.setCanceledOnTouchOutside(false);
                break;
            case 2:
                // Messages 2 and 3 close the matching share dialog only when it exists and is
                // showing, so a repeated close does nothing.
                if ((CarrotFantasy.sinaDialog != null) && (CarrotFantasy.sinaDialog.isShowing())) {
                    CarrotFantasy.sinaDialog.dismiss();
                }
                break;
            case 3:
                if ((CarrotFantasy.tencentDialog != null) && (CarrotFantasy.tencentDialog.isShowing())) {
                    CarrotFantasy.tencentDialog.dismiss();
                }
                break;
            case 4:
                // Messages 4 and 32 both show a long toast of the text in msg.obj.
                Toast.makeText(CarrotFantasy.instance, (String) msg.obj, Toast.LENGTH_LONG).show();
                break;
            case 5:
                CarrotFantasy.showAd((String) msg.obj);
                break;
            case 6:
                // Message 6 first reports the close event with msg.obj, then calls closeAD.
                CarrotFantasy.reportAdEvent((String) msg.obj, CarrotFantasy.adCloseEvent);
                closeAD();
                break;
            case 7:
                // The reset button runs CarrotFantasy.resetConfirmListener; the neutral button has
                // no listener and only closes the dialog.
                CarrotFantasy.alertDialog = new AlertDialog.Builder(CarrotFantasy.instance).setTitle(R.string.reset_title).setMessage(R.string.reset_message).setPositiveButton(R.string.reset_reset, CarrotFantasy.resetConfirmListener).setNeutralButton(R.string.reset_cancel, null).create();
                CarrotFantasy.alertDialog.show();
                break;
            case 8:
                // Message 8 performs the reset itself through resetGame.
                resetGame();
                break;
            case 12:
                // Message 12 shows the network error; message 13 shows a short downloading toast.
                NetworkChecker.showNetworkError(CarrotFantasy.instance);
                break;
            case 13:
                Toast.makeText(CarrotFantasy.instance, R.string.downloading, Toast.LENGTH_SHORT).show();
                break;
            case 14:
                new AlertDialog.Builder(CarrotFantasy.instance).setTitle(R.string.i9100_title).setMessage(R.string.i9100_massage).setNegativeButton(R.string.i9100_OK, null).create().show();
                break;
            case 15:
                String[] iappArgs = (String[]) msg.obj;
                // the iapp pay code and its description (text): goFenteNix's pair, not startPay's numbers
                goIappPay(iappArgs[0], iappArgs[1]);
                break;
            case 16:
                // Message 16 carries {tick count in decimal, pay code}; a non-numeric count throws
                // NumberFormatException out of this method before any pay call.
                String[] arrayOfString13 = (String[]) msg.obj;
                CarrotFantasy.tickCount = Integer.parseInt(arrayOfString13[0]);
                goEgamePay(arrayOfString13[1]);
                break;
            case 17:
                CarrotFantasy.copyUserData();
                break;
            case 18:
                goCuccPay((String) msg.obj);
                break;
            case 19:
                // Message 19 carries {text, mode}; a null obj shows nothing.
                if (msg.obj != null) {
                    String[] progressArgs = (String[]) msg.obj;
                    CarrotFantasy.progressDialog = new ProgressDialog(CarrotFantasy.instance);
                    // Example: {"Loading", "2"} shows a spinner that cannot be cancelled; {"Done",
                    // "1"} shows an alert with one OK button.
                    int mode = Integer.parseInt(progressArgs[1]);
                    String text = progressArgs[0];
                    // a value above 1 shows a spinner, otherwise a plain message box
                    if (mode > 1) {
                        // An empty text leaves the spinner without a message.
                        if (!StringUtils.isEmpty(text))
                            CarrotFantasy.progressDialog.setMessage(text);
                        CarrotFantasy.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        CarrotFantasy.progressDialog.setCancelable(false);
                        CarrotFantasy.progressDialog.show();
                        // Leaves the case here, skipping the alert below.
                        break;
                    }
                    CarrotFantasy.alertDialog = new AlertDialog.Builder(CarrotFantasy.instance).setMessage(text).setPositiveButton(R.string.i9100_OK, null).create();
                    CarrotFantasy.alertDialog.show();
                }
                break;
            case 20:
                // Message 20 hides the spinner left by message 19, but only if it is still
                // showing.
                if ((CarrotFantasy.progressDialog != null) && (CarrotFantasy.progressDialog.isShowing())) {
                    CarrotFantasy.progressDialog.dismiss();
                }
                break;
            case 21:
                new FeedbackConversationDialog(CarrotFantasy.instance).show();
                break;
            case 28:
                // Message 28 runs PaymentInitTask on a new thread, passing it this handler.
                new Thread(new PaymentInitTask(this)).start();
                break;
            case 29:
                CarrotFantasy.initGameInterface();
                break;
            case 30:
                // Messages 30, 33 and 34 start other pay flows; 34 parses its tick count the same
                // way 16 does.
                goInit_ipay((String) msg.obj);
                break;
            case 32:
                Toast.makeText(CarrotFantasy.instance, (String) msg.obj, Toast.LENGTH_LONG).show();
                break;
            case 33:
                String[] mmArgs = (String[]) msg.obj;
                init_mm(mmArgs[0], mmArgs[1]);
                break;
            case 34:
                String[] arrayOfString8 = (String[]) msg.obj;
                CarrotFantasy.tickCount = Integer.parseInt(arrayOfString8[0]);
                mm_paying(arrayOfString8[1]);
                break;
            case 36:
                String[] wxArgs = (String[]) msg.obj;
                // Message 36 passes its two strings to shareToWX_Go in order.
                shareToWX_Go(wxArgs[0], wxArgs[1]);
                break;
            // Codes with no case, such as 9 to 11 or 22 to 27, end here; super.handleMessage is
            // not called.
            default:
                break;
        }
    }
}
