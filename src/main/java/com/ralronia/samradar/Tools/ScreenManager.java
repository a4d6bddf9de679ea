/*
 * Opens other activities from a context, packing any arguments into a Bundle on the Intent and
 * then setting the slide animation for the switch. Each show overload enters with
 * new_dync_in_from_right and each showReturn overload with return_new_dync_in_from_right, and both
 * exit with new_dync_out_to_left. Extras go under fixed keys such as "data", "type" and
 * "returnType". The value type under "data" depends on the overload, so the opened activity must
 * read it with the matching Bundle getter.
 */
package com.ralronia.samradar.Tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralronia.samradar.R;

public class ScreenManager {
    public static String CURRENT_SCREEN = null;
    /**
     * Only the Activity constructor sets this, so calling returnBack on an instance built from a
     * plain Context throws NullPointerException.
     */
    private Activity activity;


    private Context mContext;

    /**
     * Every show and showReturn method casts mContext to Activity after starting the screen, so a
     * context that is not an Activity makes that cast throw ClassCastException.
     */
    public ScreenManager(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the same object twice: as activity for returnBack and as mContext for starting
     * screens.
     */
    public ScreenManager(Activity activity) {
        this.activity = activity;
        this.mContext = activity;
    }

    public void show(Class<? extends Activity> target) {
        Intent intent = new Intent(mContext, target);
        // Android applies overridePendingTransition only when it is called right after
        // startActivity or finish, so the animation call must follow directly.
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
    }

    public void show(Class<? extends Activity> target, int data) {
        Intent intent = new Intent(mContext, target);
        Bundle bundle = new Bundle();
        // Stored as an int, so the opened screen reads "data" with getInt; getString on the same
        // key returns null.
        bundle.putInt("data", data);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);

    }

    /**
     * returnType is a second int beside data; only this overload and the four-argument showReturn
     * set it.
     */
    public void show(Class<? extends Activity> target, int data, int returnType) {
        Intent intent = new Intent(mContext, target);
        Bundle bundle = new Bundle();
        bundle.putInt("data", data);
        bundle.putInt("returnType", returnType);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
    }

    public void show(Class<? extends Activity> target, boolean data) {
        Intent intent = new Intent(mContext, target);
        Bundle bundle = new Bundle();
        bundle.putBoolean("data", data);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);

    }

    public void show(Class<? extends Activity> target, String data) {

        Intent intent = new Intent(mContext, target);
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
    }

    public void show(Class<? extends Activity> target, String data, int type) {
        Intent intent = new Intent(mContext, target);
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
    }
    /**
     * Java picks a fixed-arity overload before a varargs one, so zero Strings go to show(target),
     * one to the String overload, and four to the secnum overload. Only two, three, or five or
     * more Strings reach this method as an array.
     */
    public void show(Class<? extends Activity> target, String... data) {
        Intent intent = new Intent(mContext, target);
        Bundle bundle = new Bundle();
        bundle.putStringArray("data", data);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
    }

    public void show(Class<? extends Activity> target, String secnum, String name, String price, String type) {
        Intent intent = new Intent(mContext, target);
        Bundle bundle = new Bundle();
        bundle.putString("secnum", secnum);
        bundle.putString("name", name);
        bundle.putString("price", price);
        // The type argument is stored under "data", not "type", so the opened screen reads it
        // there.
        bundle.putString("data", type);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
    }

    /**
     * This differs from show(target) only in its enter animation.
     */
    public void showReturn(Class<? extends Activity> target) {
        Intent intent = new Intent(mContext, target);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.return_new_dync_in_from_right, R.anim.new_dync_out_to_left);
    }

    public void showReturn(Class<? extends Activity> target, boolean data) {
        Intent intent = new Intent(mContext, target);
        Bundle bundle = new Bundle();
        bundle.putBoolean("data", data);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.return_new_dync_in_from_right, R.anim.new_dync_out_to_left);
    }


    public void showReturn(Class<? extends Activity> target, int data) {
        Intent intent = new Intent(mContext, target);
        Bundle bundle = new Bundle();
        bundle.putInt("data", data);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.return_new_dync_in_from_right, R.anim.new_dync_out_to_left);
    }

    public void showReturn(Class<? extends Activity> target, String data, int type) {
        Intent intent = new Intent(mContext, target);
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.return_new_dync_in_from_right, R.anim.new_dync_out_to_left);

    }

    public void showReturn(Class<? extends Activity> target, String data) {
        Intent intent = new Intent(mContext, target);
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.return_new_dync_in_from_right, R.anim.new_dync_out_to_left);
    }

    public void showReturn(Class<? extends Activity> target, String data, int type, int returnType) {
        Intent intent = new Intent(mContext, target);
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        bundle.putInt("type", type);
        bundle.putInt("returnType", returnType);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.return_new_dync_in_from_right, R.anim.new_dync_out_to_left);
    }

    /**
     * Closes the Activity given to the constructor; finish comes first so that the following
     * transition applies to this exit.
     */
    public void returnBack() {
        activity.finish();
        activity.overridePendingTransition(R.anim.return_new_dync_in_from_right, R.anim.new_dync_out_to_left);
    }
}
