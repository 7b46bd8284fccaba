package oz.viewer.print;

import oz.viewer.json.NumericUtils;
import oz.viewer.widget.BackgroundTask;

/**
 * Last step of a print job: unless a failure was already reported, sends the pages collected in
 * the engine's book to the printer (engine reset) and reports success; then closes the progress
 * display.
 */
class PrintStatusTask extends BackgroundTask {
  final PrintJob job;

  PrintStatusTask(PrintJob job) {
    this.job = job;
  }

  public Object compute() {
    if (!job.errorReported) {
      job.getEngine().reset();
      job.logPrintStatus(NumericUtils.intToString(0));
    }
    return Integer.valueOf(job.printedCount);
  }

  public void onFinished() {
    job.hideProgress();
  }
}
