/*
 * A DialogFragment that shows a looping GIF loading indicator inside an AlertDialog 300 dp wide.
 * Create it with createDialog, because onCreateDialog reads the cancelable flag back from the
 * arguments that factory stores. show swallows IllegalStateException, so a call made after the
 * host's state is saved is dropped instead of crashing.
 */
package com.cydadex.inspec.support.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydadex.inspect.R;

public class MyLoadingDialog extends DialogFragment {
    private static final String KEY_DISABLE = "disable";
    /**
     * Root of the inflated dialog_loading layout, kept after onCreateDialog builds the dialog.
     */
    View mRoot;

    /**
     * The cancelable flag is stored in the arguments so it survives recreation. True lets the back
     * key cancel the dialog; false blocks it.
     */
    public static MyLoadingDialog createDialog(boolean cancelable) {
        MyLoadingDialog loadingDialog = new MyLoadingDialog();
        Bundle arg = new Bundle();
        arg.putBoolean(KEY_DISABLE, cancelable);
        loadingDialog.setArguments(arg);
        // Set on the fragment too, since DialogFragment applies its own cancelable flag to the
        // dialog it shows.
        loadingDialog.setCancelable(cancelable);
        return loadingDialog;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // No parent is passed because the AlertDialog supplies the container through setView.
        mRoot = getActivity().getLayoutInflater().inflate(R.layout.dialog_loading, null);
        ImageView imag=(ImageView) mRoot.findViewById(R.id.imageView);
        // SOURCE caching keeps the original GIF data on disk, so later dialogs do not decode the
        // resource again.
        Glide.with(getActivity()).load(R.mipmap.ic_loading).asGif() .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imag);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
        builder.setView(mRoot);
        // The default is false, so missing arguments produce a dialog that cannot be cancelled.
        boolean cancelable = getArguments().getBoolean(KEY_DISABLE, false);
        builder.setCancelable(cancelable);
        setRetainInstance(false);

        Dialog dialog = builder.create();
        // Outside touches never dismiss the dialog, even when it is cancelable.
        dialog.setCanceledOnTouchOutside(false);
        // Converts the width for the current density. At density 2.0, 300 dp becomes 600 px, while
        // the height follows the content.
        dialog.getWindow().setLayout(dip2px(300),LinearLayout.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            super.show(fragmentManager, tag);
        } catch (IllegalStateException ignored) {
            // Could not show
        }
    }
    /**
     * Needs an attached activity. The +0.5 rounds to the nearest pixel: 301 dp at density 1.5
     * gives 451.5 + 0.5 = 452.
     */
    public int dip2px( int dipValue) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5);
    }
}
