/*
 * Maps the result code of a login request to the login screen's reaction: type 5 forwards the
 * response to onLoginSuccess, while 0, 6 and 4 each show their own error toast.
 */
package com.ralmetec.user.view;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import com.ralmetec.user.ResultListener;

final class LoginResultHandler implements ResultListener {
   final LoginActivity activity;

   LoginResultHandler(LoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onResult(int resultType, JSONObject response) {
      // The loading state is cleared first, so every result type clears it, including unhandled ones.
      this.activity.showState(LoginActivity.LOADING_VIEW, false);
      if(resultType == 5) {
         try {
            this.activity.onLoginSuccess(response);
         } catch (JSONException exception) {
            // A JSONException thrown while onLoginSuccess handles the response is reported with
            // the same toast text that type 4 uses.
            exception.printStackTrace();
            Toast.makeText(this.activity.getApplicationContext(), "مشکلی در پردازش اطلاعات دریافت شده بوجود آمده است", Toast.LENGTH_LONG).show();
         }
      } else if(resultType == 0) {
         // Type 0 gets the same connection toast that the email-check and register handlers show
         // for type 0.
         Toast.makeText(this.activity.getApplicationContext(), "ارتباط با سرور برقرار نشد. اتصال اینترنت خود را بررسی کنید.", Toast.LENGTH_LONG).show();
      } else if(resultType == 6) {
         Toast.makeText(this.activity.getApplicationContext(), "نام کاربری یا کلمه عبور اشتباه است", Toast.LENGTH_LONG).show();
      } else if(resultType == 4) {
         Toast.makeText(this.activity.getApplicationContext(), "مشکلی در پردازش اطلاعات دریافت شده بوجود آمده است", Toast.LENGTH_LONG).show();
      }

   }
}
