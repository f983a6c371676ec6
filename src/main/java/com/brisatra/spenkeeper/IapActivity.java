package com.brisatra.spenkeeper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brisatra.spenkeeper.iap.IapHolder;

/**
 * Activity hosting the donation fragment. Forwards activity results to the in-app payments helper.
 */
public class IapActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the framework restores the fragment, and adding
        // it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(
                    android.R.id.content,
                    new DonateFragment()
            ).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper sees every result first; only results it does not consume reach the
        // default handling. Requires IapHolder.initialize from App.onCreate.
        if (!IapHolder.get().getPurchaseManager().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
