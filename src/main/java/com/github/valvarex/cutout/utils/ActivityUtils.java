/*
 * Static helpers for Android navigation: they swap a fragment into a container, launch activities
 * with one Serializable extra, launch for a result with a string extra, and send a string result
 * back. Each helper builds a transaction or an Intent and hands it straight to the framework, and
 * nothing is kept between calls. onBackActivityForResult pairs with startActivityForResult: its
 * "DATA" extra and result code reach the opener's onActivityResult.
 */
package com.github.valvarex.cutout.utils;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.Serializable;

/**
 * 各种fragment/activity/startActivity辅助方法
 */
public class ActivityUtils {


    /**
     * The {@code fragment} replaces the content of the container view with id {@code frameId}. The operation is
     * performed by the {@code fragmentManager}.
     */
    public static void addFragmentToActivity (@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int frameId, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction ();
        // replace removes any fragments already in the container before adding this one, and the
        // tag lets it be found later with findFragmentByTag.
        transaction.replace (frameId, fragment, tag);
        transaction.commit ();
    }

    /**
     * 启动activity
     */
    public static void startActivity(AppCompatActivity context, Class<?> clazz, String tag, Object source){
        Intent intent = new Intent ( context, clazz );
        // The cast selects the Serializable overload of putExtra and throws ClassCastException
        // when source does not implement Serializable; a null source passes the cast.
        intent.putExtra ( tag, (Serializable) source );
        context.startActivity ( intent );
        // Finishing the caller takes it off the back stack, so Back from the new activity does not
        // return to it; the overload with type keeps the caller.
        context.finish ();
    }

    public static void startActivity(AppCompatActivity context, Class<?> clazz, String tag, Object source, int type){
        Intent intent = new Intent ( context, clazz );
        intent.putExtra ( tag, (Serializable) source );
        // The receiver reads this int under the fixed key "TYPE".
        intent.putExtra ( "TYPE", type );
        context.startActivity ( intent );
    }

    public static void startActivityForResult(AppCompatActivity activity, Class<?> clazz, String tag, String data, int resultCode){
        Intent intent = new Intent ( activity, clazz);
        intent.putExtra ( tag, data);
        // The int is passed as the request code, which comes back unchanged in this activity's
        // onActivityResult.
        activity.startActivityForResult ( intent, resultCode );
    }

    public static void onBackActivityForResult(AppCompatActivity activity, String data, int resultCode){
        Intent intent = new Intent();
        intent.putExtra ( "DATA", data );
        // 设置结果，并进行传送
        activity.setResult ( resultCode, intent );
        activity.finish ();
    }

}
