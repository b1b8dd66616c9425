/*
 * Hosts PaymentFragment in the container view. The fragment receives user_id, planId, accessToken
 * and from_where from the launching intent, plus a fixed from_drawer value of "2".
 */
package com.zalvovel.zalvovel.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;

import com.zalvovel.zalvovel.Fragment.PaymentFragment;
import com.zalvovel.zalvovel.R;

public class PaymentActivity extends AppCompatActivity {

    String from_where;

    CoordinatorLayout coordinatorLayout;
    String email, name, user_id,planId,accessToken;
    Context context=this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        if(getIntent()!=null){

            user_id=getIntent().getStringExtra("user_id");
            planId=getIntent().getStringExtra("planId");
            accessToken=getIntent().getStringExtra("accessToken");
            from_where=getIntent().getStringExtra("from_where");

        }



        CoordinatorLayout layout = (CoordinatorLayout) findViewById(R.id.coordinatorlayout);

        PaymentFragment frag = new PaymentFragment();
        // The setArguments call below replaces this bundle, so the fragment receives only those
        // five values.
        frag.setArguments(getIntent().getExtras());

        Bundle bundle = new Bundle();
        bundle.putString("from_drawer", "2");
        bundle.putString("user_id", user_id);
        bundle.putString("accessToken", accessToken);
        bundle.putString("planId", planId);
        bundle.putString("from_where", from_where);
        frag.setArguments(bundle);

        // The fragment is added to the back stack, but onBackPressed finishes the activity
        // directly, so a single Back press closes the payment screen.
        getSupportFragmentManager().beginTransaction().
                replace(R.id.container, frag).addToBackStack(null).commit();

    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
