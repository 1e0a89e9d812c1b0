/*
 * Login screen that sends the user code and password to ServerApi and, on success, stores the
 * session and opens MainMenu. The button and the Enter key both lead to attemptLogin, which
 * upper-cases the user code and calls login. Only the button path disables the input fields first;
 * the login callback enables them again. Each onStart checks the server's latest version and, if
 * the keep-user flag is set, refills the saved user code. Back is handled as a double press within
 * two seconds that leads to an exit dialog.
 */
package com.tordario.jobdeskapps.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import callback.ExitCallback;
import callback.LoginCallback;
import callback.VersionCallback;
import app.core.BaseApplication;
import app.core.ServiceFormDialogs;
import app.core.VersionInfo;
import app.core.UserSession;
import app.model.UserInfo;
import app.request.ServerApi;

import my.com.ne.jobdeskapps.R;

public class Login extends Activity implements View.OnClickListener, View.OnKeyListener{
    EditText userCodeField, passwordField;
    Button loginButton;
    TextView helpSupportView;
    TextView versionView;
    TextView privacyView;
    CheckBox keepUserCheck;

    ServiceFormDialogs dialogHelper;
    ServerApi authService;
    ProgressDialog    progressDialog;

    int retryCount;

    /**
     * True for 2000 ms after a back press. A second press inside that window brings up the exit
     * dialog.
     */
    private boolean backPressedOnce = false;
    Toast exitToast;

    /**
     * On success it saves the user, marks the session as logged in, stores the keep-user choice
     * and opens MainMenu. This activity is not finished. On either outcome it re-enables the fields
     * that onClick disabled.
     */
    private void login(String userCode, String password){
        progressDialog.setMessage("Authenticating Login...");
        progressDialog.show();
        // The progress dialog cannot be cancelled, so it stays up until this callback dismisses
        // it.
        authService.fetchUserData(userCode, password, new LoginCallback() {
            @Override
            public void onResult(UserInfo userData, String message, String description, boolean success) {
                progressDialog.dismiss();
                userCodeField.setEnabled(true);
                passwordField.setEnabled(true);
                loginButton.setEnabled(true);
                helpSupportView.setEnabled(true);

                // Both non-null user data and the success flag are needed. Anything else shows the
                // server's message and description in a dialog.
                if (userData != null && success){
                    UserSession.getInstance(Login.this).saveUserDetails(userData);
                    UserSession.getInstance(Login.this).setLoggedIn(true);

                    // The stored flag is what onStart checks later to refill the user code field.
                    if (keepUserCheck.isChecked())
                        UserSession.getInstance(Login.this).setKeepUserCode(true);
                    else
                        UserSession.getInstance(Login.this).setKeepUserCode(false);

                    Intent intent = new Intent(Login.this, MainMenu.class);
                    startActivity(intent);
                    Toast.makeText(getApplicationContext(), "Login Succeed", Toast.LENGTH_SHORT).show();
                } else {
                    dialogHelper.showMessage(message, description);
                }
            }
        });
    }

