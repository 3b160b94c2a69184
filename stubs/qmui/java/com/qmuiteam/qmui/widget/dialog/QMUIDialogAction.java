// Stand-in for the QMUI dialog action: only androidx builds of QMUI are served, which this
// support-library app can't mix. Holds one button's icon, text and click listener.
package com.qmuiteam.qmui.widget.dialog;

public class QMUIDialogAction {

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }

    final int iconRes;
    final String text;
    final ActionListener listener;

    QMUIDialogAction(int iconRes, String text, ActionListener listener) {
        this.iconRes = iconRes;
        this.text = text;
        this.listener = listener;
    }
}
