package oz.main;

import common.io.DataStreamException;

import java.io.IOException;

import oz.viewer.error.ErrorReporter;
import oz.viewer.settings.ViewerContext;
import oz.viewer.widget.BackgroundTask;

class ReportLoopTask extends BackgroundTask
{
    final ReportSession owner;

    ReportLoopTask(ReportSession owner)
    {
        this.owner = owner;
    }

    /**
     * Entries are handled in list order. Each is marked selected, gets the viewer's default target
     * if saving with an empty target, is shown, and then its slot is set to null. The loop stops
     * early only when the viewer is still busy after an entry that was suspended.
     */
    @Override
    public Object compute()
    {
        for (int i = 0; i < this.owner.pageList.getCount(); i++)
        {
            boolean suspended = false;
            boolean active = false;
            this.owner.viewer.resetProgress();

            ViewerContext ctx = (ViewerContext)this.owner.pageList.getItem(i);
            takeSessionJob(ctx);
            ctx.getOptions().setSelected(true);
            if ((ctx.getOptions().isSaveEnabled()) && 
                    (ctx.getOptions().getTarget().length() == 0))
            {
                ctx.getOptions().setTarget(this.owner.viewer.getDefaultTarget());
            }

            if (ctx.getOptions().isSaveEnabled()) {
                // closing is set as soon as any entry saves and is never cleared here.
                this.owner.closing = true;
            }

            // Suspension is read before prepare and showProgress run.
            boolean suspending = ctx.getStatus().isSuspended();
            ctx.getDocument().prepare();

            try
            {
                this.owner.viewer.showProgress(ctx, true);
            }
            catch (IOException ex) {
                // compute declares no checked exceptions, so the IOException is wrapped.
                throw new DataStreamException(ex);
            }
            this.owner.pageList.setItem(i, null);

            if (this.owner.viewer.isBusy()) {
                if (suspending) {
                    ErrorReporter.reportErrorFull(1020220000, 1020220004, "", this.owner.report.getParentWindow(), true, false);

                    this.owner.viewer.setBusy2(false);
                    break;
                }
            }
        }

        return null;
    }

    /**
     * A report exports only by its own viewer.mode (the server entry points write childN.viewer.mode
     * for every child). A child whose childN. keys name none runs the main report's job: its mode and
     * export settings, under the next batch file name, as CleanupTask and ChildReportTask name a
     * child's export that names no file.
     */
    private void takeSessionJob(ViewerContext ctx)
    {
        ViewerContext main = this.owner.report;
        if (ctx.getDefinition().getMode().length() != 0 || main.getDefinition().getMode().length() == 0)
            return;
        ctx.setParameter("viewer.mode", main.getDefinition().getMode());
        main.getExportSettings().copyTo(ctx.getExportSettings());
        ctx.getExportSettings().setFileName(this.owner.viewer.nextFileName());
    }
}
