/*
 * Handles a server result for the login screen in the same pattern as the activation handler but
 * with its own messages: loading is hidden first, type 5 shows a toast and forwards the response
 * to onLoginSuccess, and every other type, including 0, gets one fixed toast.
 */
package com.ralmetec.user.view;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import com.ralmetec.user.ResultListener;

final class InactiveUserHandler implements ResultListener {
   final LoginActivity activity;

   InactiveUserHandler(LoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onResult(int resultType, JSONObject response) {
      this.activity.showState(LoginActivity.LOADING_VIEW, false);
      if(resultType == 5) {
         Toast.makeText(this.activity.getApplicationContext(), "کاربری شما فعال شده است", Toast.LENGTH_LONG).show();

         try {
            this.activity.onLoginSuccess(response);
         } catch (JSONException exception) {
            // If onLoginSuccess throws JSONException, the trace is printed and a processing-error
            // toast follows the success toast already shown.
            exception.printStackTrace();
            Toast.makeText(this.activity.getApplicationContext(), "مشکلی در پردازش اطلاعات دریافت شده بوجود آمده است", Toast.LENGTH_LONG).show();
         }
      } else {
         Toast.makeText(this.activity.getApplicationContext(), "کاربری شما هنوز فعال نشده است", Toast.LENGTH_LONG).show();
      }

   }
}
