/*
 * Inherits all DialogActivity behaviour unchanged, as a distinct activity class.
 */
package ks.cm.antivirus.common.ui.dialogs;

public class WorkerDialogForegroundActivity extends DialogActivity {
}
