package com.ralmetec.user.view;

/**
 * Runnable that finishes the activity reached through postTask.listener, so the close can be posted or
 * scheduled.
 */
final class FinishActivityTask implements Runnable {
   final PostFinishTask postTask;

   FinishActivityTask(PostFinishTask postTask) {
      this.postTask = postTask;
   }

   @Override
   public final void run() {
      this.postTask.listener.activity.finish();
   }
}
