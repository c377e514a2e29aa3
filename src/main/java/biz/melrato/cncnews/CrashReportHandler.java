/*
 * Handles an uncaught exception by printing its stack trace to standard error, starting the target
 * activity through the stored context with the trace as intent extras, and then killing the
 * process. The constructor's context and target class are the only state.
 */
package biz.melrato.cncnews;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashReportHandler implements Thread.UncaughtExceptionHandler {
  private final Context context;
  private final Class<?> target;

  public CrashReportHandler(final Context context, final Class<?> target) {
    this.context = context;
    this.target = target;
  }

  @Override
  public final void uncaughtException(final Thread thread, final Throwable throwable) {
    try {
      final StringWriter stackTrace = new StringWriter();
      throwable.printStackTrace(new PrintWriter(stackTrace));
      System.err.println(stackTrace);
      final Intent i = new Intent(CrashReportHandler.this.context, this.target);
      final String strTrace = stackTrace.toString();
      // The same trace goes out twice: with a prefix under "uncaughtException", and unchanged
      // under "stacktrace".
      i.putExtra("uncaughtException", "Exception is: " + stackTrace.toString());
      i.putExtra("stacktrace", strTrace);
      CrashReportHandler.this.context.startActivity(i);

      stackTrace.toString();
    } catch (Exception e) {
    } finally {
      // The process is killed after startActivity, even when that fails, so the crashed state
      // does not carry on.
      Process.killProcess(Process.myPid());
      System.exit(0);
    }
  }
}
