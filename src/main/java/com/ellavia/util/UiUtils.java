/*
 * Static helpers for Spanish-locale text and timestamps, map launching and Android dialogs. A
 * single static progress dialog is shared. showProgress and showProgressMessage create it only
 * when none exists, and dismissProgress cancels and clears it so that the next show call can
 * create a new one. The alert, warning and confirm methods all pass through showDialog, with
 * resource ids for the title and buttons.
 */
package com.ellavia.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ellavia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class UiUtils
{
    private static ProgressDialog progressDialog;

    public static String capitalize(String string)
    {
        // An empty string makes substring(0, 1) throw StringIndexOutOfBoundsException.
        return string.substring(0, 1).toUpperCase(new Locale("es", "ES")) + string.substring(1);
    }

    public static String formatTimestamp(Date date)
    {
        // Uses the same pattern as parseTimestamp, so formatting and parsing round-trip to minute
        // precision.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmm", new Locale("es", "ES"));
        return dateFormat.format(date);
    }

    public static void dismissProgress()
    {
        if(progressDialog != null)
        {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    public static Date parseTimestamp(String dateStr)
    {
        // Stays null when the string does not match the pattern, which Appointment.fromJson treats
        // as an unknown date.
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'-'HHmm", new Locale("es", "ES"));
        try
        {
            date = format.parse(dateStr);
        }
        catch(ParseException e)
        {
            e.printStackTrace();
        }
        return date;
    }

    public static boolean openMap(Context activity, String query)
    {
        // Uri.encode escapes the query so that spaces and commas survive in the geo URI. The
        // result is always true, because a missing map app surfaces as an exception from
        // startActivity instead.
        String uri = String.format("geo:0,0?q=%s", Uri.encode(query));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        return true;
    }

    public static void showProgress(Context activity)
    {
        // A second call while a dialog already exists is ignored, even with a different activity.
        if(progressDialog == null)
            progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading));
    }

    public static void showNetworkError(Context activity)
    {
        showAlert(activity, R.string.warning, R.string.networkErrorMsg, null);
    }

    public static void showAlert(Context context, int title, int message, Runnable r)
    {
        showDialog(context, title, context.getString(message), R.string.accept, r, 0, null);
    }

    public static void showWarning(Context activity, String message)
    {
        showDialog(activity, R.string.warning, message, R.string.accept, null, 0, null);
    }

    public static void showConfirm(Context context, int title, int message, Runnable yesR, Runnable noR)
    {
        showDialog(context, title, context.getString(message), R.string.yes, yesR, R.string.no, noR);
    }

    private static void showDialog(Context context, int title, String message, int btn1Text, Runnable r1, int btn2Text, Runnable r2)
    {
        boolean showDialog = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // Because the dialog is not cancelable, the back key and taps outside it do not close it.
        builder.setCancelable(false);
        if(message.length() > 0)
            builder.setMessage(message);
        // A zero resource id means no button, and with both ids zero nothing is shown at all.
        if(btn1Text != 0)
        {
            showDialog = true;
            builder.setPositiveButton(btn1Text, new PositiveClickListener(r1));
        }
        if(btn2Text != 0)
        {
            showDialog = true;
            builder.setNegativeButton(btn2Text, new NegativeClickListener(r2));
        }
        if(showDialog)
            builder.create().show();
    }

    public static void showProgressMessage(Context context, String msg)
    {
        if(null == progressDialog)
        {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

}
