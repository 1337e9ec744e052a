/*
 * Redeems a coupon code taken from the command's path segments through an injected
 * TransactionRedeemer, and covers the screen with a loading view meanwhile. The loading view is
 * added in the constructor, before execute. Both redeem callbacks remove it, stop the redeemer and
 * null couponView, so an instance serves one redemption.
 */
package com.ralsavia.paperlitsp.internal.command;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.view.TransactionRedeemer;

import java.util.List;

import javax.inject.Inject;

public class RedeemCouponCommand extends BaseCommand implements TransactionRedeemer.RedeemCallback {
    public RedeemCouponCommand(FragmentActivity activity, String intentAction) {
        super(activity, intentAction);
        ComponentInjector.inject(this);
        showLoadingView(activity);
    }

    private void showLoadingView(FragmentActivity activity) {
        loadingView = LayoutInflater.from(activity).inflate(R.layout.redeemcoupon_view_loading, null, false);
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        rootView.addView(loadingView);
    }

    @Inject TransactionRedeemer couponView;

    private View loadingView;

    @Override
    public void execute() {
        try {
            couponView.start(activity, this);
            // start must come first so the redeemer holds this callback. If the code is missing,
            // redeem is never called and the failure cleanup runs directly.
            couponView.redeem(getCouponCode());
        } catch (CommandException e){
            onRedeemFailure();
            Log.i("RedeemCouponCommand", "Exception: "+e.getMessage());
        }
    }

    private String getCouponCode() throws CommandException {
        String couponCode;
        List<String> pathSegments = getPathSegments();
        // Index 1 holds the coupon, so segments [x, "ABC12"] yield "ABC12". One segment or none
        // throws.
        if (pathSegments.size() < 2){
            throw new CommandException("No field parameter");
        } else {
            couponCode = pathSegments.get(1);
        }
        return couponCode;
    }

    @Override
    public void onRedeemSuccess() {
        removeLoadingView();
        detachView();
    }

    @Override
    public void onRedeemFailure() {
        removeLoadingView();
        detachView();
    }

    private void removeLoadingView() {
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        rootView.removeView(loadingView);
    }

    private void detachView() {
        couponView.stop();
        couponView = null;
    }
}
