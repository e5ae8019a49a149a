/*
 * Click handler for a bottom sheet whose action is chosen by kind. Kind 0 closes the sheet and
 * starts the purchase through BillingManager.launchPurchaseFlow. Any other kind closes the sheet
 * and opens an email draft whose recipient and subject come from string resources and whose body
 * carries app and device details.
 */
package app.billing;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import androidx.appcompat.app.AppCompatActivity;

import np.NPFog;

public final class FeedbackClickListener implements View.OnClickListener {
    public final int kind;
    public final BottomSheetDialog sheet;
    public final AppCompatActivity host;

    public FeedbackClickListener(int kind, BottomSheetDialog sheet, AppCompatActivity host) {
        this.kind = kind;
        this.sheet = sheet;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // The sheet closes first, so the billing screen appears over the activity rather
                // than over the sheet.
                sheet.dismiss();
                BillingManager.launchPurchaseFlow(host);
                break;
            }
            default: {
                sheet.dismiss();
                // The body is a resource string followed by the app id, version, manufacturer and
                // model, and Android release, one per line, so the user does not have to type
                // device details.
                String mailBody = host.getString(NPFog.d(2140735101)) +
                        "App: compass.flashlight.speedometer\n" +
                        "Version: 5.5 (52)\n" +
                        "Device: " + Build.MANUFACTURER + ' ' + Build.MODEL + "\n" +
                        "Android: " + Build.VERSION.RELEASE + '\n';
                // ACTION_SENDTO with a bare mailto: URI matches email apps. The recipient array
                // and subject travel as extras.
                Intent send = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                send.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{host.getString(NPFog.d(2140735100))});
                send.putExtra(Intent.EXTRA_SUBJECT, host.getString(NPFog.d(2140735103)));
                send.putExtra(Intent.EXTRA_TEXT, mailBody);
                // With no app to handle the intent, the exception is swallowed and the tap has
                // only closed the sheet.
                try {
                    host.startActivity(send);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        }
    }
}
