/*
 * Screen that sells the vip_99cents_per_month item through a billing helper built in setupBilling.
 * Setup, inventory, consume and purchase listeners are kept as fields, and they reach back into
 * this activity's billingHelper, purchasing flag, verifyPurchase and showMessage. Each purchase
 * carries an encrypted username-userId payload, which verifyPurchase decrypts with the same key
 * and checks against the current session. onActivityResult offers every result to the helper
 * before the base class.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.android.vending.billing.util.c;
import com.android.vending.billing.util.d;
import com.android.vending.billing.util.f;
import com.android.vending.billing.util.i;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.StringCipher;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tools.activity.BaseActivity;
import com.tapatalk.golfwrxcomforums.R;

public class PurchaseVipActivity extends BaseActivity {

    /**
     * Created in setupBilling, which startPurchase may call again, so each such call replaces the
     * helper.
     */
    com.android.vending.billing.util.b billingHelper;
    RelativeLayout upgradeButton;

    /**
     * Set by startPurchase when it reruns setupBilling instead of buying. InventoryListener then
     * calls startPurchase again and clears the flag.
     */
    boolean purchasing = false;

    /**
     * The listeners are made by field initializers, before onCreate runs, and each holds this
     * activity.
     */
    f inventoryListener = new InventoryListener(this);

    c consumeListener = new ConsumeListener(this);

    d purchaseListener = new PurchaseListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the window and the views inflated
        // below use it.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_vip_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.vip_upgrade_to_vip).toUpperCase());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        upgradeButton = (RelativeLayout) findViewById(R.id.vip_upgrade_button);
        // The button starts disabled even though its click listener is set right away.
        upgradeButton.setEnabled(false);
        upgradeButton.setOnClickListener(new UpgradeButtonClickListener(this));

        // Setup runs last, after the button and its listener exist.
        setupBilling();
    }

    private void setupBilling() {
        // The same key is set here, in startPurchase and in verifyPurchase. Changing it in only
        // one place would make verifyPurchase reject payloads.
        StringCipher cipher = new StringCipher();
        cipher.setKey("CIPHER_KEY_PLACEHOLDER");
        Log.d("InAppBilling", "Creating IAB helper.");
        // The string is decrypted at run time and the result is passed to the helper's
        // constructor.
        String base64EncodedPublicKey = cipher.decrypt("beaebab5a0bbcc08c50cf5547aaa4a5686dc2fa9cc5d4f8dde158fe9195401a6880c43fb582d64ab5ef020e1a90a6b3474a3dd4c8162e17a765de4d6dcc9bc01c2323d4d4ef9968d62bff7b927c32738979544bb215b21235408f7d79e5f60d87bdddd04f1db9f9ed2ab79d302d7cfb67dbf39ade6c829c143b84d2d1f926f68b4db2e9e0905b75eff8474493a341995a84252365820a0e45e63c1b3a09236f5dfa2feeb0e1ceba2eb7f801484f50172123c453fcc382eadff51c16c3f5a4663dffd66826cf37e3666e9de6072a9c51cf564319af87656ac9e31d7e7c6a923bf43f31735075a684f63dc63b86047931587110da812a46bfc86d01b6ec1797116431dece967b0a534f35621d9ab597d17223e77a1946419ca8ea0940d780c10cb3ce372072c80dc5c3aac27bd699fa92d64a6de223ea396fa55fc3db2a302c3b485a8a613081f155bfaf7eebd1d3d4f068200cb8b29169d607d2200ba7bdd22a5350de59c20efb134c809a34829331599f8c63fce685111dcd54d9ee2a63344c618ecec1b0efd3b8d228e5b5537c4d55f");
        billingHelper = new com.android.vending.billing.util.b(this, base64EncodedPublicKey);

        billingHelper.a(true);

        // Start billing setup.
        Log.d("InAppBilling", "Starting setup.");
        // The setup result goes to BillingSetupListener, which holds this activity.
        billingHelper.a(new BillingSetupListener(this));
    }

    public final void startPurchase() {
        // Guests get a dialog instead of a purchase. Its positive button opens the login prompt
        // through SignInClickListener, and the negative button has no listener.
        if (UserSession.getInstance(this).isGuest()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.vip_sign_tip));
            builder.setNegativeButton(getString(R.string.compose_not_now), null);
            builder.setPositiveButton(getString(R.string.sso_status_action_register_for_tapatalk), new SignInClickListener(this));
            builder.create().show();
        } else {
            UserSession userSession = UserSession.getInstance(this);
            // E.g. user name ab with id 42 gives ab-42, which is encrypted here and compared again
            // by verifyPurchase after decryption.
            String payLoad = userSession.getUsername() + "-" + userSession.getUserId();
            StringCipher stringCipher = new StringCipher();
            stringCipher.setKey("CIPHER_KEY_PLACEHOLDER");
            payLoad = stringCipher.encrypt(payLoad);
            // When billingHelper.a() returns false, the purchase call goes out with request code
            // 10001 and purchaseListener. Otherwise the helper is rebuilt and purchasing is set so
            // that InventoryListener calls this method again.
            if (!billingHelper.a()) {
                billingHelper.a(this, "vip_99cents_per_month", 10001,
                        purchaseListener, payLoad);
            } else {
                setupBilling();
                purchasing = true;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("InAppBilling", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The helper sees every result first; only results it returns false for reach the base
        // class.
        if (!billingHelper.a(requestCode, resultCode, data)) {
            // not handled by the billing helper, so pass it on
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("InAppBilling", "onActivityResult handled by IABUtil.");
        }
    }

    final boolean verifyPurchase(i purchase) {
        // The payload from purchase.a() is decrypted with the key used in startPurchase and must
        // exactly equal the current username-userId. E.g. ab-42 passes only while user ab with id
        // 42 is signed in.
        String payLoad = purchase.a();
        StringCipher stringCipher = new StringCipher();
        stringCipher.setKey("CIPHER_KEY_PLACEHOLDER");
        payLoad = stringCipher.decrypt(payLoad);
        UserSession userSession = UserSession.getInstance(this);
        String sub = userSession.getUsername() + "-" + userSession.getUserId();
        if (sub.equals(payLoad)) return true;
        else return false;
    }

    /**
     * Used by the purchase and consume callbacks. The OK button has no listener, so it only closes
     * the dialog.
     */
    final void showMessage(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("InAppBilling", "Showing alert dialog: " + message);
        bld.create().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes this screen.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
