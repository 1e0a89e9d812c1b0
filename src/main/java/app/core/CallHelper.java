/*
 * Places a phone call from a phone number string after a runtime request for the call permission.
 * The permission callback strips spaces and hyphens from the number, rejects it if any character
 * is not dialable or if it has five or fewer characters, then starts a direct call intent. If no
 * activity can handle the call, the stack trace is saved through the app database. A security
 * failure shows a message only.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.widget.Toast;

import app.database.FieldServiceDatabase;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.text.TextFormatter;

public abstract class CallHelper {
    public static void makeCall(final Activity activity, final String phoneNumber) {
        PermissionChecker permissionChecker = new PermissionChecker();
        permissionChecker.requestPermissions(activity, new String[] {Manifest.permission.CALL_PHONE}, (permissions) -> {
            if (permissions[4]) {
                // For example, "98 765-4321" becomes "987654321". Only whitespace and hyphens are
                // removed, so brackets or dots stay and then fail the check below.
                String number = phoneNumber.replaceAll("\\s+","").replaceAll("-","");
                Log.i("Telephony", number);
                // Each character must pass PhoneNumberUtils.isReallyDialable (digits, '*', '#',
                // '+'). The first character that fails shows a toast and ends the call attempt.
                for (int i = 0; i < number.length(); i++) {
                    if (!PhoneNumberUtils.isReallyDialable(number.charAt(i))){
                        Toast.makeText(activity, "Invalid number : " + number, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // An empty string passes the loop above and is rejected here. "12345" is rejected,
                // while "123456" goes on to dial.
                if (number.length() <= 5) {
                    Toast.makeText(activity, "Invalid number : " + number, Toast.LENGTH_SHORT).show();
                    return;
                }

                // ACTION_CALL dials straight away without the dialer screen, which is why it needs
                // the CALL_PHONE permission requested above.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                try {
                    activity.startActivity(callIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity,"Failed to make a call", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    // A database is opened for each failure and closed right after the error text
                    // is saved.
                    FieldServiceDatabase fieldServiceDatabase = new FieldServiceDatabase(activity);
                    fieldServiceDatabase.saveError(TextFormatter.format(errors.toString()));
                    fieldServiceDatabase.close();
                } catch (SecurityException security) {
                    Toast.makeText(activity,"Permission for call is not available", Toast.LENGTH_SHORT).show();
                }
            }
            else
                Toast.makeText(activity,"Permission Denied", Toast.LENGTH_SHORT).show();
        });
    }
}
