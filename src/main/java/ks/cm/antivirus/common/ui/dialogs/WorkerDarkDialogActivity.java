/*
 * Same dark dialog behaviour under a separate activity class, adding nothing.
 */
package ks.cm.antivirus.common.ui.dialogs;

public class WorkerDarkDialogActivity extends DarkDialogActivity {
}
