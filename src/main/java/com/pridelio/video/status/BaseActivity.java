/*
 * Base activity that gives subclasses a non-cancelable loading dialog and handles permission
 * results for request code 124. For that code it starts by treating three storage and network
 * permissions as granted, then overwrites them with the real results. It shows a toast only if all
 * three are still granted, and any other request code goes to the superclass.
 */
package com.pridelio.video.status;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {

    public LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, so subclasses must call super.onCreate before using loadingDialog.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 124) {
            // The defaults are GRANTED, so a permission missing from the result arrays counts as
            // granted. For example, if only WRITE_EXTERNAL_STORAGE was requested and granted, the
            // other two keep their defaults and the toast appears.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(ACCESS_NETWORK_STATE, PackageManager.PERMISSION_GRANTED);
            perms.put(READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            // Indexes both arrays together and relies on them having the same length.
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);

            if (perms.get(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "All Permission is Granted", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Other request codes, such as the 111 used by VideoViewActivity, are handled only by
            // the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
