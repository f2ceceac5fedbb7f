/*
 * Turns the result code of a request into toasts on the login screen: type 5 shows a success
 * toast, 0 a connection toast, 6 a message picked by the response's error_code, and 4 a
 * receive-failure toast; success never calls onLoginSuccess.
 */
package com.ralmetec.user.view;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import com.ralmetec.user.ResultListener;

final class RegisterResultHandler implements ResultListener {
   final LoginActivity activity;

   RegisterResultHandler(LoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onResult(int resultType, JSONObject response) {
      // The loading state is cleared before branching, so it is cleared for every result type.
      this.activity.showState(LoginActivity.LOADING_VIEW, false);
      if(resultType == 5) {
         Toast.makeText(this.activity.getApplicationContext(), "رمز عبور جدید به آدرس ایمیل شما ارسال شد.", Toast.LENGTH_LONG).show();
      } else if(resultType == 0) {
         Toast.makeText(this.activity.getApplicationContext(), "ارتباط با سرور برقرار نشد. اتصال اینترنت خود را بررسی کنید.", Toast.LENGTH_LONG).show();
      } else if(resultType == 6) {
         try {
            // For type 6 the response carries an int error_code; if it is missing or not an int,
            // getInt throws and the catch below prints the trace with no toast.
            int errorCode = response.getInt("error_code");
            // Only codes 3 and 2 have messages; any other error_code, such as 1, shows nothing.
            if(errorCode == 3) {
               Toast.makeText(this.activity.getApplicationContext(), "پست الکترونیک خود را به درستی وارد نکرده‌اید", Toast.LENGTH_LONG).show();
            } else if(errorCode == 2) {
               Toast.makeText(this.activity.getApplicationContext(), "شما قبلا ثبت نام نکرده‌اید", Toast.LENGTH_LONG).show();
            }
         } catch (JSONException exception) {
            exception.printStackTrace();
         }
      } else if(resultType == 0) {
         Toast.makeText(this.activity.getApplicationContext(), "نام کاربری یا کلمه عبور اشتباه است", Toast.LENGTH_LONG).show();
      } else if(resultType == 4) {
         Toast.makeText(this.activity.getApplicationContext(), "دریافت اطلاعات از سرور با مشکل مواجه شد", Toast.LENGTH_LONG).show();
      }

   }
}
