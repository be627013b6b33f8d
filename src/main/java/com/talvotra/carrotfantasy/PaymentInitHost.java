package com.talvotra.carrotfantasy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Message;
import android.widget.Toast;

import com.talvotra.carrotfantasy.share.NetworkChecker;
import com.talvotra.carrotfantasy.share.StringUtils;

final class PaymentInitHost extends shareHelper {
    public final void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            case 0:
                CarrotFantasy.sinaDialog = new SinaShareDialog(CarrotFantasy.instance);
                String[] arrayOfString12 = (String[]) paramMessage.obj;
                CarrotFantasy.sinaDialog.shareText = arrayOfString12[0];
                CarrotFantasy.sinaDialog.picturePath = arrayOfString12[1];
                CarrotFantasy.sinaDialog.setView(CarrotFantasy.instance.getLayoutInflater().inflate(R.layout.share_to_sina, null));
                CarrotFantasy.sinaDialog.show();
                CarrotFantasy.sinaDialog.setCanceledOnTouchOutside(false);
                break;
            case 1:
                CarrotFantasy.tencentDialog = new TencentShareDialog(CarrotFantasy.instance);
                String[] arrayOfString11 = (String[]) paramMessage.obj;
                CarrotFantasy.tencentDialog.defaultText = arrayOfString11[0];
                CarrotFantasy.tencentDialog.imagePath = arrayOfString11[1];
                CarrotFantasy.tencentDialog.setView(CarrotFantasy.instance.getLayoutInflater().inflate(R.layout.share_to_tencent, null));
                CarrotFantasy.tencentDialog.show();
                CarrotFantasy.tencentDialog.setCanceledOnTouchOutside(false);
                break;
            case 2:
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
                String str7 = (String) paramMessage.obj;
                Toast.makeText(CarrotFantasy.instance, str7, Toast.LENGTH_LONG).show();
                break;
            case 5:
                CarrotFantasy.showAd((String) paramMessage.obj);
                break;
            case 6:
                CarrotFantasy.reportAdEvent((String) paramMessage.obj, CarrotFantasy.adCloseEvent);
                closeAD();
                break;
            case 7:
                CarrotFantasy.alertDialog = new AlertDialog.Builder(CarrotFantasy.instance).setTitle(R.string.reset_title).setMessage(R.string.reset_message).setPositiveButton(R.string.reset_reset, CarrotFantasy.resetConfirmListener).setNeutralButton(R.string.reset_cancel, null).create();
                CarrotFantasy.alertDialog.show();
                break;
            case 8:
                resetGame();
                break;
            case 12:
                NetworkChecker.showNetworkError(CarrotFantasy.instance);
                break;
            case 13:
                Toast.makeText(CarrotFantasy.instance, R.string.downloading, Toast.LENGTH_SHORT).show();
                break;
            case 14:
                new AlertDialog.Builder(CarrotFantasy.instance).setTitle(R.string.i9100_title).setMessage(R.string.i9100_massage).setNegativeButton(R.string.i9100_OK, null).create().show();
                break;
            case 15:
                String[] arrayOfString14 = (String[]) paramMessage.obj;
                // the iapp pay code and its description (text): goFenteNix's pair, not startPay's numbers
                goIappPay(arrayOfString14[0], arrayOfString14[1]);
                break;
            case 16:
                String[] arrayOfString13 = (String[]) paramMessage.obj;
                CarrotFantasy.tickCount = Integer.parseInt(arrayOfString13[0]);
                goEgamePay(arrayOfString13[1]);
                break;
            case 17:
                CarrotFantasy.copyUserData();
                break;
            case 18:
                goCuccPay((String) paramMessage.obj);
                break;
            case 19:
                if (paramMessage.obj != null) {
                    String[] arrayOfString10 = (String[]) paramMessage.obj;
                    CarrotFantasy.progressDialog = new ProgressDialog(CarrotFantasy.instance);
                    int i = Integer.parseInt(arrayOfString10[1]);
                    String str6 = arrayOfString10[0];
                    // a value above 1 shows a spinner, otherwise a plain message box
                    if (i > 1) {
                        if (!StringUtils.isEmpty(str6))
                            CarrotFantasy.progressDialog.setMessage(str6);
                        CarrotFantasy.progressDialog.setProgressStyle(0);
                        CarrotFantasy.progressDialog.setCancelable(false);
                        CarrotFantasy.progressDialog.show();
                        break;
                    }
                    CarrotFantasy.alertDialog = new AlertDialog.Builder(CarrotFantasy.instance).setMessage(str6).setPositiveButton(R.string.i9100_OK, null).create();
                    CarrotFantasy.alertDialog.show();
                }
                break;
            case 20:
                if ((CarrotFantasy.progressDialog != null) && (CarrotFantasy.progressDialog.isShowing())) {
                    CarrotFantasy.progressDialog.dismiss();
                }
                break;
            case 21:
                new FeedbackConversationDialog(CarrotFantasy.instance).show();
                break;
            case 28:
                new Thread(new PaymentInitTask(this)).start();
                break;
            case 29:
                CarrotFantasy.initGameInterface();
                break;
            case 30:
                goInit_ipay((String) paramMessage.obj);
                break;
            case 32:
                String str5 = (String) paramMessage.obj;
                Toast.makeText(CarrotFantasy.instance, str5, Toast.LENGTH_LONG).show();
                break;
            case 33:
                String[] arrayOfString9 = (String[]) paramMessage.obj;
                init_mm(arrayOfString9[0], arrayOfString9[1]);
                break;
            case 34:
                String[] arrayOfString8 = (String[]) paramMessage.obj;
                CarrotFantasy.tickCount = Integer.parseInt(arrayOfString8[0]);
                mm_paying(arrayOfString8[1]);
                break;
            case 36:
                String[] arrayOfString7 = (String[]) paramMessage.obj;
                shareToWX_Go(arrayOfString7[0], arrayOfString7[1]);
                break;
            default:
                break;
        }
    }
}
