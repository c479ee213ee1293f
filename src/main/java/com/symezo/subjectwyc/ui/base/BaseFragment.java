/*
 * Base for the app's fragments. It keeps the host activity as context, a root view that subclasses
 * inflate in their own onCreateView, and a lazily built progress dialog. It also holds at most one
 * active RxBus subscription to CodedResult events, which is disposed in onDestroy.
 */
package com.symezo.subjectwyc.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.symezo.subjectwyc.event.CodedResult;
import com.symezo.subjectwyc.event.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public abstract class BaseFragment extends Fragment {

    protected Context        context;
    protected ProgressDialog progressDialog;
    protected View       rootView;
    private   Disposable subscription;

    public View findView(int id) {
        // Returns null until a subclass has assigned rootView.
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    protected void subscribeEvent(Consumer<CodedResult> consumer) {
        // A new view subscribes again: the earlier subscription goes first.
        unsubscribeEvent();
        subscription = RxBus.getInstance()
                .toObservable(CodedResult.class)
                .subscribe(consumer);
    }

    protected void showProgressDialog() {
        if (progressDialog == null) {
            // Needs context, so the dialog can only be shown after onCreate.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在更新中...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void startActivityWithAnimation(Intent intent) {
        // Does nothing when the host is not a BaseActivity.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.startActivityWithAnimation(intent);
        }
    }

    protected void unsubscribeEvent() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, so context stays null until onCreate runs.
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Subclasses inflate their layout and assign rootView; this default gives the fragment no
        // view.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposal follows the fragment, not its view, so a subscription outlives onDestroyView.
        unsubscribeEvent();
    }

}