    private void checkLatestVersion(){
        // The result arrives through the callback. A failed check only shows a toast, and a
        // successful one shows a dialog when the version code passes the test below.
        authService.checkVersion(new VersionCallback() {
            @Override
            public void onResult(VersionInfo versionInfo, String message, boolean success) {
                if (success){
                    // Only a versionCode above 73 shows the message. A failed check only toasts.
                    if (versionInfo.versionCode > 73 && versionInfo.versionCode != 0){
                        dialogHelper.showMessage("New Version Available", "Helpdesk version " + versionInfo.versionName + " is available now. Please download and install the latest version Helpdesk");
                    }
                } else
                    Toast.makeText(Login.this, "Failed checking latest version", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean hasCamera(){
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    private void openPrivacyPolicy(View v){
        // The URL is taken from the server config map under "PrivacyPolicy" and cast to String
        // before parsing.
        Uri uri = Uri.parse((String) BaseApplication.getServerConfig().get("PrivacyPolicy"));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void handleBackPress() {
        // First press: the flag is false, so the code sets it, shows the toast and schedules a
        // reset after 2000 ms. Second press inside that window: the exit dialog opens, then the
        // code goes on to set the flag, toast and schedule another reset. Choosing exit moves the
        // task back and finishes every activity in its affinity. Declining clears the flag.
        if (backPressedOnce) {
            dialogHelper.showExitDialog(false, new ExitCallback() {
                @Override
                public void onExitChoice(boolean result) {
                    if (result){
                        moveTaskToBack(true);
                        finishAffinity();
                    } else
                        backPressedOnce = false;
                }
            });
        }

        backPressedOnce = true;
        exitToast.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    public void attemptLogin(){
        // Only the user code is upper-cased. The password is sent exactly as typed.
        String userCode = userCodeField.getText().toString().toUpperCase();
        String password = passwordField.getText().toString();

        login(userCode, password);
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bLogin:
                // Only the case where both fields are empty is blocked here. One empty field still
                // goes on to a login attempt.
                if (userCodeField.getText().toString().equals("") && passwordField.getText().toString().equals("")){
                    dialogHelper.showMessage("Empty Usercode and Password", "Please enter your Usercode and Password.");
                } else {
                    // These stay disabled until the login callback re-enables them.
                    userCodeField.setEnabled(false);
                    passwordField.setEnabled(false);
                    loginButton.setEnabled(false);
                    helpSupportView.setEnabled(false);

                    attemptLogin();
                }
                break;
            case R.id.tvHelpSupport:
                Toast.makeText(getApplicationContext(), "Under Construction", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        /*
        * Getting Resources
        * */
        userCodeField   = findViewById(R.id.etUserCode);
        passwordField   = findViewById(R.id.etPassword);
        loginButton     = findViewById(R.id.bLogin);
        helpSupportView = findViewById(R.id.tvHelpSupport);
        keepUserCheck   = findViewById(R.id.chkKeepUser);
        versionView = findViewById(R.id.tvAppVersion);
        privacyView = findViewById(R.id.tvPrivacyPolicy);

        /*
        * Link Listener
        * */
        loginButton.setOnClickListener(this);
        helpSupportView.setOnClickListener(this);
        // Key listeners on both fields route Enter presses to onKey.
        userCodeField.setOnKeyListener(this);
        passwordField.setOnKeyListener(this);

        authService = new ServerApi(this);
        dialogHelper = new ServiceFormDialogs(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        retryCount = 0;

        // A missing camera only produces a warning. Login stays possible.
        if (!hasCamera())
            dialogHelper.showMessage("No Camera", "Apparently your device doesn't have a Camera that needed to run this application. Please contact Helpdesk or Support team for more information.");

        privacyView.setOnClickListener(v -> {
            openPrivacyPolicy(v);
        });

        try {
            PackageManager manager = getPackageManager();
            PackageInfo      info = manager.getPackageInfo(getPackageName(), 0);
            // Builds the on-screen label from this app's package info. If the package is not
            // found, the label keeps its layout text.
            versionView.setText("Version " + info.versionName + " Build " + info.versionCode);
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        // Built once and reused by every back press.
        exitToast = Toast.makeText(this, "Press \"BACK\" again to exit", Toast.LENGTH_SHORT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only the key-down of Enter is handled. User code filled and password empty points focus
        // on to the password field. The reverse case points it back to the user code. Both return
        // false so default key handling goes on. Both filled without Shift submits and consumes
        // the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_ENTER) {

            if (!userCodeField.getText().toString().equals("") && passwordField.getText().toString().equals("")){
                userCodeField.setNextFocusDownId(R.id.etPassword);
                return false;
            } else if (userCodeField.getText().toString().equals("") && !passwordField.getText().toString().equals("")){
                passwordField.setNextFocusDownId(R.id.etUserCode);
                return false;
            } else if (!event.isShiftPressed() && !userCodeField.getText().toString().equals("") && !passwordField.getText().toString().equals("")){
                Log.v("AndroidEnterKeyActivity","Enter Key Pressed");
                attemptLogin();
                return true;
            }

        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumed here, so back presses go to handleBackPress through this path as well as
        // through onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs every time the screen becomes visible, not just once.
        checkLatestVersion();

        // The field and checkbox are changed only when the keep flag is set. Otherwise they stay
        // as the user left them.
        if (UserSession.getInstance(this).isKeepUserCode()){
            userCodeField.setText(UserSession.getInstance(this).getUserCode());
            keepUserCheck.setChecked(true);
        }
    }
}
