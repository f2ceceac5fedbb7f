/*
 * Handles the result of an activation request for the login screen: loading is hidden, type 5
 * shows a toast and passes the response to onLoginSuccess, and any other type shows one failure
 * toast.
 */
package com.ralmetec.user.view;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import com.ralmetec.user.ResultListener;

final class ActivatedUserHandler implements ResultListener {
   final LoginActivity activity;

   ActivatedUserHandler(LoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onResult(int resultType, JSONObject response) {
      this.activity.showState(LoginActivity.LOADING_VIEW, false);
      if(resultType == 5) {
         Toast.makeText(this.activity.getApplicationContext(), "کاربری شما فعال شد", Toast.LENGTH_LONG).show();

         try {
            this.activity.onLoginSuccess(response);
         } catch (JSONException exception) {
            // A JSONException from onLoginSuccess comes after the success toast, so the user sees
            // both toasts.
            exception.printStackTrace();
            Toast.makeText(this.activity.getApplicationContext(), "مشکلی در پردازش اطلاعات دریافت شده بوجود آمده است", Toast.LENGTH_LONG).show();
         }
      } else {
         Toast.makeText(this.activity.getApplicationContext(), "کد وارد شده معتبر نیست", Toast.LENGTH_LONG).show();
      }

   }
}
