package com.ralmetec.user.view;

import android.widget.Toast;

import com.ralmetec.user.ResultListener;
import org.json.JSONObject;

/**
 * Handles the email-check result. Type 5 shows the verify view and stores the returned id.
 */
final class EmailCheckHandler implements ResultListener {
   final LoginActivity activity;

   EmailCheckHandler(LoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onResult(int resultType, JSONObject response) {
      this.activity.showState(LoginActivity.LOADING_VIEW, false);
      if(resultType == 5) {
         // The verify view is shown before the id is read, so it stays visible even if reading the id
         // fails.
         this.activity.showState(LoginActivity.VERIFY_VIEW, true);

         try {
            this.activity.userId = response.getInt("id");
         } catch (Exception exception) {
            exception.printStackTrace();
         }
      } else if(resultType == 0) {
         Toast.makeText(this.activity.getApplicationContext(), "ارتباط با سرور برقرار نشد. اتصال اینترنت خود را بررسی کنید.", Toast.LENGTH_LONG).show();
      } else {
         Toast.makeText(this.activity.getApplicationContext(), "ایمیل شما قبلا ثبت شده است", Toast.LENGTH_LONG).show();
      }

   }
}
