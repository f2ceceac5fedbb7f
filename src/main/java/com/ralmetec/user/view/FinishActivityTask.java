package com.ralmetec.user.view;

/**
 * Runnable that finishes the activity reached through host.listener, so the close can be posted or
 * scheduled.
 */
final class FinishActivityTask implements Runnable {
   final ActivityHost host;

   FinishActivityTask(ActivityHost host) {
      this.host = host;
   }

   @Override
   public final void run() {
      this.host.listener.activity.finish();
   }
}
