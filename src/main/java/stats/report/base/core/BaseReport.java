/*
 * stats.report.base.core.BaseReport, the base class of the app's stats reports (the report SDK it comes
 * from is not in the tree or served). Written from its callers; it lives with the app's code because it
 * sends through the app's infoc client: a report names its table (getEventName, getTableName or getReportName, whichever the
 * subclass overrides) and its record (toString), and report()/report(boolean)/send() hand the record to the app's
 * infoc client through ControlBase.fetch. The names app.core.base.report.BaseReport and app.core.report.BaseReport
 * used by some reports are this class.
 */
package stats.report.base.core;

import com.melratec.game.infoc.ControlBase;

public abstract class BaseReport {

    private boolean force;

    public String getEventName() {
        return null;
    }

    public String getTableName() {
        return getEventName();
    }

    public String getReportName() {
        return getTableName();
    }

    public void report() {
        report(false);
    }

    /** force: send even when the user turned usage reporting off. */
    public void report(boolean force) {
        this.force = force;
        doReport();
    }

    public void send() {
        report();
    }

    public void doReport() {
        ControlBase control = ControlBase.getInstance();
        if (control != null) {
            control.fetch(getReportName(), toString(), force, null);
        }
    }
}
